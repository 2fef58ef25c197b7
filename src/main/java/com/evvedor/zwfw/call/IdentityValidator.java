package com.evvedor.zwfw.call;

import android.os.Build;

import io.reactivex.d_2;

final class IdentityValidator implements io.reactivex.e<CallConfig> {

    final String loginName;
    final String password;
    final String deviceId;

    IdentityValidator(String loginName, String password, String deviceId) {
        this.loginName = loginName;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    public void a(d_2<CallConfig> e) {
        // Only loginname and password use the three-argument param with 1. All params precede
        // sign(...), as in every query; keep new ones above it.
        Request request = Request.create("servlet/app/","idValidation")
                .param("loginname",loginName,1)
                .param("password",password,1)
                .param("deviceid",deviceId)
                .param("devicebrand",Build.BRAND)
                .param("devicetype",Build.MODEL)
                .param("os","android")
                .sign(ApiClient.options)
                .parser(new IdentityParser(this,1))
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
