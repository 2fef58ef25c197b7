package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class AppsRefreshFunction implements Function<Boolean, ObservableSource<List<App>>> {

    @Override
    public ObservableSource<List<App>> apply(Boolean dataExpired) {
        // Expired: fetch by district, fall back to fetchAppsByIds over cachedApps on error, then sort
        // against cachedApps. Fresh: fetchAppsByIds over cachedApps directly.
        return dataExpired.booleanValue()?this.presenter.fetchAppsByDistrict(this.groupKey).onErrorResumeNext(new AppsRefreshFallback(this)).map(new AppsFilterMapper(this)):this.presenter.fetchAppsByIds(this.cachedApps);
    }

    AppsRefreshFunction(AppListFilter presenter, String groupKey, List cachedApps) {
        this.presenter = presenter;
        this.groupKey = groupKey;
        this.cachedApps = cachedApps;
    }

    final AppListFilter presenter;
    final String groupKey;
    final List cachedApps;

}
