/*
 * When subscribed, sends the token (type 1) and the app id list to servlet/pubapp/setMyApps, and
 * emits true on a successful reply.
 */
package com.evvedor.zwfw.call;

import com.alibaba.fastjson.JSONArray;

import io.reactivex.ObservableEmitter;

import java.util.List;

final class SetMyAppsRequest implements io.reactivex.ObservableOnSubscribe<Boolean> {

    final String token;
    final List appIds;

    SetMyAppsRequest(String token, List appIds) {
        this.token = token;
        this.appIds = appIds;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        Request<Boolean> request = Request.newBuilder("servlet/pubapp/", "setMyApps")
                .addParam("token", token, 1)
                .addParam("appids", JSONArray.toJSONString(appIds))
                .setParamsBuilder(ApiClient.options)
                .createRequest(new SetMyAppsResponseParser(this, 1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
