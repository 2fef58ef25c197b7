package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.model.App;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

class ErrorToAppsFunction implements Function<Throwable, io.reactivex.ObservableSource<List<App>>> {
	final HomeFragment fragment;
	final boolean refresh;

	ErrorToAppsFunction(HomeFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public io.reactivex.ObservableSource<List<App>> apply(Throwable err) {
		// Only a no_data error falls back to loading apps with null ids. Any other error is handed
		// to Observable.error.
		if (err instanceof com.evvedor.zwfw.exception.Error
				&& ((com.evvedor.zwfw.exception.Error) err).is(ErrorEnum.no_data)) {
			return fragment.appPresenter.getAppsByIds(null, refresh);
		} else {
			return Observable.error(err);
		}
	}

}
