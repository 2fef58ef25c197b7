/*
 * Narrows an app list to the codes held in the fetcher's cacheKey, which is read on every call,
 * and passes the list through unchanged when that key is empty.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.List;

class AppFilterFunction implements io.reactivex.functions.Function<List<App>, List<App>> {
	final AppListFetcher fetcher;

	AppFilterFunction(AppListFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public List<App> apply(List<App> apps) {
		return StringUtils.isEmpty(fetcher.cacheKey) ? apps : AppListFilter.filterAppsByCodes(apps, fetcher.cacheKey);
	}
}
