/*
 * Answers a failed user request with the locally stored user when one exists; with none stored it
 * re-emits the original error, and unlike CachedUserFallback it leaves lastFetch untouched.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class UserOrErrorFallback implements Function<Throwable, ObservableSource<User>> {

	@Override
	public ObservableSource<User> apply(Throwable error) {
		User user = this.presenter.getLocalUser();
        return user == null?Observable.error(error):Observable.just(user);
	}
	
	UserOrErrorFallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;
}
