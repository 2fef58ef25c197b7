/*
 * Chain step for PoiListActivity: records each emitted District as the activity's current
 * district, then continues with the category presenter's location stream for it, called with
 * false.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;

import io.reactivex.functions.Function;

class DistrictLocationFunction implements Function<District, io.reactivex.ObservableSource<Location>> {
    final PoiListActivity activity;

    DistrictLocationFunction(PoiListActivity poiListActivity) {
        this.activity = poiListActivity;
    }

    @Override
    public io.reactivex.ObservableSource<Location> apply(District district) {
        this.activity.district = district;
        return this.activity.categoryPresenter.getLocation(district, false);
    }
}
