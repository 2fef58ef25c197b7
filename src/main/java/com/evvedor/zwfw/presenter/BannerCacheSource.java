/*
 * Emits the banners stored under one area code, wrapped in a new Banners object, or fails when the
 * DAO returns null. An empty list is not treated as missing and is emitted as data.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.model.Banner;
import com.evvedor.zwfw.model.Banners;

import io.reactivex.ObservableEmitter;

import java.util.List;

class BannerCacheSource implements io.reactivex.ObservableOnSubscribe<Banners> {
  final HomePresenter presenter;
  final String key;
  final Throwable error;

  BannerCacheSource(HomePresenter presenter, String key, Throwable error) {
    this.presenter = presenter;
    this.key = key;
    this.error = error;
  }

  @Override public void subscribe(ObservableEmitter<Banners> emitter) {
    List<Banner> list = presenter.bannerDao.getBanners(key);
    if (list != null) {
      Banners banners = new Banners();
      banners.setBanners(list);
      emitter.onNext(banners);
      emitter.onComplete();
    } else {
      // When this read follows a failed network request, the original error is re-raised; when
      // there is no such error, no_data is raised.
      emitter.onError(error != null ? error : com.evvedor.zwfw.exception.Error.create(ErrorEnum.no_data));
    }
  }
}
