package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class UserRefreshTrigger implements Function<String, ObservableSource<User>> {

	@Override
	public ObservableSource<User> apply(String token) {
		// Ignores the incoming token and always yields fetchUser called with false.
		return this.presenter.fetchUser(false);
	}
	
	UserRefreshTrigger(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
