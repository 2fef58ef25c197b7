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
		// user.
		this.presenter.lastFetch = new Date();
        return Observable.just(this.presenter.getLocalUser());
	}
	
	CachedUserFallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    final UserPresenter presenter;

}
