package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.DayFocus;

class DayFocusSaveConsumer implements io.reactivex.b.e<DayFocus> {
  final DayFocusFetchMapper mapper;

  DayFocusSaveConsumer(DayFocusFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public void a(DayFocus dayFocus) {
    // The day focus is stored before its version under the same area code, with the server's live
    // time.
    mapper.presenter.dayFocusDao.saveDayFocus(mapper.key, dayFocus);
    mapper.presenter.versionDao.saveVersion(CacheType.FOCUS,
        mapper.key,
        dayFocus.getVersion(),
        dayFocus.getLivetime());
  }
}
