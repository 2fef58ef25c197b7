/*
 * Stand-in for PushMessageReceiver of the Xiaomi push SDK, which no registry here serves: not the
 * real SDK. A message arrives as a broadcast with the action ACTION_RECEIVE_MESSAGE and its payload
 * in the extra EXTRA_CONTENT; the subclass gets it through onReceivePassThroughMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(intent.getStringExtra(EXTRA_CONTENT));
        onReceivePassThroughMessage(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
