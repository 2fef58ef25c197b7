package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.c_2;

class LogoutErrorHandler implements io.reactivex.b.f<Throwable, io.reactivex.f<Boolean>> {
	final UserPresenter presenter;

	LogoutErrorHandler(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.f<Boolean> a(Throwable throwable) {
		LogUtils.error("testlog", "logout error", throwable);
		// A failed server call still reports true, so callers always see logout as done.
		return c_2.a(true);
	}
}
