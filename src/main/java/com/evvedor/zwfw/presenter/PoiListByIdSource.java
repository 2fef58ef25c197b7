package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Poi;

import io.reactivex.d_2;

import java.util.List;

class PoiListByIdSource implements io.reactivex.e<List<Poi>> {
  final HomePresenter presenter;
  final Integer categoryId;

  PoiListByIdSource(HomePresenter presenter, Integer categoryId) {
    this.presenter = presenter;
    this.categoryId = categoryId;
  }

  @Override
  public void a(d_2<List<Poi> > emitter) {
    // The category's POIs are emitted without a null check and without an error branch.
    emitter.a(presenter.poiDao.getPoisByCategory(categoryId));
    emitter.c_();
  }
}
