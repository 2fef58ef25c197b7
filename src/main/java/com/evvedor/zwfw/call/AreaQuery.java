/*
 * On subscribe, sends getAreas under servlet/area/ with root and areacode, signed with the shared
 * options. AreaParser turns the reply into the District emitted to the subscriber.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableEmitter;

final class AreaQuery implements io.reactivex.ObservableOnSubscribe<District> {

    /**
     * Holds the constructor's rootCode argument and is sent as the root parameter.
     */
    final String root;
    final String areaCode;

    AreaQuery(String rootCode, String areaCode) {
        this.root = rootCode;
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<District> e) {
        Request request = Request.newBuilder("servlet/area/","getAreas")
                .addParam("root",root)
                .addParam("areacode", areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new AreaParser(this))
                .subscribe(e);
        // The request is tied to the emitter by subscribe(e) before CallManager gets it.
        CallManager.getInstance().enqueue(request);
    }
}
