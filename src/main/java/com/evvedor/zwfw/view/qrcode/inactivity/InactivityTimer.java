/*
 * Keeps at most one InactivityTask running per activity, replacing it on each restart so that the
 * five-minute countdown starts over. Registering for battery-change broadcasts also restarts it,
 * and unregistering cancels it. The registered flag keeps register and unregister calls balanced.
 * The constructor starts the first countdown at once.
 */
package com.evvedor.zwfw.view.qrcode.inactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Finishes an activity after a period of inactivity.
 */
public final class InactivityTimer {

  static final String TAG = InactivityTimer.class.getSimpleName();

  final Activity activity;
  private final BroadcastReceiver powerReceiver;
  private boolean registered;
  private AsyncTask<Object,Object,Object> task;

  public InactivityTimer(Activity activity) {
    this.activity = activity;
    powerReceiver = new PowerStatusReceiver(this);
    registered = false;
    restart();
  }

  final synchronized void cancelPendingTask() {
    if (task != null) {
      // cancel(true) interrupts the sleeping task, which then returns without finishing the
      // activity.
      task.cancel(true);
      task = null;
    }
  }

  @SuppressLint("NewApi")
  public synchronized void restart() {
    cancelPendingTask();
    task = new InactivityTask(this);
    // The pool, not the serial executor: the sleeping countdown must not hold up other tasks.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /** 取消接收电源变化广播 */
  public synchronized void unregisterPowerReceiver() {
    cancelPendingTask();
    if (registered) {
      activity.unregisterReceiver(powerReceiver);
      registered = false;
    } else {
      // An unbalanced call only logs a warning instead of letting unregisterReceiver throw.
      Log.w(TAG, "PowerStatusReceiver was never registered?");
    }
  }

  /** 接收电源变化广播 */
  public synchronized void registerPowerReceiver() {
    if (registered) {
      Log.w(TAG, "PowerStatusReceiver was already registered?");
    } else {
      activity.registerReceiver(powerReceiver,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      registered = true;
    }
    restart();
  }

  /**
   * Unlike unregisterPowerReceiver, this leaves the receiver registered.
   */
  public void stop(){
    this.cancelPendingTask();
  }
}
