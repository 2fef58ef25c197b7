package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableEmitter;

final class AreaQuery implements io.reactivex.ObservableOnSubscribe<District> {

    final String root;
    final String areaCode;

    /**
     * keyword is stored as root and appKey as areaCode, and both go out under those names, so the
     * caller's argument order matters.
     */
    AreaQuery(String keyword, String appKey) {
        this.root = keyword;
        this.areaCode = appKey;
    }

    @Override
    public void subscribe(ObservableEmitter<District> e) {
        Request request = Request.newBuilder("servlet/area/","getAreas")
                .addParam("root",root)
                .addParam("areacode", areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new AreaParser(this))
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }
}
