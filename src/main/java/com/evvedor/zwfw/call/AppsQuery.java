package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Apps;

import io.reactivex.d_2;

final class AppsQuery implements io.reactivex.e<Apps> {

    final String areaCode;

    /**
     * The districtId given here is what the server receives as the areacode parameter.
     */
    AppsQuery(String districtId) {
        this.areaCode = districtId;
    }

    @Override
    public void a(d_2<Apps> e) {
        Request request = Request.create("servlet/pubapp/","getApps")
                .param("areacode", areaCode)
                .sign(ApiClient.options)
                .parser(new AppsParser(this))
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }

}
