/*
 * Emits the cached POIs of one category and completes; with no empty-result branch, an empty list
 * reaches the subscriber as a normal result rather than an error.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;

import io.reactivex.ObservableEmitter;

import java.util.List;

class PoiListByIdSource implements io.reactivex.ObservableOnSubscribe<List<Poi>> {
  final HomePresenter presenter;
  final Integer categoryId;

  PoiListByIdSource(HomePresenter presenter, Integer categoryId) {
    this.presenter = presenter;
    this.categoryId = categoryId;
  }

  @Override
  public void subscribe(ObservableEmitter<List<Poi> > emitter) {
    emitter.onNext(presenter.poiDao.getPoisByCategory(categoryId));
    emitter.onComplete();
  }
}
