package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import java.util.List;

class AppListFetcher implements io.reactivex.b.f<Boolean, io.reactivex.f<List<App>>> {
    final AppListFilter appListFilter;
    final String key;
    final String cacheKey;

    AppListFetcher(AppListFilter appListFilter, String key, String cacheKey) {
        this.appListFilter = appListFilter;
        this.key = key;
        this.cacheKey = cacheKey;
    }

    /**
     * When true, fetches apps by district key with AppsErrorFallback attached before
     * AppFilterFunction. Otherwise reads the cache under cacheKey, which is separate from key.
     */
    @Override
    public io.reactivex.f<List<App>> a(Boolean available) {
        if (available) {
            return this.appListFilter.fetchAppsByDistrict(this.key)
                    .c(new AppsErrorFallback(this))
                    .b(new AppFilterFunction(this));
        } else {
            return this.appListFilter.loadAppsFromCache(this.cacheKey);
        }
    }
}
