/*
 * Takes the token emitted by refreshToken and uploads the app id list with it. uploadMyApps uses
 * it only when no token is held or a refresh is asked for.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

import java.util.List;

class SetMyAppsRemoteMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Boolean>> {
	final UserPresenter presenter;
	final List appIds;

	SetMyAppsRemoteMapper(UserPresenter presenter, List appIds) {
		this.presenter = presenter;
		this.appIds = appIds;
	}
	@Override
	public io.reactivex.ObservableSource<Boolean> apply(String s) {
		return ApiClient.setMyApps(s, appIds);
	}
}
