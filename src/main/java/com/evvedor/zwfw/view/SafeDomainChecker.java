/*
 * Decides whether the page's host may use a named app's bridge features. The safe-domain string is
 * parsed as a JSON array of host names. An empty value permits everything, a parse failure denies,
 * and otherwise the Uri's host must match a list entry exactly.
 */
package com.evvedor.zwfw.view;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

class SafeDomainChecker implements Consumer<String> {
    final WebViewActivity.JSBridge bridge;
    final Uri uri;
    final String appName;
    final int callbackId;

    SafeDomainChecker(WebViewActivity.JSBridge bridge, Uri uri, String appName, int callbackId){
        this.bridge = bridge;
        this.uri = uri;
        this.appName = appName;
        this.callbackId = callbackId;
    }

    @Override
    public void accept(String safeDomain) {
        boolean hasPermit = true;
        if (!StringUtils.isEmpty(safeDomain)) {//检测是否有权限访问该域名
            try {
                List<String> domains = JSONObject.parseArray(safeDomain, String.class);
                // For example, ["x","y"] with host y permits and with host z denies, because
                // indexOf uses exact string equality.
                hasPermit = domains.indexOf(uri.getHost()) >= 0;
            } catch (Exception e) {
                LogUtils.debug(bridge.activity.tag, "App({})安全域数据异常:{}", appName, safeDomain);
                hasPermit = false;
            }
        }
        // This is a reference comparison. The result applies only if the bridge still points at
        // this very Uri object, so a check that finishes after the page has moved on is dropped
        // without a reply.
        if (uri == bridge.currentUri) {
            bridge.authorized = hasPermit;
            if (hasPermit) {
                bridge.replyWithType(callbackId, WebViewActivity.ReturnType.success);
            } else {
                bridge.replyError(callbackId, WebViewActivity.ErrorCode.app_no_permit);
            }
        }
    }
}
