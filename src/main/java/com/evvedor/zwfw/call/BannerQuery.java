/*
 * On subscribe, builds the getBanner request under servlet/local/ with the area code as areacode.
 * It signs the request with ApiClient.options, attaches a BannerParser and the emitter, then
 * enqueues it on CallManager.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Banners;

import io.reactivex.ObservableEmitter;

final class BannerQuery implements io.reactivex.ObservableOnSubscribe<Banners> {

    final String areaCode;

    BannerQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<Banners> e) {
        Request request = Request.newBuilder("servlet/local/","getBanner")
                .addParam("areacode",areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new BannerParser(this))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
