/*
 * Connects refreshToken to fetchUserByToken, so the user fetched with the new token is also
 * recorded through UserFetchConsumer.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

class UserByTokenMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<User>> {
	final UserPresenter presenter;

	UserByTokenMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.ObservableSource<User> apply(String s) {
		return presenter.fetchUserByToken(s);
	}
}
