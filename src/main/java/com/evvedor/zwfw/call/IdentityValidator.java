/*
 * Performs the login call. On subscribe it sends idValidation under servlet/app/ with the login
 * name, password, device id, the Build brand and model, and the fixed os value android. It signs
 * the request with ApiClient.options, binds the subscriber's emitter and enqueues it. An
 * IdentityParser built with mode 1 turns the reply into the emitted CallConfig.
 */
package com.evvedor.zwfw.call;

import android.os.Build;

import io.reactivex.ObservableEmitter;

final class IdentityValidator implements io.reactivex.ObservableOnSubscribe<CallConfig> {

    final String loginName;
    final String password;
    /**
     * Sent as deviceid with the two-argument addParam, unlike the credentials.
     */
    final String deviceId;

    IdentityValidator(String loginName, String password, String deviceId) {
        this.loginName = loginName;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    public void subscribe(ObservableEmitter<CallConfig> e) {
        // Only loginname and password use the three-argument addParam with 1. All params precede
        // setParamsBuilder(...), as in every query; keep new ones above it.
        Request request = Request.newBuilder("servlet/app/","idValidation")
                .addParam("loginname",loginName,1)
                .addParam("password",password,1)
                .addParam("deviceid",deviceId)
                .addParam("devicebrand",Build.BRAND)
                .addParam("devicetype",Build.MODEL)
                .addParam("os","android")
                .setParamsBuilder(ApiClient.options)
                .createRequest(new IdentityParser(this,1))
                .subscribe(e);

        // The enqueue follows subscribe(e), so the emitter is in place before CallManager takes
        // the request.
        CallManager.getInstance().enqueue(request);
    }

}
