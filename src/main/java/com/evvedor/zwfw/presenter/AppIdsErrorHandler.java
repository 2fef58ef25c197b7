/*
 * Recovery step for the direct my-app-ids request. A token-invalid Error triggers one more
 * fetchMyAppIds(true), which gets a new token first and installs no such handler, so it cannot
 * loop. Any other failure is logged and re-emitted unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

class AppIdsErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<List<Integer>>> {
	final UserPresenter presenter;

	AppIdsErrorHandler(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.ObservableSource<List<Integer>> apply(Throwable throwable) {
		LogUtils.debug("UserPersenter", "请求票据失败：{}", throwable.getMessage());
		if (throwable instanceof Error && ((Error) throwable).isTokenInvalid())
			return presenter.fetchMyAppIds(true);
		return Observable.error(throwable);
	}
}
