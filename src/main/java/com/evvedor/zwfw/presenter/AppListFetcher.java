/*
 * Chooses where an app list comes from on a refresh flag: when true the filter fetches apps for
 * the district key, errors are replaced by AppsErrorFallback's result, and the list is mapped
 * through AppFilterFunction; otherwise the list cached under cacheKey is read.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import java.util.List;

class AppListFetcher implements io.reactivex.functions.Function<Boolean, io.reactivex.ObservableSource<List<App>>> {
    final AppListFilter appListFilter;
    final String key;
    final String cacheKey;

    AppListFetcher(AppListFilter appListFilter, String key, String cacheKey) {
        this.appListFilter = appListFilter;
        this.key = key;
        this.cacheKey = cacheKey;
    }

    @Override
    public io.reactivex.ObservableSource<List<App>> apply(Boolean needRefresh) {
        if (needRefresh) {
            // The error fallback sits before the map, so a list supplied by AppsErrorFallback also
            // passes through AppFilterFunction.
            return this.appListFilter.fetchAppsByDistrict(this.key)
                    .onErrorResumeNext(new AppsErrorFallback(this))
                    .map(new AppFilterFunction(this));
        } else {
            return this.appListFilter.loadAppsFromCache(this.cacheKey);
        }
    }
}
