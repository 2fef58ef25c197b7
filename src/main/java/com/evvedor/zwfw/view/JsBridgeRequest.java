/*
 * Holds one bridge call from the page: its Uri, the callbackId that replies are sent to, and its
 * JSON params, which the Rx helpers read.
 */
package com.evvedor.zwfw.view;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

class JsBridgeRequest {
    final WebViewActivity activity;
    Uri uri;
    int callbackId;
    JSONObject params;

    JsBridgeRequest(WebViewActivity activity, Uri uri, int callbackId, JSONObject params){
        this.activity = activity;
        this.uri = uri;
        this.callbackId = callbackId;
        this.params = params;
    }
}
