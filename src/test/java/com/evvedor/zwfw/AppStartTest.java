package com.evvedor.zwfw;

import android.content.Intent;
import android.widget.TextView;

import com.evvedor.zwfw.view.MainActivity;
import com.evvedor.zwfw.view.SplashActivity;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void launcherGoesOnToMainWhichShowsTheArea() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.waitFor(() -> "杭州市".contentEquals(((TextView) main.findViewById(R.id.choose_location)).getText()));
    }
}
