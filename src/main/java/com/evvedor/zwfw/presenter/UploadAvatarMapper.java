package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;

class UploadAvatarMapper implements io.reactivex.b.f<String, io.reactivex.f<Integer>> {
	final UserPresenter presenter;

	UploadAvatarMapper(UserPresenter presenter) {
		this.presenter = presenter;
	}
	/* 将本地新头像上传至服务器，调用外部接口（idm），获取文件id */
	@Override
	public io.reactivex.f<Integer> a(String avatarPath) {
		// Its Integer result is the id that HeadPictureMapper receives.
		return ApiClient.downloadFile(avatarPath, 23, null);
	}
}
