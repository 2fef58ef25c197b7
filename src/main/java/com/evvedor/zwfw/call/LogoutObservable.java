/*
 * On subscribe, queues a logout request with appsession as a type 1, encrypted parameter. It emits
 * the Boolean that SetDeviceTokenResponseParser, given this source and 1, reads from the reply.
 */
package com.evvedor.zwfw.call;

import io.reactivex.ObservableEmitter;

/**
 * 注销：服务器结束 appsession 及其 token
 */
final class LogoutObservable implements io.reactivex.ObservableOnSubscribe<Boolean> {

    final String appsession;

    LogoutObservable(String appsession) {
        this.appsession = appsession;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        Request<Boolean> request = Request.newBuilder("servlet/app/", "logout")
                .addParam("appsession", appsession, 1)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new SetDeviceTokenResponseParser(this, 1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
