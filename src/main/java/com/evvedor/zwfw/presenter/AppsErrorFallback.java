/*
 * Turns a failed app list request into a read of the cached list for the fetcher's cacheKey, after
 * logging the throwable; the original error is dropped, so subscribers see only the cache read's
 * outcome.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class AppsErrorFallback implements Function<Throwable, ObservableSource<List<App>>> {

	@Override
	public ObservableSource<List<App>> apply(Throwable error) {
		LogUtils.info("testlog", "getServices error",error);
		return this.source.appListFilter.loadAppsFromCache(this.source.cacheKey);
	}
	
	AppsErrorFallback(AppListFetcher source) {
        this.source = source;
    }

    final AppListFetcher source;
}
