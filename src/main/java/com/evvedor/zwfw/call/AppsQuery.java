/*
 * On subscribe, builds the getApps request under servlet/pubapp/ with the area code as areacode.
 * It signs the request with ApiClient.options, attaches a new AppsParser and the subscriber's
 * emitter, then enqueues it on the CallManager singleton.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Apps;

import io.reactivex.ObservableEmitter;

final class AppsQuery implements io.reactivex.ObservableOnSubscribe<Apps> {

    final String areaCode;

    AppsQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<Apps> e) {
        Request request = Request.newBuilder("servlet/pubapp/","getApps")
                .addParam("areacode", areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new AppsParser(this))
                .subscribe(e);
        // The enqueue comes after subscribe(e), so the emitter is already attached when
        // CallManager receives the request.
        CallManager.getInstance().enqueue(request);
    }

}
