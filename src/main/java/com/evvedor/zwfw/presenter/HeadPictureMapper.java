package com.evvedor.zwfw.presenter;

class HeadPictureMapper implements io.reactivex.b.f<Integer, io.reactivex.f<Integer>> {
	final UserPresenter presenter;

	HeadPictureMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public io.reactivex.f<Integer> a(final Integer appId) {
		// The id from the upload is kept so the consumer can build the picture URL from it.
		return presenter.fetchHeadPictureId(appId, false).a(new HeadPictureSaveConsumer(this, appId));
	}
}
