/*
 * Given the refresh flag, loads a district's cached sub-districts by its id and hands that list,
 * with the flag, to SubareaListMapper, which decides whether the server is asked as well.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import java.util.List;

class DistrictSubareaLoader implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<List<District>>> {
  final DistrictPresenter presenter;
  final District district;

  DistrictSubareaLoader(DistrictPresenter presenter, District district) {
    this.presenter = presenter;
    this.district = district;
  }


  @Override
  public io.reactivex.ObservableSource<List<District>> apply(final Boolean forceRefresh) {
    return
        presenter.loadSubDistricts(district.getId())
            .flatMap(new SubareaListMapper(this, forceRefresh));
  }
}
