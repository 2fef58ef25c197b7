package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class AppsRefreshFunction implements Function<Boolean, ObservableSource<List<App>>> {

    @Override
    public ObservableSource<List<App>> apply(Boolean dataExpired) {
        // Expired: fetch by district, fall back to fetchAppsByIds over appIds on error, then sort
        // against appIds. Fresh: fetchAppsByIds over appIds directly.
        return dataExpired.booleanValue()?this.presenter.fetchAppsByDistrict(this.groupKey).onErrorResumeNext(new AppsRefreshFallback(this)).map(new AppsFilterMapper(this)):this.presenter.fetchAppsByIds(this.appIds);
    }

    AppsRefreshFunction(AppListFilter presenter, String groupKey, List<Integer> appIds) {
        this.presenter = presenter;
        this.groupKey = groupKey;
        this.appIds = appIds;
    }

    final AppListFilter presenter;
    final String groupKey;
    final List<Integer> appIds;

}
