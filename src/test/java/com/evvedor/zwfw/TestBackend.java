package com.evvedor.zwfw;

import android.os.Looper;

import java.net.BindException;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, started once in-process, and a wait that runs the main looper meanwhile. */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            try {
                server = BackendServer.start(BackendServer.PORT);
            } catch (BindException alreadyRunning) {
                server = null;
            }
        }
        return server;
    }

    /** Idles the main looper until the condition holds; replies arrive on the call layer's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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
