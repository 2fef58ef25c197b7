/*
 * Answers one JS bridge location request from a single fix. On success it replies with latitude,
 * longitude and address. Otherwise it logs the error info and replies with the location_failed
 * code. In both cases it destroys its client.
 */
package com.evvedor.zwfw.view;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JS getLocation 的单次定位结果，回复后销毁其定位客户端
 */
class LocationResultListener implements AMapLocationListener {
    final WebViewActivity.JSBridge bridge;
    final int callbackId;
    /**
     * Owned by this listener and destroyed at the end of every callback.
     */
    final AMapLocationClient client;

    LocationResultListener(WebViewActivity.JSBridge bridge, int callbackId, AMapLocationClient client) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.client = client;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location counts as a failure, and the log then records null as the error info.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            Map<String, Object> result = new HashMap<>();
            result.put("latitude", location.getLatitude());
            result.put("longitude", location.getLongitude());
            result.put("address", location.getAddress());
            bridge.sendReply(callbackId, bridge.buildResultJson(WebViewActivity.ReturnType.success, result));
        } else {
            LogUtils.info(bridge.activity.tag, "定位失败:{}", location == null ? null : location.getErrorInfo());
            bridge.replyError(callbackId, WebViewActivity.ErrorCode.location_failed);
        }
        // Runs on both branches, so the client serves exactly one reply for this callbackId.
        client.onDestroy();
    }
}
