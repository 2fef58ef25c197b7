package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.List;

class AppFilterFunction implements io.reactivex.functions.Function<List<App>, List<App>> {
	final AppListFetcher filter;

	AppFilterFunction(AppListFetcher filter) {
		this.filter = filter;
	}

	@Override
	public List<App> apply(List<App> apps) {
		// An empty cacheKey means no filtering; otherwise only apps matching the codes in cacheKey
		// are kept.
		return StringUtils.isEmpty(filter.cacheKey) ? apps : AppListFilter.filterAppsByCodes(apps, filter.cacheKey);
	}
}
