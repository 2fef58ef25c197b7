/*
 * Recovers from a failed day-focus request by logging it and reading the cache for the same area
 * code, handing over the error to be re-raised if nothing is cached.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.utils.LogUtils;

class DayFocusErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<DayFocus>> {

  final DayFocusFetchMapper mapper;

  DayFocusErrorHandler(DayFocusFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public io.reactivex.ObservableSource<DayFocus> apply(Throwable throwable) {
    LogUtils.info("getDayFocus", "获取今日关注数据异常", throwable);
    return mapper.presenter.loadDayFocusFromCache(mapper.key, throwable);
  }
}
