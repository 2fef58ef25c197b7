/*
 * Emits whatever the DAO returns for a parent id's sub-districts and completes; there is no
 * empty-result branch, so an empty list is emitted like any other.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.ObservableEmitter;

import java.util.List;

class DistrictCacheSource implements io.reactivex.ObservableOnSubscribe<List<District>> {
  final DistrictPresenter presenter;
  final Integer parentId;

  DistrictCacheSource(DistrictPresenter presenter, Integer parentId) {
    this.presenter = presenter;
    this.parentId = parentId;
  }

  @Override
  public void subscribe(ObservableEmitter<List<District> > emitter) {
    emitter.onNext(presenter.districtDao.getSubDistricts(parentId));
    emitter.onComplete();
  }
}
