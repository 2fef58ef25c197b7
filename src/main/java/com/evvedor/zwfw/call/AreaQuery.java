package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.District;

import io.reactivex.d_2;

final class AreaQuery implements io.reactivex.e<District> {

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
    public void a(d_2<District> e) {
        Request request = Request.create("servlet/area/","getAreas")
                .param("root",root)
                .param("areacode", areaCode)
                .sign(ApiClient.options)
                .parser(new AreaParser(this))
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }
}
