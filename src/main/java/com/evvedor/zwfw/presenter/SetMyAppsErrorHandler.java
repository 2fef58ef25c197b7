/*
 * Recovery for a direct upload of the app id list. A token-invalid Error triggers one uploadMyApps
 * with refresh set, which fetches a new token first and has no such handler, so it does not loop.
 * Other errors are re-emitted.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

class SetMyAppsErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<Boolean>> {
	final UserPresenter presenter;
	final List appIds;

	SetMyAppsErrorHandler(UserPresenter presenter, List appIds) {
		this.presenter = presenter;
		this.appIds = appIds;
	}
	@Override
	public io.reactivex.ObservableSource<Boolean> apply(Throwable throwable) {
		LogUtils.debug("UserPersenter", "setMyApps：{}", throwable.getMessage());
		if (throwable instanceof Error && ((Error) throwable).isTokenInvalid())
			return presenter.uploadMyApps(appIds, true);
		return Observable.error(throwable);
	}
}
