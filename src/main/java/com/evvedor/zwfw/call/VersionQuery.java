/*
 * Source for the update check. Subscribing queues a checkVersion request with os android and the
 * installed version code through ApiClient.options. VersionParser turns the reply into the emitted
 * Version, which NewerVersionFunction then filters.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.VersionManager;

import io.reactivex.ObservableEmitter;

final class VersionQuery implements io.reactivex.ObservableOnSubscribe<VersionManager.Version> {

    final int versionCode;

    VersionQuery(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public void subscribe(ObservableEmitter<VersionManager.Version> e) {
        // The server answers with its newest version; the caller decides whether it is newer.
        Request<VersionManager.Version> request = Request.newBuilder("servlet/app/", "checkVersion")
                .addParam("os", "android")
                .addParam("versioncode", versionCode)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new VersionParser())
                .subscribe(e);

        CallManager.getInstance().enqueue(request);
    }

}
