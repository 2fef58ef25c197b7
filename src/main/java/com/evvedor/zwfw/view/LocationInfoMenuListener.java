/*
 * Navigation menu for LocationInfoActivity: action 0 passes the activity's target point to
 * MapNavigator's Amap route, action 1 to its Baidu route; other indexes and the item object are
 * ignored.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.MapNavigator;

class LocationInfoMenuListener implements OnItemActionListener {
    final LocationInfoActivity activity;

    LocationInfoMenuListener(LocationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int i, Object obj) {
        switch (i) {
            case 0:
                MapNavigator.navigateWithAmap(this.activity, this.activity.targetLatLng);
                return;
            case 1:
                MapNavigator.navigateWithBaidu(this.activity, this.activity.targetLatLng);
                return;
            default:
                return;
        }
    }
}
