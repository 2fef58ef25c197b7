/*
 * Builds the location stream for one district from a refresh flag. The remote branch subscribes on
 * the presenter's scheduler, saves each received location through LocationCacheSaver, and on any
 * error hands over to LocationErrorFallback, which passes the failure on to loadLocationFromCache.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;

/**
 * Picks the location source for a district: remote when the Boolean is true, otherwise the
 * presenter's loadLocationFromCache with no error.
 */
class LocationFetcher implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<Location>> {
    final HomePresenter presenter;
    final District district;

    LocationFetcher(HomePresenter presenter, District district) {
        this.presenter = presenter;
        this.district = district;
    }

    @Override
    public io.reactivex.ObservableSource<Location> apply(Boolean needRefresh) {
        if (needRefresh) {
            // Saving sits before the error handler, so a location served by the fallback is not
            // written back to the cache.
            return ApiClient.getLocation(district.getAreacode())
                    .subscribeOn(this.presenter.scheduler)
                    .doOnNext(new LocationCacheSaver(this))
                    .onErrorResumeNext(new LocationErrorFallback(this));
        } else {
            return presenter.loadLocationFromCache(district.getAreacode(), null);
        }
    }
}
