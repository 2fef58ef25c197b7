/*
 * Robolectric tests of the launch path against the in-process BackendServer. The splash screen
 * starts MainActivity, which then shows the area name it loads from the backend. The splash also
 * goes on to MainActivity exactly once, whether the stored session is still valid on the server or
 * has been dropped there. setUp resets the app's caches and makes sure a server is running for
 * this sandbox before each test.
 */
package com.evvedor.zwfw;

import android.content.Intent;
import android.widget.TextView;

import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.view.MainActivity;
import com.evvedor.zwfw.view.SplashActivity;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @Test
    public void launcherGoesOnToMainWhichShowsTheArea() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 300 ms, so that work the splash posted with a delay
        // within that span runs before its started activity is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity loads the area in the background. waitFor keeps idling the main looper
        // until the location view shows 杭州市, or fails after its deadline.
        TestBackend.waitFor(() -> "杭州市".contentEquals(((TextView) main.findViewById(R.id.choose_location)).getText()));
    }

    @Test
    public void splashGoesOnOnceWhetherTheStoredSessionHoldsOrWasDropped() throws Exception {
        UserPresenter users = PresenterFactory.getOrCreate(UserPresenter.class);
        // Logging in first leaves a stored session for the splash to check against the server.
        users.login("zhangsan", "123456").blockingFirst();
        splashGoesOnToMainOnce();
        assertTrue(users.isLoggedIn());

        // Emptying the server's private sessions map makes the stored session unknown to the
        // server. The splash must still go on once, and the client must end logged out.
        Field sessions = BackendServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((Map<?, ?>) sessions.get(server)).clear();   // as after the session's livetime
        splashGoesOnToMainOnce();
        assertFalse(users.isLoggedIn());
    }

    private static void splashGoesOnToMainOnce() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.waitFor(() -> {
            // Idles in 50 ms steps inside the wait, so main-thread posts and background replies
            // both move forward until the splash finishes.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return splash.isFinishing();
        });
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returning null proves MainActivity was started only
        // once, even with 300 ms more of looper time after finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
