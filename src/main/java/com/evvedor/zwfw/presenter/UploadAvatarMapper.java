/*
 * First step of uploadAvatar: hands the local file path to ApiClient.uploadFile and emits the
 * Integer the server returns as the file id.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class UploadAvatarMapper implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Integer>> {
	final UserPresenter presenter;

	UploadAvatarMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	/* 将本地新头像上传至服务器，调用外部接口（idm），获取文件id */
	@Override
	public io.reactivex.ObservableSource<Integer> apply(String avatarPath) {
		return ApiClient.uploadFile(avatarPath, 23, null);
	}
}
