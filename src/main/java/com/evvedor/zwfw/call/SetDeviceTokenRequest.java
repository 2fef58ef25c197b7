/*
 * When subscribed, sends servlet/app/setDevicetoken the device id, the brand and model from
 * android.os.Build, the fixed os "android", the device token as a type-1 parameter, and a status.
 * Every other field goes as a plain type-0 value. The reply is decrypted, and a successful result
 * emits true.
 */
package com.evvedor.zwfw.call;

import android.os.Build;

import io.reactivex.ObservableEmitter;

final class SetDeviceTokenRequest implements io.reactivex.ObservableOnSubscribe<Boolean> {

    final String deviceId;
    final String deviceToken;
    final boolean online;

    SetDeviceTokenRequest(String deviceId, String deviceToken, boolean online) {
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.online = online;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        Request<Boolean> request = Request.newBuilder("servlet/app/", "setDevicetoken")
                .addParam("deviceid", deviceId)
                .addParam("devicebrand", Build.BRAND)
                .addParam("devicetype", Build.MODEL)
                .addParam("os", "android")
                .addParam("devicetoken", deviceToken, 1)
                .addParam("status", online ? "1" : "2")
                .setParamsBuilder(ApiClient.options)
                .createRequest(new SetDeviceTokenResponseParser(this, 1))
                .subscribe(emitter);
        CallManager.getInstance().enqueue(request);
    }
}
