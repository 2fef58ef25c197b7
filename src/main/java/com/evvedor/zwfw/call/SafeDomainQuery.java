package com.evvedor.zwfw.call;

import io.reactivex.d_2;

final class SafeDomainQuery implements io.reactivex.e<String> {

    final String appKey;

    SafeDomainQuery(String keyword) {
        this.appKey = keyword;

    }

    @Override
    public void a(d_2<String> e) {
        Request request = Request.create("servlet/pubapp/","getSafeDomain")
                .param("appkey",appKey)
                .sign(ApiClient.options)
                .parser(new SafeDomainParser(this,1));

        // subscribe(e) runs before enqueue, so the emitter is in place before CallManager can run
        // the request.
        request.subscribe(e);
        CallManager.getInstance().enqueue(request);
    }

}
