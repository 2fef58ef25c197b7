package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

import java.util.List;

class AppIdsFetchMapper implements io.reactivex.b.f<String, io.reactivex.f<List<Integer>>> {
	final UserPresenter presenter;

	AppIdsFetchMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public io.reactivex.f<List<Integer>> a(String s) {
		// Fetches favorites with the token just produced by refreshToken.
		return ApiClient.getFavorites(s);
	}
}
