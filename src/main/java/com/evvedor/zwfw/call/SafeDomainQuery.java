/*
 * On subscribe, builds getSafeDomain under servlet/pubapp/ with appkey, signed with
 * ApiClient.options and parsed in mode 1 by SafeDomainParser.
 */
package com.evvedor.zwfw.call;

import io.reactivex.ObservableEmitter;

final class SafeDomainQuery implements io.reactivex.ObservableOnSubscribe<String> {

    final String appKey;

    SafeDomainQuery(String appKey) {
        this.appKey = appKey;

    }

    @Override
    public void subscribe(ObservableEmitter<String> e) {
        Request request = Request.newBuilder("servlet/pubapp/","getSafeDomain")
                .addParam("appkey",appKey)
                .setParamsBuilder(ApiClient.options)
                .createRequest(new SafeDomainParser(this,1));

        // Here subscribe(e) is a separate statement rather than part of the builder chain, but the
        // order is the same as in every other query: bind the emitter, then enqueue.
        request.subscribe(e);
        CallManager.getInstance().enqueue(request);
    }

}
