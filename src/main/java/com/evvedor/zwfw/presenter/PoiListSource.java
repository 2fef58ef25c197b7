package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;

import io.reactivex.ObservableEmitter;

import java.util.List;

class PoiListSource implements io.reactivex.ObservableOnSubscribe<List<Poi>> {
  final HomePresenter presenter;
  final String districtCode;

  PoiListSource(HomePresenter presenter, String districtCode) {
    this.presenter = presenter;
    this.districtCode = districtCode;
  }

  @Override
  public void subscribe(ObservableEmitter<List<Poi> > emitter) {
    // The searchPois result for the district is emitted without a null check and without an error
    // branch.
    emitter.onNext(presenter.poiDao.searchPois(districtCode, true));
    emitter.onComplete();
  }
}
