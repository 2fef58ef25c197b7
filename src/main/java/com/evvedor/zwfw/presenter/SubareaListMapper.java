/*
 * Decides whether a district's sub-districts must come from the server, and if so extracts them
 * from the remote district with a fallback to the cached list.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.District;

import io.reactivex.Observable;

import java.util.List;

class SubareaListMapper implements io.reactivex.functions.Function<List<District>, io.reactivex.ObservableSource<List<District>>> {
  final DistrictSubareaLoader loader;
  final Boolean forceRefresh;

  SubareaListMapper(DistrictSubareaLoader loader, Boolean forceRefresh) {
    this.loader = loader;
    this.forceRefresh = forceRefresh;
  }

  @Override
  public io.reactivex.ObservableSource<List<District>> apply(final List<District>list) {
    // The ternary binds after &&, so needLoad is true only for an empty list with a non-null,
    // non-zero childnum. Example: empty with childnum 3 gives true; empty with 0 or null gives
    // false; any non-empty list gives false.
    boolean needLoad = list.size() == 0 && loader.district.getChildnum() != null ? loader.district.getChildnum() != 0 : false;
    // A forced refresh over a non-empty cache still asks the server, and on failure falls back to
    // that cached list.
    return needLoad || forceRefresh ?
        loader.presenter
            .loadRemoteDistrict(loader.district.getAreacode())
            .map(new SubareasExtractor(this))
            .onErrorResumeNext(new SubareaErrorHandler(this, needLoad, list))
        : Observable.just(list);
  }
}
