package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.functions.Function;

import java.util.List;

class AppsFilterMapper implements Function<List<App>, List<App>> {

	@Override
	public List<App> apply(List<App> list) {
		// Orders the fetched list with sortAppsByShowType against the app ids held by the
		// parent refresh function.
		return AppListFilter.sortAppsByShowType(list, parent.appIds);
	}
	
	AppsFilterMapper(AppsRefreshFunction parent) {
        this.parent = parent;
    }

    final AppsRefreshFunction parent;
}
