/*
 * Robolectric tests that drive WebViewActivity and the JSBridge it registers as ZWFWJSBridge
 * against the local TestBackend at HOST. open() builds the activity and fills the shared fields
 * controller, web, view and bridge, and each test reads them afterwards. pageStarted() imitates a
 * new page load. call() runs bridge.exec and then reply() polls the WebView's last loaded url for
 * the javascript callBack carrying that id, and parses its JSON. Tests that need a ticket log in
 * through UserPresenter before they open the activity.
 */
package com.evvedor.zwfw.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.view.WebViewActivity.ErrorCode;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity: the app page with its ticket, and the ZWFWJSBridge calls a page makes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    /**
     * Urls built by the activity are compared with this text exactly. A page on localhost at the
     * same port counts as a different url in the bridge test.
     */
    private static final String HOST = "http://127.0.0.1:18086";

    /**
     * Replaced by every open(). The helpers below always act on the activity opened last.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity web;
    private WebView view;
    private WebViewActivity.JSBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Started before every test, because login, ticket checks and file transfers all go to
        // this backend.
        TestBackend.start();
        // Marks external storage as mounted, so storage checks in the code under test pass and the
        // file test can write into FileUtils.getStorageDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void appOpenedFromHomeLoadsItsPageWithAFreshTicket() throws Exception {
        // Login comes first because the ticket put into the page url is taken from the logged-in
        // user.
        await(PresenterFactory.getOrCreate(UserPresenter.class).login("zhangsan", "123456"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // If MainActivity shows no HomeFragment, home stays null and the click below throws.
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        App app = await(PresenterFactory.getOrCreate(AppListFilter.class).getApp("wzcx"));
        home.onItemClick(null, 0, app);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("违章查询", intent.getStringExtra("title"));
        // The intent still carries the ${ticket} placeholder. The activity fills it in only when
        // it loads the page.
        assertEquals(HOST + "/sso/login?servicecode=wzcx&ticket=${ticket}", intent.getStringExtra("url"));

        open(intent);
        assertEquals("违章查询", ((TextView) web.findViewById(R.id.title)).getText().toString());
        String loaded = loadedUrl();
        // \Q and \E quote HOST and the query so that '.' and '?' match literally. The ticket must
        // then be ST- followed by hex digits and dashes only.
        assertTrue(loaded, loaded.matches("\\Q" + HOST + "/sso/login?servicecode=wzcx&ticket=\\EST-[-0-9a-f]+"));
        try (InputStream in = new URL(loaded).openStream()) {
            // The \A delimiter makes Scanner read the whole response as one token. "ticket ok"
            // shows that the backend accepted the ticket.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("ticket ok"));
        }

        // before Android 6.0 a failed load is told only through the older error callback
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The three callbacks are given in the order a WebView fires them. The error view must
        // still be visible after onPageFinished.
        client.onPageStarted(view, HOST + "/nosuch", null);
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", HOST + "/nosuch");
        client.onPageFinished(view, HOST + "/nosuch");
        assertEquals(View.VISIBLE, web.errorView.getVisibility());
    }

    @Test
    public void onlyAConfiguredPageOnTheAppsDomainsMayCallTheBridge() throws Exception {
        // There is no login here, because none of these calls needs a user.
        open(new Intent().putExtra("url", HOST + "/sso/login?servicecode=sbcx"));
        pageStarted("http://localhost:18086/sso/login?servicecode=sbcx");
        // Before config, every method is refused with un_auth.
        assertFail(ErrorCode.un_auth, call(1, "getNetworkType", "{}"));
        // The app is picked by the servicecode argument, not by the page url's query. sbcx gives
        // app_no_permit, while wzcx below succeeds from the same page.
        assertFail(ErrorCode.app_no_permit, call(2, "config", "{\"servicecode\":\"sbcx\"}"));
        assertFail(ErrorCode.un_auth, call(3, "getNetworkType", "{}"));
        assertFail(ErrorCode.app_not_exist, call(4, "config", "{}"));
        assertFail(ErrorCode.app_not_exist, call(5, "config", "{\"servicecode\":\"nosuch\"}"));
        assertEquals("success", call(6, "config", "{\"servicecode\":\"wzcx\"}").getString("type"));
        assertEquals("success", call(7, "getNetworkType", "{}").getString("type"));
        // These two lines run only once config has succeeded: an unknown method gives no_method
        // and unparsable args give param_invalid.
        assertFail(ErrorCode.no_method, call(8, "noSuchMethod", "{}"));
        assertFail(ErrorCode.param_invalid, call(9, "getNetworkType", "{bad"));

        // A new page start drops the earlier config, so the same method is refused again.
        pageStarted(HOST + "/sso/login?servicecode=wzcx");
        assertFail(ErrorCode.un_auth, call(10, "getNetworkType", "{}"));
    }

    @Test
    public void configuredPageGetsEachMethodsAnswer() throws Exception {
        await(PresenterFactory.getOrCreate(UserPresenter.class).login("zhangsan", "123456"));
        configuredPage();
        ShadowActivity screen = shadowOf(web);

        JSONObject net = call(2, "getNetworkType", "{}");
        assertEquals("success", net.getString("type"));
        assertTrue(net.getString("networkType"), net.getString("networkType").length() > 0);
        // Needs the login above, because the ticket is issued for the logged-in user.
        assertTrue(call(3, "getTicket", "{}").getString("ticket").startsWith("ST-"));

        assertEquals("success", call(4, "openURL", "{\"url\":\"https://example.com/a\"}").getString("type"));
        Intent next = screen.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/a", next.getStringExtra("url"));
        assertFail(ErrorCode.url_forbidden,
                call(5, "openURL", "{\"url\":\"intent:#Intent;action=android.intent.action.CALL;end\"}"));
        assertFail(ErrorCode.url_invalid, call(6, "openURL", "{\"url\":\"ftp://example.com\"}"));
        assertNull(screen.getNextStartedActivity());
        // an intent url names no screen: the component it gives is dropped
        assertEquals("success", call(12, "openURL", "{\"url\":\"intent:#Intent;action=com.evvedor.zwfw.OPEN;"
                + "component=com.evvedor.zwfw.zhuji/com.evvedor.zwfw.view.AboutActivity;end\"}").getString("type"));
        assertNull(screen.getNextStartedActivity().getComponent());

        assertEquals("success", call(7, "openLocation",
                "{\"latitude\":30.25,\"longitude\":120.17,\"name\":\"市民中心\",\"scale\":16}").getString("type"));
        next = screen.getNextStartedActivity();
        assertEquals(LocationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("市民中心", next.getStringExtra("name"));
        assertEquals(30.25, next.getDoubleExtra("latitude", 0), 1e-9);
        assertFail(ErrorCode.param_invalid, call(8, "openLocation", "{\"latitude\":30.25,\"longitude\":120.17}"));

        assertEquals("success", call(9, "setToolbar", "{\"title\":\"新标题\",\"display\":1}").getString("type"));
        assertEquals("新标题", web.titleView.getText().toString());
        // In this call, display 1 ends with the toolbar GONE.
        assertEquals(View.GONE, web.toolbar.getVisibility());

        // Uses exec instead of call(), because no reply arrives until the scanner's result comes
        // back.
        bridge.exec(10, "scanQRCode", "{\"needResult\":1}");
        ShadowActivity.IntentForResult scan = screen.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // With needResult 1, the scanner is told not to act on the result itself.
        assertFalse(scan.intent.getBooleanExtra("autoResult", true));
        screen.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "扫码内容"));
        assertEquals("扫码内容", reply(10).getString("result"));

        // No reply is awaited here; the test only checks that the activity finishes.
        bridge.exec(11, "closeWindow", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void filesGoUpAndComeBackThroughTheBackend() throws Exception {
        configuredPage();
        File file = new File(FileUtils.getStorageDir(web, "img"), "回执 1.txt");
        // A file in the app's external storage directory is accepted for upload. The file written
        // directly into the cache directory is refused with file_not_exist.
        Files.write(file.toPath(), "上传内容".getBytes(StandardCharsets.UTF_8));
        File privateFile = new File(web.getCacheDir(), "回执 2.txt");
        Files.write(privateFile.toPath(), "私有内容".getBytes(StandardCharsets.UTF_8));
        // where selectImage and takePhoto leave the images they hand back
        File picked = new File(new File(web.getCacheDir(), "img"), "img_1_1.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "图片".getBytes(StandardCharsets.UTF_8));

        // A missing path fails the same way as a path that is not allowed.
        assertFail(ErrorCode.file_not_exist, call(2, "uploadFile", "{}"));
        assertFail(ErrorCode.file_not_exist, call(8, "uploadFile", "{\"path\":\"" + privateFile.getPath() + "\"}"));
        JSONObject up = call(3, "uploadFile", "{\"path\":\"" + file.getPath() + "\"}");
        // The reply echoes the call's id next to the fileid given by the backend.
        assertEquals(3, up.getIntValue("id"));
        int fileid = up.getIntValue("fileid");
        assertTrue(fileid > 0);
        // Images left under cache/img are accepted, even though other cache files are refused.
        assertTrue(call(10, "uploadFile", "{\"path\":\"" + picked.getPath() + "\"}").getIntValue("fileid") > 0);
        // To a page-given url the file goes as it is, unsigned: the page gets the server's own answer.
        JSONObject own = call(7, "uploadFile", "{\"url\":\"" + HOST + "/servlet/file/upload\",\"paramkey\":\"file\",\"path\":\"" + file.getPath() + "\"}");
        // sign_error is the backend's own reply to an unsigned upload. It reaches the page
        // untouched inside "response".
        assertEquals("sign_error", JSON.parseObject(own.getString("response")).getString("result"));

        JSONObject down = call(4, "downloadFile", "{\"fileid\":" + fileid + "}");
        assertEquals("success", down.getString("type"));
        assertEquals("回执 1.txt", new File(down.getString("path")).getName());
        assertEquals("上传内容", new String(Files.readAllBytes(new File(down.getString("path")).toPath()), StandardCharsets.UTF_8));
        // An unknown fileid fails as a download error, while a missing fileid fails as invalid
        // parameters.
        assertFail(ErrorCode.file_download_error, call(5, "downloadFile", "{\"fileid\":999}"));
        assertFail(ErrorCode.param_invalid, call(6, "downloadFile", "{}"));

        // leaving the page stops a transfer still waiting for its server
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            bridge.exec(9, "uploadFile", "{\"url\":\"http://127.0.0.1:" + silent.getLocalPort()
                    + "/up\",\"paramkey\":\"file\",\"path\":\"" + file.getPath() + "\"}");
            // pendingCalls is keyed by the call id. The Disposable is read before destroy so that
            // the test can check afterwards that destroy disposed it.
            Disposable upload = bridge.pendingCalls.get(9);
            controller.pause().stop().destroy();
            assertTrue(upload.isDisposed());
        }
    }

    /**
     * Uses call id 1, which is why the tests built on it number their calls from 2.
     */
    private void configuredPage() throws Exception {
        open(new Intent().putExtra("url", HOST + "/sso/login?servicecode=wzcx"));
        pageStarted(HOST + "/sso/login?servicecode=wzcx");
        assertEquals("success", call(1, "config", "{\"servicecode\":\"wzcx\"}").getString("type"));
    }

    private void open(Intent intent) throws Exception {
        // setClass aims any given intent at WebViewActivity. setup() runs the activity up to
        // resumed.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup();
        web = controller.get();
        view = web.findViewById(R.id.web_view);
        bridge = (WebViewActivity.JSBridge) shadowOf(view).getJavascriptInterface("ZWFWJSBridge");
        // Waits for the first page load, which comes later when a ticket must first be fetched.
        loadedUrl();
    }

    /** As the WebView does when a page starts loading. */
    private void pageStarted(String url) {
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    private String loadedUrl() throws Exception {
        final ShadowWebView shadow = shadowOf(view);
        // Polls through TestBackend.waitFor until the WebView has loaded something.
        TestBackend.waitFor(() -> shadow.getLastLoadedUrl() != null);
        return shadow.getLastLoadedUrl();
    }

    private JSONObject call(int id, String method, String args) throws Exception {
        bridge.exec(id, method, args);
        return reply(id);
    }

    /** The page's callBack(id, json), as the bridge loads it into the WebView. */
    private JSONObject reply(int id) throws Exception {
        final String prefix = "javascript:ZWFWJSBridge.callBack(" + id + ", ";
        final ShadowWebView shadow = shadowOf(view);
        // Only the last loaded url is checked, so a later reply to another id would hide this one.
        TestBackend.waitFor(() -> shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl().startsWith(prefix));
        String url = shadow.getLastLoadedUrl();
        // Removes the prefix and the closing parenthesis. For example,
        // "javascript:ZWFWJSBridge.callBack(3, {"type":"success"})" leaves {"type":"success"}.
        return JSON.parseObject(url.substring(prefix.length(), url.length() - 1));
    }

    private static void assertFail(ErrorCode error, JSONObject reply) {
        // The whole reply is used as the failure message, so a wrong answer shows in full.
        assertEquals(reply.toString(), "fail", reply.getString("type"));
        assertEquals(reply.toString(), error.getCode(), reply.getIntValue("code"));
    }

    private static <T> T await(Observable<T> source) throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        source.subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                // compareAndSet keeps only the first value or error, and anything emitted later is
                // ignored.
                out.compareAndSet(null, value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                out.compareAndSet(null, e);
            }
        });
        TestBackend.waitFor(() -> out.get() != null);
        if (out.get() instanceof Throwable) {
            // An error from the source fails the test as an AssertionError that wraps it.
            throw new AssertionError(out.get());
        }
        @SuppressWarnings("unchecked") T value = (T) out.get();
        return value;
    }
}
