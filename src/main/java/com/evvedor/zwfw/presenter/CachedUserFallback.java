package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Date;

class CachedUserFallback implements Function<Throwable, ObservableSource<User>> {

	@Override
	public ObservableSource<User> apply(Throwable error) {
		// A failure still counts as a fetch: lastFetch is stamped before falling back to the local
		// user; with none stored, the original error is re-emitted.
		this.presenter.lastFetch = new Date();
		User user = this.presenter.getLocalUser();
        return user == null ? Observable.<User>error(error) : Observable.just(user);
	}
	
	CachedUserFallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;

}
