package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;

/**
 * Picks the location source for a district: remote when the Boolean is true, otherwise the
 * presenter's fetchLocation with no error.
 */
class LocationFetcher implements io.reactivex.b.f<Boolean, io.reactivex.f<Location>> {
    final HomePresenter presenter;
    final District district;

    LocationFetcher(HomePresenter presenter, District district) {
        this.presenter = presenter;
        this.district = district;
    }

    @Override
    public io.reactivex.f<Location> a(Boolean available) {
        if (available) {
            return ApiClient.getLocation(district.getAreacode())
                    .b(this.presenter.scheduler)
                    .b(new LocationCacheSaver(this))
                    .c(new LocationErrorFallback(this));
        } else {
            return presenter.fetchLocation(district.getAreacode(), null);
        }
    }
}
