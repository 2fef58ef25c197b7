/*
 * Side effect run for each fetched user: stamps lastFetch for the five-minute staleness check,
 * keeps the user in memory, and saves it to storage.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

import java.util.Date;

class UserFetchConsumer implements io.reactivex.functions.Consumer<User> {
	final UserPresenter presenter;

	UserFetchConsumer(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void accept(User u) {
		presenter.lastFetch = new Date();
		presenter.user = u;
		presenter.userDao.saveUser(u);
	}
}
