/*
 * Saves each fetched day-focus record under its area code, then writes its version and lifetime
 * under the FOCUS cache type for the same key.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.DayFocus;

class DayFocusSaveConsumer implements io.reactivex.functions.Consumer<DayFocus> {
  final DayFocusFetchMapper mapper;

  DayFocusSaveConsumer(DayFocusFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public void accept(DayFocus dayFocus) {
    mapper.presenter.dayFocusDao.saveDayFocus(mapper.key, dayFocus);
    mapper.presenter.versionDao.insertVersion(CacheType.FOCUS,
        mapper.key,
        dayFocus.getVersion(),
        dayFocus.getLivetime());
  }
}
