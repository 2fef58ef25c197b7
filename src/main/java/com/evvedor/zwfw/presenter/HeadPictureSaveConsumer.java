/*
 * Runs after the server answers the head-picture call and rebuilds the user's picture URL from the
 * idm_host string resource and the file id.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.zhuji.R;

class HeadPictureSaveConsumer implements io.reactivex.functions.Consumer<Integer>{
	final HeadPictureMapper parent;
	final Integer fileId;

	HeadPictureSaveConsumer(HeadPictureMapper parent, Integer fileId) {
		this.parent = parent;
		this.fileId = fileId;
	}

	@Override
	public void accept(Integer code) {
		// The local user is rewritten only when the returned code is not 1. For example, code 0
		// with file id 42 saves idm_host + /servlet/file/download/42, while code 1 saves nothing.
		if (!code.equals(1)) {
			User user = parent.presenter.getUser();
			user.setHeadpicture(AppManager.getContext().getResources().getString(R.string.idm_host) + "/servlet/file/download/" + fileId);
			parent.presenter.userDao.saveUser(user);
		}
	}
}
