package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.District;

class DistrictSaveConsumer implements io.reactivex.b.e<District> {
  final DistrictPresenter presenter;

  DistrictSaveConsumer(DistrictPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void a(District district) {
    // The AREA version is saved before the district itself. Both are keyed by area code, and the
    // server's live time is stored with the version.
    presenter.versionDao.saveVersion(CacheType.AREA,
        district.getAreacode(),
        district.getVersion(),
        district.getLivetime());
    presenter.districtDao.saveDistrict(district);
  }
}
