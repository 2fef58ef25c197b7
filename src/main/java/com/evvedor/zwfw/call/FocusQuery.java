/*
 * On subscribe, builds the getFocus request under servlet/local/ with areacode. It signs the
 * request with the shared options, attaches a FocusParser and the emitter, and then enqueues it.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.DayFocus;

import io.reactivex.ObservableEmitter;

final class FocusQuery implements io.reactivex.ObservableOnSubscribe<DayFocus> {

    final String areaCode;

    FocusQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<DayFocus> e) {
        Request request = Request.newBuilder("servlet/local/","getFocus")
                .addParam("areacode",areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new FocusParser(this))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
