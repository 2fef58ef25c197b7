/*
 * Maps the freshness flag to a day-focus source: true fetches from the server, saves on the
 * presenter's scheduler and falls back to the cache on failure; false reads the cache directly.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.DayFocus;

class DayFocusFetchMapper implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<DayFocus>> {
  final HomePresenter presenter;
  final String key;

  DayFocusFetchMapper(HomePresenter presenter, String key) {
    this.presenter = presenter;
    this.key = key;
  }

  @Override
  public io.reactivex.ObservableSource<DayFocus> apply(Boolean needRefresh) {
    // In the false branch the null error means an empty cache fails with no_data.
    return needRefresh?
        ApiClient.getDayFocus(key)
            .observeOn(presenter.scheduler)
            .doOnNext(new DayFocusSaveConsumer(this))
            .onErrorResumeNext(new DayFocusErrorHandler(this))
        : presenter.loadDayFocusFromCache(key, null);
  }
}
