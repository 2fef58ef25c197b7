package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

class UserByTokenMapper implements io.reactivex.b.f<String, io.reactivex.f<User>> {
	final UserPresenter presenter;

	UserByTokenMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.f<User> a(String s) {
		// Loads the user with the token just produced by refreshToken.
		return presenter.fetchUserByToken(s);
	}
}
