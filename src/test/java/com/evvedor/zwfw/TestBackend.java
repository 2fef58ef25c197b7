package com.evvedor.zwfw;

import android.os.Looper;

import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.DatabaseHelper;
import com.evvedor.zwfw.presenter.PresenterFactory;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started once in-process, and a wait that runs the main looper meanwhile.
 * Robolectric gives each test a new Application; the app's process-wide caches are emptied so that
 * presenters, DAOs and the database of an earlier test are not reused.
 */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        freshApp();
        if (server == null) {
            try {
                server = BackendServer.start(BackendServer.PORT);
            } catch (BindException alreadyRunning) {
                server = null;
            }
        }
        return server;
    }

    public static void freshApp() throws Exception {
        ((Map<?, ?>) staticField(DaoFactory.class, "daoCache").get(null)).clear();
        ((Map<?, ?>) staticField(PresenterFactory.class, "instanceCache").get(null)).clear();
        staticField(DatabaseHelper.class, "instance").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Idles the main looper until the condition holds; replies arrive on the call layer's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
