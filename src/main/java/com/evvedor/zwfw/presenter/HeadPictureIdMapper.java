package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class HeadPictureIdMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Integer>> {
	final UserPresenter presenter;
	final Integer fileId;

	HeadPictureIdMapper(UserPresenter presenter, Integer fileId) {
		this.presenter = presenter;
		this.fileId = fileId;
	}
	@Override
	public io.reactivex.ObservableSource<Integer> apply(String s) {
		// Uses the token just produced by refreshToken, with the same id as the direct call in
		// setHeadPicture.
		return ApiClient.setHeadPicture(s, fileId);
	}
}
