/*
 * Records a fetched district's version and lifetime under the AREA cache type, keyed by its own
 * area code, and then saves the district itself.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.District;

class DistrictSaveConsumer implements io.reactivex.functions.Consumer<District> {
  final DistrictPresenter presenter;

  DistrictSaveConsumer(DistrictPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void accept(District district) {
    presenter.versionDao.insertVersion(CacheType.AREA,
        district.getAreacode(),
        district.getVersion(),
        district.getLivetime());
    presenter.districtDao.saveDistrict(district);
  }
}
