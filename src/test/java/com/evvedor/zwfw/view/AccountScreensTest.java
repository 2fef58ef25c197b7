/*
 * Robolectric tests that drive the login, about and feedback screens against the server that
 * TestBackend.start() brings up before each test. Each test builds an activity, clicks its views
 * and then calls TestBackend.waitFor until the asynchronous reply shows up. It then checks
 * dialogs, toasts, started intents and the login state of the UserPresenter that PresenterFactory
 * hands out. The static helpers dialog, message and text find a shown dialog fragment and read its
 * text, and ImageScreensTest reuses them.
 */
package com.evvedor.zwfw.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity, AboutActivity and FeedbackActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * Its isLoggedIn() is asserted after each login attempt, and the feedback test uses it to log
     * in before the screen opens.
     */
    private UserPresenter users;
    /**
     * Kept only so the feedback test can read, through reflection, the entries this server
     * received.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        users = PresenterFactory.getOrCreate(UserPresenter.class);
        // Makes Environment report external storage as mounted, so the download and picked-image
        // files have a place to go under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void loginNeedsBothFieldsShowsTheServersRefusalAndThenOpensMain() throws Exception {
        // setup() runs create, start and resume, so the views can be looked up right away.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        EditText name = (EditText) login.findViewById(R.id.login_name);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        name.setText("zhangsan");
        // With only the name filled in, the button stays disabled. It becomes enabled once the
        // password is non-empty as well.
        assertFalse(button.isEnabled());
        password.setText("bad");
        assertTrue(button.isEnabled());

        button.performClick();
        // The click sends the request off the main thread, so the test polls until a PromptDialog
        // has been added.
        TestBackend.waitFor(() -> dialog(login, PromptDialog.class) != null);
        assertEquals("用户名或密码错误", message(dialog(login, PromptDialog.class)));
        // The waiting dialog must already be gone by the time the refusal is shown.
        assertNull(dialog(login, WattingDialog.class));
        assertFalse(users.isLoggedIn());
        // Closed before the second attempt, as a user would do.
        dialog(login, PromptDialog.class).dismiss();

        password.setText("123456");
        button.performClick();
        ShadowActivity shadow = shadowOf(login);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestBackend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A new task replacing the old one: the waiting dialog goes with it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // Login state is read from the same presenter instance that the screen used.
        assertTrue(users.isLoggedIn());
    }

    @Test
    public void loginForAnAppReturnsToTheCallerWhichOpensTheApp() throws Exception {
        // The caller is a real activity so that it can receive the login result with
        // AppManager.REQUEST_LOGIN_OPEN_APP.
        ActivityController<HomeAppEditActivity> controller = Robolectric.buildActivity(HomeAppEditActivity.class).setup();
        HomeAppEditActivity caller = controller.get();
        try {
            // As HomeFragment asks for a login before an app that needs one.
            String url = RuntimeEnvironment.getApplication().getString(R.string.idm_host)
                    + "/sso/login?servicecode=gjj&ticket=${ticket}";
            // With "result" set, LoginActivity is expected to finish with RESULT_OK rather than
            // start MainActivity. The title and url must travel through unchanged.
            caller.startActivityForResult(new Intent(caller, LoginActivity.class).putExtra("result", true)
                    .putExtra("title", "公积金查询").putExtra("url", url), AppManager.REQUEST_LOGIN_OPEN_APP);
            // The intent queued by startActivityForResult is reused to build the login screen, so
            // that screen sees exactly these extras.
            Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
            ((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
            ((EditText) login.findViewById(R.id.login_password)).setText("123456");
            login.findViewById(R.id.login_btn).performClick();
            // Finishing is the only sign that the asynchronous login reply has been handled.
            TestBackend.waitFor(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertTrue(users.isLoggedIn());

            // receiveResult hands the login's result intent to the caller's onActivityResult under
            // the original request code.
            shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
            Intent app = shadowOf(caller).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), app.getComponent().getClassName());
            assertEquals("公积金查询", app.getStringExtra("title"));
            // The url comes back byte for byte, with the ${ticket} placeholder still unexpanded.
            assertEquals(url, app.getStringExtra("url"));
        } finally {
            controller.destroy();   // its "login" listener must not outlive the test
        }
    }

    @Test
    public void aboutShowsTheNewVersionOpensFeedbackAndDownloadsTheUpdate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The local version is shown at once. The server's version fills version_text only once
        // about.version has been set by the reply.
        assertEquals("版本号：1.0.0", text(about, R.id.version_name));
        TestBackend.waitFor(() -> about.version != null);
        assertEquals("1.1.0", text(about, R.id.version_text));
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_version).getVisibility());

        about.findViewById(R.id.fankui).performClick();
        // The feedback entry opens its screen synchronously, so no wait is needed.
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.check_update).performClick();
        // The update prompt is shown from a posted task, so the main looper is run until idle
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PromptDialog prompt = dialog(about, PromptDialog.class);
        assertEquals("新版本：1.1.0", ((TextView) prompt.getView().findViewById(R.id.prompt_title)).getText().toString());
        // Confirming starts the download. The install intent only appears once the file has been
        // written, hence the wait.
        prompt.getView().findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.isFile() && apk.length() > 0);
        // The APK must be a non-empty file saved directly in the app's external "download"
        // directory.
        assertEquals(about.getExternalFilesDir("download"), apk.getParentFile());
    }

    @Test
    public void feedbackChecksTheTextThenUploadsThePickedImageAndSends() throws Exception {
        // blockingFirst waits for the login to complete before the feedback screen is built.
        users.login("zhangsan", "123456").blockingFirst();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.input_content);
        View submit = feedback.findViewById(R.id.btn_submit);
        // Validation runs in this order: empty text, then emoji, then length. The emoji text is
        // long enough, so it is refused on the emoji check alone. "太短了" has 3 characters, which is
        // below the minimum of 10.
        submit.performClick();
        assertEquals("请描述你遇到的问题或建议", ShadowToast.getTextOfLatestToast());
        content.setText("表情\uD83D\uDE00不能提交的描述文字");
        submit.performClick();
        assertEquals("描述不支持输入表情符号", ShadowToast.getTextOfLatestToast());
        content.setText("太短了");
        submit.performClick();
        assertEquals("描述不能少于10个字", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.select_type_proposal).performClick();
        // Choosing the proposal type hides the upload-log option. That is why the sent entry below
        // has type 2 and no "log" key.
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.select_upload_log).getVisibility());
        feedback.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is capped at 4 images.
        assertEquals(4, pick.getIntExtra("maxCount", 0));
        File image = ImageScreensTest.jpeg(feedback.getExternalFilesDir("pick"), "shot.jpg");
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("paths", new String[]{image.getAbsolutePath()}));
        // After one path comes back, the image list holds two children.
        assertEquals(2, ((LinearLayout) feedback.findViewById(R.id.image_list)).getChildCount());

        // nanoTime makes the content unique, so this run's entry can be told apart from feedbacks
        // left by earlier runs on the same server.
        String text = "建议首页增加办事进度查询" + System.nanoTime();
        content.setText(text);
        ((EditText) feedback.findViewById(R.id.input_mobilephone)).setText("13800000000");
        submit.performClick();
        TestBackend.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // what the stand-in received
        Field field = BackendServer.class.getDeclaredField("feedbacks");
        field.setAccessible(true);
        JSONObject sent = null;
        // Scans every received entry. If several matched, the last one would win.
        for (JSONObject fb : (List<JSONObject>) field.get(server))
            if (text.equals(fb.getString("content")))
                sent = fb;
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals(1, sent.getJSONArray("images").size());
        assertNull(sent.get("log"));

        // Left while the feedback is on its way: the gone screen shows and finishes nothing.
        ActivityController<FeedbackActivity> left = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.input_content)).setText("离开页面时仍在提交的反馈");
        left.get().findViewById(R.id.btn_submit).performClick();
        // The count is taken right after the click and before the screen goes away. Any toast from
        // the late reply would raise it.
        int toasts = ShadowToast.shownToastCount();
        left.pause().stop().destroy();
        // Runs the main looper every 20 ms for 3 seconds, so that a reply arriving after destroy
        // gets its chance to show something.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Returns the first fragment of the given type that is still added, so a dismissed dialog is
     * skipped. Pending transactions are not executed here, so callers wait with waitFor or idle
     * the looper first.
     */
    static <T extends Fragment> T dialog(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded())
                return type.cast(f);
        return null;
    }

    /**
     * The dialog's view must already exist, and it must contain prompt_message.
     */
    static String message(DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.prompt_message)).getText().toString();
    }

    /**
     * The view with this id must be a TextView, otherwise the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
