/*
 * Turns any logout failure into a logged value of true, so the logout stream never ends in an
 * error. Local data is cleared separately by LogoutFinallyAction.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

class LogoutErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<Boolean>> {
	final UserPresenter presenter;

	LogoutErrorHandler(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.ObservableSource<Boolean> apply(Throwable throwable) {
		LogUtils.error("testlog", "logout error", throwable);
		return Observable.just(true);
	}
}
