/*
 * Robolectric tests that call ApiClient's static methods against the in-process BackendServer and
 * block on the returned Observables with a 15 s timeout. They cover the public data of an area,
 * one session from login to logout, cancelled calls to a host that never answers, and a refused
 * connection. The last two point servicehost at a local socket and put the old host back in
 * finally, so later calls reach the backend again.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.model.Weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The call layer against the backend stand-in: what each ApiClient call returns for data.json. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * The same device id is sent at login and at session validation.
     */
    private static final String DEVICE = "test-device";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void publicDataOfAnArea() {
        District city = get(ApiClient.getDistrict("330100", "330100"));
        assertEquals("杭州市", city.getName());
        List<String> districts = new ArrayList<>();
        for (District d : city.getSubareas()) {
            districts.add(d.getName() + d.getChildnum());
        }
        // Each entry is a name followed by its child count, so "上城区2" is 上城区 with childnum 2.
        assertEquals(Arrays.asList("上城区2", "西湖区2", "余杭区0"), districts);

        List<Integer> apps = new ArrayList<>();
        for (App app : get(ApiClient.getApps("330106")).getApps()) {
            apps.add(app.getId());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8), apps);

        // The expected link is built from whatever servicehost the config currently holds.
        assertEquals(ServiceConfig.getInstance().getString("servicehost") + "/news/xihu", get(ApiClient.getBanners("330106")).getBanners().get(0).getLink());
        assertEquals(2, get(ApiClient.getBanners("330102")).getBanners().size());
        assertEquals("市民卡线上申领全面开通", get(ApiClient.getDayFocus("330100")).getNewss().get(0).getTitle());
        Weather weather = get(ApiClient.getWeather("330106"));
        assertEquals("17℃小雨", weather.getTemperature() + weather.getDescribe());

        Location location = get(ApiClient.getLocation("330100"));
        assertEquals(30.274085, location.getLatitude(), 1e-9);
        assertEquals("医院", location.getPoicategorys().get(1).getName());
        List<String> pois = new ArrayList<>();
        for (Poi poi : get(ApiClient.getPois(1)).getPois()) {
            pois.add(poi.getName());
        }
        assertEquals(Arrays.asList("杭州市民中心", "上城区政务服务中心", "流动服务点"), pois);

        // getSafeDomain yields the raw JSON array text, so it is compared as a string.
        assertEquals("[\"127.0.0.1\",\"localhost\"]", get(ApiClient.getSafeDomain("wzcx")));
    }

    @Test
    public void sessionLife() throws Exception {
        // The login gives two values. getToken is the app session, used for validateSession and
        // logout. getRefreshToken is the token that getUser takes.
        CallConfig login = get(ApiClient.validateIdentity("zhangsan", "123456", DEVICE));
        String appsession = login.getToken();
        String token = login.getRefreshToken();
        User user = get(ApiClient.getUser(token));
        assertEquals("u1001张三2", user.getUid() + user.getShowname() + user.getAuthlevel());
        assertTrue(get(ApiClient.setDeviceToken(DEVICE, "push-token-1", true)));

        File dir = Files.createTempDirectory("apiclient").toFile();
        File picture = new File(dir, "picture.png");
        Files.write(picture.toPath(), "head picture bytes".getBytes(StandardCharsets.UTF_8));
        Integer fileId = get(ApiClient.uploadFile(picture.getPath(), 9020, null));
        File saved = new File(get(ApiClient.downloadFile(fileId, dir, null)));
        // The directory already holds picture.png, so the download is saved as picture(1).png
        // beside it instead of replacing it.
        assertEquals("picture(1).png", saved.getName());
        assertEquals("head picture bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Validating the session hands out a new token that differs from the login's, and getUser
        // accepts the new one.
        String fresh = get(ApiClient.validateSession(appsession, DEVICE)).getRefreshToken();
        assertNotEquals(token, fresh);
        assertEquals("张三", get(ApiClient.getUser(fresh)).getShowname());

        assertTrue(get(ApiClient.logout(appsession)));
        // After logout, the refreshed token is refused as token-invalid, and the session is
        // refused with the server's message.
        assertTrue(error(ApiClient.getUser(fresh)).isTokenInvalid());
        assertEquals("登录信息已失效，请重新登录", error(ApiClient.validateSession(appsession, DEVICE)).getMsg());
    }

    @Test
    public void cancelledInFlightRequestsReleaseTheirPermits() throws Exception {
        // Port 0 picks a free port. This socket accepts connections but never reads or replies, so
        // each request stays in flight until it is cancelled or times out.
        final ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final List<Socket> accepted = Collections.synchronizedList(new ArrayList<Socket>());
        Thread acceptor = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Every accepted socket is kept open so its request keeps hanging. The
                        // loop ends when silent.close() makes accept throw.
                        accepted.add(silent.accept());
                    }
                } catch (Exception closed) {
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        String host = ServiceConfig.getInstance().getString("servicehost");
        try {
            ServiceConfig.getInstance().put("servicehost", "http://127.0.0.1:" + silent.getLocalPort());
            // Two rounds of as many hanging calls as CallManager has permits, each cancelled while in flight.
            for (int round = 1; round <= 2; round++) {
                List<TestObserver<Weather>> calls = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    calls.add(ApiClient.getWeather("330100").test());
                }
                // beyond OkHttp's 10 s read timeout, which frees a stray call of another test sent here meanwhile
                long end = System.currentTimeMillis() + 15000;
                // Waits until this round's four requests have reached the socket: 4 in round 1, 8
                // in total in round 2. If disposed calls kept their permits, round 2 would stay at
                // 4 and fail after 15 s.
                while (accepted.size() < 4 * round) {
                    if (System.currentTimeMillis() > end) fail("round " + round + ": only " + accepted.size() + " calls went out");
                    Thread.sleep(20);
                }
                for (TestObserver<Weather> call : calls) {
                    call.dispose();
                }
            }
        } finally {
            // The host is restored before anything is asserted. Closing the accepted sockets ends
            // the hanging requests on the client side.
            ServiceConfig.getInstance().put("servicehost", host);
            silent.close();
            for (Socket socket : accepted) {
                socket.close();
            }
        }
        // This call to the real backend only goes out if the eight cancelled calls gave their
        // permits back.
        assertEquals("18℃", get(ApiClient.getWeather("330100")).getTemperature());
    }

    @Test
    public void unreachableHostGivesConnectError() throws Exception {
        // Binding and then closing yields a port with nothing listening, so a connection to it is
        // refused.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        String host = ServiceConfig.getInstance().getString("servicehost");
        TestObserver<Weather> call;
        try {
            ServiceConfig.getInstance().put("servicehost", "http://127.0.0.1:" + closedPort);
            // test() subscribes here, and the host is restored right after. The expected
            // connect_error relies on the target being taken from servicehost by the time test()
            // returns.
            call = ApiClient.getWeather("330100").test();
        } finally {
            ServiceConfig.getInstance().put("servicehost", host);
        }
        assertTrue(call.awaitTerminalEvent(15, TimeUnit.SECONDS));
        // The first error is cast to the app's Error and checked against ErrorEnum.connect_error.
        assertTrue(((Error) call.errors().get(0)).is(ErrorEnum.connect_error));
    }

    private static <T> T get(Observable<T> call) {
        // A failing call surfaces as a RuntimeException from blockingFirst. error() expects the
        // app's Error as its cause.
        return call.timeout(15, TimeUnit.SECONDS).blockingFirst();
    }

    private static Error error(Observable<?> call) {
        try {
            get(call);
        } catch (RuntimeException e) {
            return (Error) e.getCause();
        }
        // Reached only when the call delivered a value instead of failing.
        throw new AssertionError("the call succeeded");
    }
}
