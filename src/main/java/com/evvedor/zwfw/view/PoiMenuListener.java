/*
 * Navigation menu for one POI in PoiListActivity: action 0 hands the POI's coordinates to
 * MapNavigator's Amap route, action 1 to its Baidu route, and other indexes do nothing; the item
 * object is not used.
 */
package com.evvedor.zwfw.view;

import com.amap.api.maps2d.model.LatLng;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.utils.MapNavigator;

class PoiMenuListener implements OnItemActionListener {
    final PoiListActivity activity;
    final Poi poi;

    PoiMenuListener(PoiListActivity poiListActivity, Poi poi) {
        this.activity = poiListActivity;
        this.poi = poi;
    }

    @Override
    public void onItemAction(int i, Object o) {
        // Built from latitude then longitude, before the switch, so even ignored indexes read the
        // POI.
        LatLng destination = new LatLng(this.poi.getLatitude(), this.poi.getLongitude());
        switch (i) {
            case 0: {
                MapNavigator.navigateWithAmap(this.activity, destination);
                return;
            }
            case 1: {
                MapNavigator.navigateWithBaidu(this.activity, destination);
                return;
            }
            default: {
                return;
            }
        }
    }
}
