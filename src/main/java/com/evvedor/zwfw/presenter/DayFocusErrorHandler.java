package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.utils.LogUtils;

class DayFocusErrorHandler implements io.reactivex.b.f<Throwable, io.reactivex.f<DayFocus>> {

  final DayFocusFetchMapper mapper;

  DayFocusErrorHandler(DayFocusFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public io.reactivex.f<DayFocus> a(Throwable throwable) {
    LogUtils.info("getDayFocus", "获取今日关注数据异常", throwable);
    // The server error travels on, so an empty cache reports it instead of no_data.
    return mapper.presenter.fetchDayFocus(mapper.key, throwable);
  }
}
