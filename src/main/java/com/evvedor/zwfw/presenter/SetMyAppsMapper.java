/*
 * For a logged-in user, uploads the app id list and, on each emitted result, lets
 * SetMyAppsSaveConsumer copy the list into that user's local cache.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.User;

import java.util.List;

class SetMyAppsMapper implements io.reactivex.functions.Function<User, io.reactivex.ObservableSource<Boolean>> {
	final UserPresenter presenter;
	final List appIds;

	SetMyAppsMapper(UserPresenter presenter, List appIds) {
		this.presenter = presenter;
		this.appIds = appIds;
	}
	@Override
	public io.reactivex.ObservableSource<Boolean> apply(User user) {
		return presenter.uploadMyApps(appIds, false).doOnNext(new SetMyAppsSaveConsumer(this, user));
	}
}
