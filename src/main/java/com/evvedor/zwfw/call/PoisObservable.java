/*
 * Fetches points of interest for one category. Subscribing queues a getPois request with
 * categoryid through ApiClient.options, and PoisParser maps the reply to the emitted Pois.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Pois;

import io.reactivex.ObservableEmitter;

final class PoisObservable implements io.reactivex.ObservableOnSubscribe<Pois> {

    final Integer categoryId;

    PoisObservable(Integer categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void subscribe(ObservableEmitter<Pois> e) {
        Request<Pois> request = Request.newBuilder("servlet/local/", "getPois")
                .addParam("categoryid", categoryId)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new PoisParser())
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }
}
