/*
 * Fallback for a failed fetch of the user's app ids: it logs the error and always answers with the
 * local ids from getLocalAppIds.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

class MyAppIdsErrorHandler implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<List<Integer>>> {
	final MyAppIdsMapper parent;
	final User user;

	MyAppIdsErrorHandler(MyAppIdsMapper parent, User user) {
		this.parent = parent;
		this.user = user;
	}

	@Override
	public io.reactivex.ObservableSource<List<Integer>> apply(Throwable throwable) {
		LogUtils.error("UserPersenter", "getMyAppids error", throwable);
		// On no_data the per-user entry is set to an empty string. MyAppIdsMapper then reads that
		// entry as saved but empty and answers from the local ids without a network call, unless
		// refresh is set.
		if (throwable instanceof Error && ((Error) throwable).is(ErrorEnum.no_data))
			parent.presenter.userDao.putString("userappids_" + user.getUid(), "");
		return parent.presenter.getLocalAppIds();
	}
}
