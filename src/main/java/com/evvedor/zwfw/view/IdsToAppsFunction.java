/*
 * Turns a list of app ids into the app observable from the fragment's app presenter, passing on
 * the refresh flag fixed at construction. A null id list is passed through as is.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;

import io.reactivex.functions.Function;

import java.util.List;

class IdsToAppsFunction implements Function<List<Integer>, io.reactivex.ObservableSource<List<App>>> {
	final HomeFragment fragment;
	final boolean refresh;

	IdsToAppsFunction(HomeFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public io.reactivex.ObservableSource<List<App>> apply(List<Integer> ids) {
		return fragment.appPresenter.getAppsByIds(ids, refresh);
	}

}
