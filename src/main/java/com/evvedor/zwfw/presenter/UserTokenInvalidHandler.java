package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.User;

import io.reactivex.c_2;

class UserTokenInvalidHandler implements io.reactivex.b.f<Throwable, io.reactivex.f<? extends User>> {
	final UserPresenter presenter;

	UserTokenInvalidHandler(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.f<? extends User> a(Throwable throwable) {
		// Only an invalid-token error is retried, once, with a forced refresh; any other throwable
		// is handed back.
		if (throwable instanceof Error && ((Error) throwable).isTokenInvalid())
			return presenter.fetchUser(true);
		return c_2.a(throwable);
	}
}
