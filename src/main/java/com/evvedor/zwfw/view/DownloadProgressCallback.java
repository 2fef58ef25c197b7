/*
 * Reports transfer progress for one id to the page. Each call builds a success JSON with id,
 * transfer and total, and sends that same string to every callback id in the bridge's
 * progressListeners.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ProgressListener;

import java.util.HashMap;
import java.util.Map;

class DownloadProgressCallback implements ProgressListener {
    final WebViewActivity.JSBridge bridge;
    final int id;

    DownloadProgressCallback(WebViewActivity.JSBridge bridge, int id) {
        this.bridge = bridge;
        this.id = id;
    }

    @Override
    public void onProgress(long progress, long max, boolean done) {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("transfer", progress);
        result.put("total", max);
        String resultJson = bridge.buildResultJson(WebViewActivity.ReturnType.success, result);
        // There is no throttling or done check here, so every progress tick is sent, and an empty
        // listener set sends nothing.
        for (int callbackId : bridge.progressListeners) {
            bridge.sendReply(callbackId, resultJson);
        }
    }
}
