/*
 * Reacts to battery-changed broadcasts for an InactivityTimer: the pending task is cancelled while
 * the device is plugged in, and the timer restarts once it is unplugged.
 */
package com.evvedor.zwfw.view.qrcode.inactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 接通电源时暂停无操作计时，断开时重新计时
 */
final class PowerStatusReceiver extends BroadcastReceiver {

    final InactivityTimer timer;

    PowerStatusReceiver(InactivityTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // EXTRA_PLUGGED is 0 on battery, and a missing extra reads as -1, so both count as
            // unplugged.
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0) {
                timer.restart();
            } else {
                timer.cancelPendingTask();
            }
        }
    }
}
