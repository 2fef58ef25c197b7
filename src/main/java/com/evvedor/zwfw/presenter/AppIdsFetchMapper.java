package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

import java.util.List;

class AppIdsFetchMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<List<Integer>>> {
	final UserPresenter presenter;

	AppIdsFetchMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.ObservableSource<List<Integer>> apply(String s) {
		// Fetches my app ids with the token just produced by refreshToken.
		return ApiClient.getMyApps(s);
	}
}
