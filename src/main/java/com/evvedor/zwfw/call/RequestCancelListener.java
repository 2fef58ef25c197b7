package com.evvedor.zwfw.call;

class RequestCancelListener implements io.reactivex.b.d {

    final Request request;

    RequestCancelListener(Request request) {
        this.request = request;
    }

    @Override
    public void a() {
        // The flag is set before the call is cancelled, so FileResponseParser treats the resulting
        // socket error as a cancel.
        request.canceled = true;
        if (request.cancelable != null) {
            request.cancelable.cancel();
        }
    }


}
