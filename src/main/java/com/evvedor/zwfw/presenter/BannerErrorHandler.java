/*
 * Turns a failed banner request into a cache read for the same area code, logging the error and
 * passing it on so it is re-raised if the cache is also empty.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Banners;
import com.evvedor.zwfw.utils.LogUtils;

class BannerErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<Banners>> {
  final BannerFetchMapper mapper;

  BannerErrorHandler(BannerFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public io.reactivex.ObservableSource<Banners> apply(Throwable throwable) {
    LogUtils.info("getBanner", "获取横幅失败", throwable);
    return mapper.presenter.loadBannersFromCache(mapper.key, throwable);
  }
}
