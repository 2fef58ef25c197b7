package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Banners;

import io.reactivex.d_2;

final class BannerQuery implements io.reactivex.e<Banners> {

    final String areaCode;

    BannerQuery(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void a(d_2<Banners> e) {
        // Shares the servlet/local/ path and areacode parameter with FocusQuery and WeatherQuery;
        // only the action name differs.
        Request request = Request.create("servlet/local/","getBanner")
                .param("areacode",areaCode)
                .sign(ApiClient.options)
                .parser(new BannerParser(this))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
