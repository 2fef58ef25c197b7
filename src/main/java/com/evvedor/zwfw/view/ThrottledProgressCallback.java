/*
 * Sends progress for one transfer id to every registered progress listener at most about once per
 * 400 ms, and always on the final done call. Sends happen only while the id is still in
 * pendingCalls.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ProgressListener;

import java.util.HashMap;
import java.util.Map;

class ThrottledProgressCallback implements ProgressListener {
    final WebViewActivity.JSBridge bridge;
    private int id;
    private long lastSendTime;

    ThrottledProgressCallback(WebViewActivity.JSBridge bridge, int id) {
        this.bridge = bridge;
        this.lastSendTime = 0;
        this.id = id;
    }

    @Override
    public void onProgress(long progress, long max, boolean done) {
        long now = System.currentTimeMillis();
        // Suppose lastSendTime is 1000. A call at 1300 is skipped and one at 1400 sends. Because
        // lastSendTime starts at 0, the first call always sends.
        if (now - lastSendTime >= 400 || done) {//控制发送频率
            // The time is updated even when the id is no longer pending, so a send dropped for
            // that reason still resets the 400 ms window.
            lastSendTime = now;
            if (bridge.pendingCalls.get(id) != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("id", id);
                result.put("transfer", progress);
                result.put("total", max);
                String resultJson = bridge.buildResultJson(WebViewActivity.ReturnType.success, result);
                for (int callbackId : bridge.progressListeners) {
                    bridge.sendReply(callbackId, resultJson);
                }
            }
        }
    }
}
