package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;

import io.reactivex.ObservableEmitter;

import java.util.List;

class PoiListSource implements io.reactivex.ObservableOnSubscribe<List<Poi>> {
  final HomePresenter presenter;
  final String keyword;

  PoiListSource(HomePresenter presenter, String keyword) {
    this.presenter = presenter;
    this.keyword = keyword;
  }

  @Override
  public void subscribe(ObservableEmitter<List<Poi> > emitter) {
    // The searchPois result for the keyword is emitted without a null check and without an error
    // branch.
    emitter.onNext(presenter.poiDao.searchPois(keyword, true));
    emitter.onComplete();
  }
}
