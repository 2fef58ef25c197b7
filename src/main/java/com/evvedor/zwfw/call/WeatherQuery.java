/*
 * On subscribe, builds the getWeather request under servlet/local/ with areacode. It signs the
 * request with the shared options, attaches a WeatherParser and the emitter, and then enqueues it
 * on CallManager.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Weather;

import io.reactivex.ObservableEmitter;

final class WeatherQuery implements io.reactivex.ObservableOnSubscribe<Weather> {

    final String areaCode;

    WeatherQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void subscribe(ObservableEmitter<Weather> e) {
        Request request = Request.newBuilder("servlet/local/","getWeather")
                .addParam("areacode",areaCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new WeatherParser(this))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
