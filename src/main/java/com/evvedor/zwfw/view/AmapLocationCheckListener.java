/*
 * Receives AMap location updates for MainActivity; only a non-null fix with a success error code
 * reaches the comparison of the activity district's area code with the fix's adcode.
 */
package com.evvedor.zwfw.view;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

class AmapLocationCheckListener implements AMapLocationListener {
    final MainActivity activity;

    AmapLocationCheckListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (loc != null && loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            String areaCode = this.activity.district.getAreacode();
            areaCode.equals(loc.getAdCode());
        }
    }
}
