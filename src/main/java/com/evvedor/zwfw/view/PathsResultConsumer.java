/*
 * Success end of a list-producing chain such as IntentPathsSource. It puts the whole list under
 * paths in a success JSON and sends it to the request's callbackId in one reply.
 */
package com.evvedor.zwfw.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

class PathsResultConsumer implements Consumer<List<String>> {
    final WebViewActivity.JSBridge bridge;
    final JsBridgeRequest request;

    PathsResultConsumer(WebViewActivity.JSBridge bridge, JsBridgeRequest request){
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void accept(List<String> paths) {
        Map<String, Object> result = new HashMap<>();
        result.put("paths", paths);
        bridge.sendReply(request.callbackId, bridge.buildResultJson(WebViewActivity.ReturnType.success, result));
    }
}
