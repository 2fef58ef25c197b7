/*
 * Retry step for fetchUser. A token-invalid Error leads to fetchUser(true), which takes a fresh
 * token and has no such handler, so the retry happens only once. Other errors pass through
 * unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.User;

import io.reactivex.Observable;

class UserTokenInvalidHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<? extends User>> {
	final UserPresenter presenter;

	UserTokenInvalidHandler(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.ObservableSource<? extends User> apply(Throwable throwable) {
		if (throwable instanceof Error && ((Error) throwable).isTokenInvalid())
			return presenter.fetchUser(true);
		return Observable.error(throwable);
	}
}
