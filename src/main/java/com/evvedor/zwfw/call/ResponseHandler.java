/*
 * Handler on the response thread's Looper. A message whose obj is a Request is delivered on that
 * thread; other messages are ignored.
 */
package com.evvedor.zwfw.call;

import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler {

    final ResponseHandlerThread thread;

    ResponseHandler(ResponseHandlerThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Request) {
            Request request = (Request) msg.obj;
            request.deliver();
        }
    }

}
