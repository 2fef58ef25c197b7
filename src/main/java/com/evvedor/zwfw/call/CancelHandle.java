/*
 * Adapts an OkHttp Call to Cancelable, so cancelling a Request aborts its HTTP call.
 */
package com.evvedor.zwfw.call;

import okhttp3.Call;

class CancelHandle implements Cancelable {

    final CallManager manager;
    final Call call;

    CancelHandle(CallManager manager, Call call) {
        this.manager = manager;
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
