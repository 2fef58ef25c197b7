/*
 * Generic error end for bridge Rx chains. It logs the Throwable under the activity tag and replies
 * ErrorCode.unknow to the request's callbackId, the same handling PathsErrorConsumer applies.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class ResultErrorConsumer implements Consumer<Throwable> {
    final WebViewActivity.JSBridge bridge;
    final JsBridgeRequest request;

    ResultErrorConsumer(WebViewActivity.JSBridge bridge, JsBridgeRequest request){
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void accept(Throwable throwable) {
        LogUtils.info(bridge.activity.tag, "", throwable);
        bridge.replyError(request.callbackId, WebViewActivity.ErrorCode.unknow);
    }
}
