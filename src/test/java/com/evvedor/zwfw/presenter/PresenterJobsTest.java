/*
 * Robolectric tests of the presenters as PresenterFactory hands them out, run against the
 * in-process BackendServer, taking results by blocking on their Observables. Some tests reach the
 * server's private tokens, sessions and config through serverField to drop a token or make tokens
 * expire. They then check that the presenters recover or report the server's error. The server
 * outlives each test, so tests that log in or change its config undo that in finally. Pushes are
 * simulated by broadcasting the push SDK's intent to the app's receiver.
 */
package com.evvedor.zwfw.presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.CallConfig;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.utils.MessageBus;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The presenters' jobs against the backend stand-in, reached through PresenterFactory as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class PresenterJobsTest {
    private static final String TAG = "PresenterJobsTest";
    /**
     * Sendtimes in ms used by the message sync test: the load record starts at M10, and the pushed
     * message carries M12.
     */
    private static final long M10 = 1765324800000L;
    private static final long M12 = 1765497600000L;

    private BackendServer server;
    private UserPresenter users;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        users = PresenterFactory.getOrCreate(UserPresenter.class);
    }

    @Test
    public void rootDistrictAndSubareas() {
        DistrictPresenter districts = PresenterFactory.getOrCreate(DistrictPresenter.class);
        District city = districts.loadRootDistrict().blockingFirst();
        assertEquals("杭州市", city.getName());
        // the children the first load stored, read by parent id (DistrictSubareaLoader's source)
        assertEquals(asList("上城区", "西湖区", "余杭区"), names(districts.loadSubDistricts(city.getId()).blockingFirst()));
        List<District> areas = districts.loadSubareas(city).blockingFirst();
        assertEquals(asList("上城区", "西湖区", "余杭区"), names(areas));
        // areas.get(0) is 上城区, whose own subareas are loaded from it.
        assertEquals(asList("清波街道", "湖滨街道"), names(districts.loadSubareas(areas.get(0)).blockingFirst()));
    }

    @Test
    public void appsOfAnAreaAndByIds() {
        AppListFilter apps = PresenterFactory.getOrCreate(AppListFilter.class);
        // 西湖区 (code 001002) gets the city's apps and its own, from the server, then from the store
        assertEquals(asList(1, 2, 3, 4, 6, 7, 8), ids(apps.getApps("001002", true).blockingFirst()));
        assertEquals(asList(1, 2, 3, 4, 6, 7, 8), ids(apps.getApps("001002", false).blockingFirst()));
        // With no code, all 8 stored apps come back, one more than 西湖区 is offered.
        assertEquals(8, apps.getApps(null, false).blockingFirst().size());
        // home apps (showtype 1) lead, then the chosen ids in their order; no ids: home, then common
        assertEquals(asList(1, 7, 3), ids(apps.getAppsByIds(asList(7, 3), false).blockingFirst()));
        assertEquals(asList(1, 2, 3), ids(apps.getAppsByIds(null, true).blockingFirst()));
    }

    @Test
    public void myAppIdsOfAUserWithNoneOnTheServerAreTheDevicesOwn() {
        // Logged out first, so the list is stored for the device rather than for a user.
        users.logout().blockingFirst();
        assertTrue(users.setMyApps(asList(2, 5)).blockingFirst());
        // lisi has none on the server (no_data): the device's list stands in
        users.login("lisi", "654321").blockingFirst();
        try {
            // The device's list (2, 5) is returned for lisi, who has none on the server.
            assertEquals(asList(2, 5), users.getMyAppIds(false).blockingFirst());
        } finally {
            users.logout().blockingFirst();
        }
    }

    @Test
    public void bannersFocusWeatherLocationAndPois() {
        HomePresenter home = PresenterFactory.getOrCreate(HomePresenter.class);
        assertEquals(2, home.getBanners("330100", true).blockingFirst().getBanners().size());
        // The second read comes from the store and must give the same two banners.
        assertEquals(2, home.getBanners("330100", false).blockingFirst().getBanners().size());
        // 上城区 has no news of its own: the city's
        assertEquals(3, home.getDayFocus("330102", false).blockingFirst().getNewss().size());
        assertEquals("小雨", home.getWeather("330106", false).blockingFirst().getDescribe());
        // Only the area code is set, and getLocation needs nothing more here.
        District city = new District();
        city.setAreacode("330100");
        Location location = home.getLocation(city, false).blockingFirst();
        PoiCategory halls = location.getPoicategorys().get(0);
        assertEquals("政务大厅", halls.getName());
        List<Poi> pois = home.getPois(halls).blockingFirst();
        assertEquals(asList("杭州市民中心", "上城区政务服务中心", "流动服务点"), poiNames(pois));
        // Baidu coordinates turned into AMap ones (a few hundred metres off); none stays none
        double shift = Math.abs(pois.get(0).getLatitude() - 30.251853);
        // A shift between 0.001 and 0.02 degrees of latitude is accepted as a conversion, while an
        // unchanged value would fail.
        assertTrue(shift > 0.001 && shift < 0.02);
        assertNull(pois.get(2).getLatitude());
        // Searches the POIs stored by getPois by part of the name.
        assertEquals(asList("杭州市民中心"), poiNames(home.searchPois("市民").blockingFirst()));
    }

    @Test
    public void loginReloadTokenRefreshAndLogout() throws Exception {
        users.logout().blockingFirst();
        final List<String> events = new CopyOnWriteArrayList<>();
        // The listener records each event key and returns false. It is removed in finally so later
        // tests do not feed it.
        MessageBus.addListener("login", TAG, e -> {
            events.add(e.getKey());
            return false;
        });
        try {
            assertEquals("张三", users.login("zhangsan", "123456").blockingFirst().getShowname());
        } finally {
            MessageBus.removeListeners("login", TAG);
        }
        // Exactly one "login" event is fired by the login.
        assertEquals(asList("login"), events);
        assertTrue(users.isLoggedIn());
        String session = users.userDao.getSession();
        String token = users.getToken();
        assertEquals("张三", users.reloadUser().blockingFirst().getShowname());
        // Reloading the user also brings a new token.
        assertNotEquals(token, users.getToken());

        // the server no longer knows the token: the user fetch gets a new one and goes on
        Map<String, ?> tokens = serverField("tokens");
        tokens.remove(users.getToken());
        token = users.getToken();
        // Without resetLastFetch, fetchUserIfStale might not call the server, and the dropped
        // token would go untested.
        users.resetLastFetch();
        assertEquals("u1001", users.fetchUserIfStale().blockingFirst().getUid());
        assertNotEquals(token, users.getToken());
        // The replacement token is one the server has registered.
        assertTrue(tokens.containsKey(users.getToken()));

        assertTrue(users.logout().blockingFirst());
        assertFalse(users.isLoggedIn());
        // Logout also removed the stored session from the server's sessions map.
        assertFalse(((Map<?, ?>) serverField("sessions")).containsKey(session));
    }

    @Test
    public void reloadWithStoredSessionButNoStoredUserGivesTheServerError() throws Exception {
        users.logout().blockingFirst();
        CallConfig login = ApiClient.validateIdentity("zhangsan", "123456", users.userDao.getDeviceId()).blockingFirst();
        // A valid session is stored while no user is, since the test logged out first.
        users.userDao.saveSession(login.getToken());
        JSONObject config = serverField("config");
        Object livetime = config.get("tokenlivetime");
        config.put("tokenlivetime", -1);   // every token handed out is stale at once: getUser refuses
        try {
            users.reloadUser().blockingFirst();
            fail("no user, yet reloadUser gave one");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof Error && ((Error) e.getCause()).isTokenInvalid());
        } finally {
            // The server's config is shared with later tests, so its token lifetime is put back
            // before logging out.
            config.put("tokenlivetime", livetime);
            users.logout().blockingFirst();
        }
    }

    @Test
    public void pushedMessageSyncsAndIsHandedOnOrStored() throws Exception {
        users.login("zhangsan", "123456").blockingFirst();
        final MessagePersenter messages = PresenterFactory.getOrCreate(MessagePersenter.class);
        // The record tells the message sync where u1001's stored messages end.
        MessagePersenter.LoadRecord record = new MessagePersenter.LoadRecord();
        record.setUid("u1001");
        record.setStarttime(M10);   // synced up to m10; the push tells of m12
        messages.saveLoadRecord(record);
        final List<Object> received = new CopyOnWriteArrayList<>();
        MessageBus.addListener("message.recv", TAG, e -> {
            received.add(e.getData());
            return false;
        });
        try {
            push("{\"id\":\"m12\",\"uid\":\"u1001\",\"appid\":5,\"title\":\"户籍迁入办结\",\"sendtime\":" + M12 + "}");
            TestBackend.waitFor(() -> !received.isEmpty());
            // Besides the pushed m12, the sync brings the server's other message after the record,
            // and both arrive in one fragment, newest first.
            assertEquals(asList("户籍迁入办结", "公积金贷款审批"), titles(((MessageFragment) received.get(0)).getMessages()));
            // not the logged-in user's: only stored
            users.logout().blockingFirst();
            push("{\"id\":\"p1\",\"uid\":\"u1002\",\"appid\":1,\"title\":\"推送测试\",\"sendtime\":" + (M12 + 1) + "}");
            // With nobody logged in as u1002, the push is only stored, so the wait polls u1002's
            // local messages until it appears.
            TestBackend.waitFor(() -> titles(messages.loadLocalMessages("u1002", -1, 11).blockingFirst()).contains("推送测试"));
        } finally {
            MessageBus.removeListeners("message.recv", TAG);
            users.logout().blockingFirst();
        }
    }

    /** Sends the broadcast as the push stand-in delivers it to the manifest's MessagePushReceiver. */
    private static void push(String content) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.EXTRA_CONTENT, content));
    }

    @SuppressWarnings("unchecked")
    private <T> T serverField(String name) throws Exception {
        Field field = BackendServer.class.getDeclaredField(name);
        field.setAccessible(true);
        // An unchecked cast: the caller's type must match the field's real type, such as a Map or
        // a JSONObject.
        return (T) field.get(server);
    }

    private static List<String> names(List<District> districts) {
        List<String> names = new ArrayList<>();
        for (District d : districts) names.add(d.getName());
        return names;
    }

    private static List<String> poiNames(List<Poi> pois) {
        List<String> names = new ArrayList<>();
        for (Poi p : pois) names.add(p.getName());
        return names;
    }

    private static List<String> titles(List<Message> messages) {
        List<String> titles = new ArrayList<>();
        for (Message m : messages) titles.add(m.getTitle());
        return titles;
    }

    private static List<Integer> ids(List<App> apps) {
        List<Integer> ids = new ArrayList<>();
        for (App a : apps) ids.add(a.getId());
        return ids;
    }
}
