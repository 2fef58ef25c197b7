/*
 * Runs a Looper that hosts the manager's ResponseHandler.
 */
package com.evvedor.zwfw.call;

import android.os.Looper;

class ResponseHandlerThread extends Thread {

    final CallManager manager;

    public ResponseHandlerThread(CallManager manager) {
        this.manager = manager;
        setName("ResponseHandler");
    }

    @Override
    public void run() {
        Looper.prepare();
        manager.handler = new ResponseHandler(this);
        // Released only after manager.handler is assigned, so a thread waiting on handlerReady can
        // rely on the handler existing.
        manager.handlerReady.release();
        Looper.loop();
    }

}
