/*
 * Bridges RxJava disposal to a Request: it first marks the request canceled, then cancels its
 * Cancelable if one has been set.
 */
package com.evvedor.zwfw.call;

class RequestCancelListener implements io.reactivex.functions.Cancellable {

    final Request request;

    RequestCancelListener(Request request) {
        this.request = request;
    }

    @Override
    public void cancel() {
        request.canceled = true;
        if (request.cancelable != null) {
            request.cancelable.cancel();
        }
    }


}
