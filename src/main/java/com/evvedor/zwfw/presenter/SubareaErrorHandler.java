package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.c_2;

import java.util.List;

class SubareaErrorHandler implements io.reactivex.b.f<Throwable, io.reactivex.f<List<District>>> {
  final SubareaListMapper mapper;
  final boolean needLoad;
  final List list;

  SubareaErrorHandler(SubareaListMapper mapper, boolean needLoad, List list) {
    this.mapper = mapper;
    this.needLoad = needLoad;
    this.list = list;
  }

  @Override
  public io.reactivex.f<List<District>> a(Throwable throwable) {
    LogUtils.info("testlog", "getSubAreas error", throwable);

    // A failure is passed on only if the cache was empty and children were expected. A failed
    // forced refresh returns the cached list instead.
    return needLoad ? c_2.a(throwable) : c_2.a(list);
  }
}
