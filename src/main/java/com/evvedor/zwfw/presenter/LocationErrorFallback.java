package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.utils.LogUtils;

class LocationErrorFallback implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<Location>> {
    final LocationFetcher parent;

    LocationErrorFallback(LocationFetcher parent) {
        this.parent = parent;
    }

    /**
     * Logs the failure, then falls back to loadLocationFromCache for the same area code and hands on the
     * Throwable.
     */
    @Override
    public io.reactivex.ObservableSource<Location> apply(Throwable throwable) {
        LogUtils.info("testlog", "getLocal error", throwable);
        return this.parent.presenter.loadLocationFromCache(this.parent.district.getAreacode(), throwable);
    }
}
