package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class HeadPictureIdMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Integer>> {
	final UserPresenter presenter;
	final Integer appId;

	HeadPictureIdMapper(UserPresenter presenter, Integer appId) {
		this.presenter = presenter;
		this.appId = appId;
	}
	@Override
	public io.reactivex.ObservableSource<Integer> apply(String s) {
		// Uses the token just produced by refreshToken, with the same id as the direct call in
		// fetchHeadPictureId.
		return ApiClient.getUnreadCount(s, appId);
	}
}
