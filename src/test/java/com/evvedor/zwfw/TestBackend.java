/*
 * The start method first empties the app's static caches. It then reuses the server this sandbox
 * already started. If the system property holds a server from another sandbox, it stops that
 * server's HttpServer and starts a new one on the fixed port. The system property is seen by every
 * sandbox in the JVM, while the static field belongs to this sandbox's copy of the class. waitFor
 * lets tests poll a condition that background replies make true while main-thread work keeps
 * running.
 */
package com.evvedor.zwfw;

import android.os.Looper;

import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.DatabaseHelper;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started in-process, and a wait that runs the main looper meanwhile.
 * Robolectric gives each test a new Application; the app's process-wide caches are emptied so that
 * presenters, DAOs and the database of an earlier test are not reused. Each Robolectric sandbox
 * loads its own copy of this class: the stand-in of the sandbox before is stopped to free the port.
 */
public final class TestBackend {

    /**
     * System property key whose value is the running server object itself, not a string.
     */
    private static final String CURRENT = "zwfw.test.backend";

    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        freshApp();
        Object current = System.getProperties().get(CURRENT);
        // The server field is null at the first start in this sandbox, and current differs from it
        // when another sandbox's copy started the running server. Either way a new one is started.
        // A second start in the same sandbox returns the same server.
        if (server == null || current != server) {
            if (current != null) {
                // Read reflectively, because that object's class comes from another sandbox's
                // class loader and cannot be cast to this copy of BackendServer.
                Field http = current.getClass().getDeclaredField("http");
                http.setAccessible(true);
                ((HttpServer) http.get(current)).stop(0);
            }
            server = BackendServer.start(BackendServer.PORT);
            System.getProperties().put(CURRENT, server);
        }
        return server;
    }

    /**
     * After this, the next DaoFactory.getDao, PresenterFactory.getOrCreate or DatabaseHelper
     * lookup builds new objects for the current Application. DaoTest calls it alone, without a
     * server.
     */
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
        // 30 s deadline. The condition is checked after each idle, so one that already holds
        // returns after a single idle. The 20 ms sleep gives background threads time to deliver
        // replies.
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
