package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;

import java.util.List;

class PoiListFetcher implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<List<Poi>>> {
    final HomePresenter presenter;
    final PoiCategory category;

    PoiListFetcher(HomePresenter presenter, PoiCategory category) {
        this.presenter = presenter;
        this.category = category;
    }

    /**
     * When true, loads the category's POIs remotely. Keep PoiCoordinateConverter ahead of
     * PoiCacheSaver so saved POIs carry converted coordinates. Any failure falls back to
     * loadPoisFromCache.
     */
    @Override
    public io.reactivex.ObservableSource<List<Poi>> apply(Boolean needRefresh) {
        if (needRefresh) {
            return ApiClient.getPois(this.category.getId())
                    .observeOn(this.presenter.scheduler)
                    .map(new PoiCoordinateConverter(this))
                    .doOnNext(new PoiCacheSaver(this))
                    .map(new PoiExtractor(this))
                    .onErrorResumeNext(new PoiListErrorFallback(this));
        } else {
            return this.presenter.loadPoisFromCache(this.category.getId());
        }
    }
}
