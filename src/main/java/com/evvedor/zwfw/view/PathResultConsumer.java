/*
 * Replies to the bridge request with a success JSON holding the single key path, sent to the
 * request's callbackId.
 */
package com.evvedor.zwfw.view;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

class PathResultConsumer implements Consumer<String>{
    final WebViewActivity.JSBridge bridge;
    final JsBridgeRequest request;

    PathResultConsumer(WebViewActivity.JSBridge bridge, JsBridgeRequest request){
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void accept(String path) {
        Map<String, Object> result = new HashMap<>();
        // A null path is stored as is, since HashMap accepts null values.
        result.put("path", path);
        bridge.sendReply(request.callbackId, bridge.buildResultJson(WebViewActivity.ReturnType.success, result));
    }
}
