/*
 * Decides what a failed sub-district request turns into: when the remote load was needed because
 * the cache was empty, the error is passed on; when it was only a forced refresh, the cached list
 * already in hand is emitted instead.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

class SubareaErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<List<District>>> {
  final SubareaListMapper mapper;
  final boolean needLoad;
  final List list;

  SubareaErrorHandler(SubareaListMapper mapper, boolean needLoad, List list) {
    this.mapper = mapper;
    this.needLoad = needLoad;
    this.list = list;
  }

  @Override
  public io.reactivex.ObservableSource<List<District>> apply(Throwable throwable) {
    LogUtils.info("testlog", "getSubAreas error", throwable);

    return needLoad ? Observable.error(throwable) : Observable.just(list);
  }
}
