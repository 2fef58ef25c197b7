/*
 * A background countdown that sleeps five minutes and then finishes the timer's activity; an
 * interrupt, such as one from cancel(true), ends it without finishing.
 */
package com.evvedor.zwfw.view.qrcode.inactivity;

import android.os.AsyncTask;
import android.util.Log;

final class InactivityTask extends AsyncTask<Object, Object, Object> {

    final private long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    final InactivityTimer timer;

    InactivityTask(InactivityTimer timer) {
        this.timer = timer;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        try {
            Thread.sleep(INACTIVITY_DELAY_MS);
            Log.i(InactivityTimer.TAG, "Finishing activity due to inactivity");
            // finish() is called here on the background thread, not on the main thread.
            this.timer.activity.finish();
        } catch (InterruptedException e) {
            // continue without killing
        }
        return null;
    }
}
