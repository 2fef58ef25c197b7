/*
 * Fetches the location for an area code. Subscribing queues a getLocation request with areacode
 * through ApiClient.options, and LocationParser builds the emitted Location from the reply.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Location;

import io.reactivex.ObservableEmitter;

final class LocationObservable implements io.reactivex.ObservableOnSubscribe<Location> {

    final String areaCode;

    LocationObservable(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<Location> e) {
        Request<Location> request = Request.newBuilder("servlet/local/", "getLocation")
                .addParam("areacode", areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new LocationParser())
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }
}
