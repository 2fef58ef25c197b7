/*
 * On subscribe, queues a sessionValidation request. It carries the saved appsession as a type 1,
 * encrypted parameter, the device id, brand and model from Build, and os android. IdentityParser,
 * given this source and 1, turns the reply into the emitted CallConfig.
 */
package com.evvedor.zwfw.call;

import android.os.Build;

import io.reactivex.ObservableEmitter;

/**
 * 校验保存的 appsession，得到新的 token；结果与 idValidation 相同
 */
final class SessionValidationObservable implements io.reactivex.ObservableOnSubscribe<CallConfig> {

    final String appsession;
    final String deviceId;

    SessionValidationObservable(String appsession, String deviceId) {
        this.appsession = appsession;
        this.deviceId = deviceId;
    }

    @Override
    public void subscribe(ObservableEmitter<CallConfig> e) {
        // Raw Request type, so the emitter's CallConfig type is not checked at compile time here.
        Request request = Request.newBuilder("servlet/app/", "sessionValidation")
                .addParam("appsession", appsession, 1)
                .addParam("deviceid", deviceId)
                .addParam("devicebrand", Build.BRAND)
                .addParam("devicetype", Build.MODEL)
                .addParam("os", "android")
                .setParamsBuilder(ApiClient.options)
                .createRequest(new IdentityParser(this, 1))
                .subscribe(e);
        CallManager.getInstance().enqueue(request);
    }
}
