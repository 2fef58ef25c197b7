/*
 * Second step of an avatar upload: takes the file id the upload returned, sets it as the head
 * picture, and afterwards updates the locally saved user.
 */
package com.evvedor.zwfw.presenter;

class HeadPictureMapper implements io.reactivex.functions.Function<Integer, io.reactivex.ObservableSource<Integer>> {
	final UserPresenter presenter;

	HeadPictureMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public io.reactivex.ObservableSource<Integer> apply(final Integer fileId) {
		return presenter.setHeadPicture(fileId, false).doAfterNext(new HeadPictureSaveConsumer(this, fileId));
	}
}
