/*
 * Decides where to find one app by key, given whether cached app data has expired: expired data
 * means a district fetch searched by AppKeyMatcher, fresh data means a direct cache read.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class AppLookupFunction implements Function<Boolean, ObservableSource<App>>
{

    @Override
    public ObservableSource<App> apply(Boolean dataExpired)
    {
        if (dataExpired.booleanValue())
        {
            // onErrorResumeNext comes after flatMap, so a no_data miss from the matcher falls back
            // to the cache exactly like a failed network fetch.
            return presenter.fetchAppsByDistrict(groupKey).flatMap(new AppKeyMatcher(this)).onErrorResumeNext(new AppRefreshFallback(this));
        }
        else
        {
            return presenter.loadAppFromCache(appKey);
        }
    }

    AppLookupFunction(AppListFilter presenter, String groupKey, String appKey)
    {
        this.presenter = presenter;
        this.groupKey = groupKey;
        this.appKey = appKey;
    }

    final AppListFilter presenter;
    final String groupKey;
    final String appKey;

}
