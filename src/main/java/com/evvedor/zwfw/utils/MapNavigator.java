/*
 * Builds a map-app route URI for a destination and opens it with an ACTION_VIEW intent. Both
 * public methods share open, which logs the URI and shows a toast when no installed app handles
 * it.
 */
package com.evvedor.zwfw.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.evvedor.zwfw.AppManager;

/**
 * Opens driving directions to a place in the AMap or Baidu map app. The coordinates are GCJ-02,
 * as the AMap SDK uses them.
 */
public class MapNavigator {
    private static final String tag = "MapNavigator";

    public static void navigateWithAmap(Activity activity, LatLng destination) {
        // dev=0: the coordinates are already GCJ-02; t=0: driving.
        String uri = "androidamap://route?sourceApplication=" + activity.getPackageName()
                + "&dlat=" + destination.latitude + "&dlon=" + destination.longitude + "&dev=0&t=0";
        open(activity, uri, "未安装高德地图");
    }

    public static void navigateWithBaidu(Activity activity, LatLng destination) {
        // coord_type=gcj02 labels the input coordinates for Baidu, and mode=driving matches the
        // AMap t=0 choice.
        String uri = "baidumap://map/direction?destination=latlng:" + destination.latitude + ","
                + destination.longitude + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName();
        open(activity, uri, "未安装百度地图");
    }

    private static void open(Activity activity, String uri, String notInstalled) {
        LogUtils.debug(tag, "navigate:{}", uri);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            AppManager.showToast(notInstalled);
        }
    }
}
