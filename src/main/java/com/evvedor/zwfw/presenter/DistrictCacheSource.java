package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.d_2;

import java.util.List;

/**
 * Hands districtDao's result for parentId to the emitter. Unlike the banner and weather sources,
 * there is no branch that reports an error.
 */
class DistrictCacheSource implements io.reactivex.e<List<District>> {
  final DistrictPresenter presenter;
  final Integer parentId;

  DistrictCacheSource(DistrictPresenter presenter, Integer parentId) {
    this.presenter = presenter;
    this.parentId = parentId;
  }

  @Override
  public void a(d_2<List<District> > emitter) {
    emitter.a(presenter.districtDao.getDistricts(parentId));
    emitter.c_();
  }
}
