package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import java.util.List;

/**
 * Given the force flag, reads the district's cached subareas by id. SubareaListMapper then decides
 * whether to ask the server.
 */
class DistrictSubareaLoader implements io.reactivex.b.f<Boolean, io.reactivex.f<List<District>>> {
  final DistrictPresenter presenter;
  final District district;

  DistrictSubareaLoader(DistrictPresenter presenter, District district) {
    this.presenter = presenter;
    this.district = district;
  }


  @Override
  public io.reactivex.f<List<District>> a(final Boolean forceRefresh) {
    return
        presenter.loadCachedDistrict(district.getId())
            .a(new SubareaListMapper(this, forceRefresh));
  }
}
