package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Weather;

import io.reactivex.d_2;

final class WeatherQuery implements io.reactivex.e<Weather> {

    final String areaCode;

    WeatherQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void a(d_2<Weather> e) {
        // Same shape as FocusQuery: the result reaches e through WeatherParser, which returns null
        // when weather is absent.
        Request request = Request.create("servlet/local/","getWeather")
                .param("areacode",areaCode)
                .sign(ApiClient.options)
                .parser(new WeatherParser(this))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
