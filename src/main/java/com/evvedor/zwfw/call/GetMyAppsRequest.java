/*
 * When subscribed, asks servlet/pubapp/getMyApps for the token's app ids, sending the token as a
 * type-1 parameter. It emits the decrypted appids list through GetMyAppsResponseParser, or an
 * error if the list is missing.
 */
package com.evvedor.zwfw.call;

import io.reactivex.ObservableEmitter;

import java.util.List;

final class GetMyAppsRequest implements io.reactivex.ObservableOnSubscribe<List<Integer>> {

    final String token;

    GetMyAppsRequest(String token) {
        this.token = token;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Integer>> emitter) {
        Request<List<Integer>> request = Request.newBuilder("servlet/pubapp/", "getMyApps")
                .addParam("token", token, 1)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new GetMyAppsResponseParser(this, 1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
