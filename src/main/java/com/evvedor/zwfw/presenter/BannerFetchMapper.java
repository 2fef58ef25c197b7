/*
 * Chooses the banner source from the freshness flag: true requests from the server, saves the
 * result and falls back to the cache on error; false reads the cache directly with no error to
 * forward.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.Banners;

class BannerFetchMapper implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<Banners>> {
  final HomePresenter presenter;
  final String key;

  BannerFetchMapper(HomePresenter presenter, String key) {
    this.presenter = presenter;
    this.key = key;
  }

  @Override
  public io.reactivex.ObservableSource<Banners> apply(Boolean needRefresh) {
    // observeOn comes before doOnNext, so the save and the error fallback run on the presenter's
    // scheduler.
    return needRefresh ?
        ApiClient.getBanners(key)
            .observeOn(presenter.scheduler)
            .doOnNext(new BannerSaveConsumer(this))
            .onErrorResumeNext(new BannerErrorHandler(this))
        : presenter.loadBannersFromCache(key, null);
  }
}
