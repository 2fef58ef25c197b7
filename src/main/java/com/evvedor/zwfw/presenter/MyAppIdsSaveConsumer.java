/*
 * Writes each successfully fetched id list as JSON under userappids_ plus the user's uid.
 * MyAppIdsMapper reads that entry to skip later network calls.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSON;
import com.evvedor.zwfw.model.User;

import java.util.List;

class MyAppIdsSaveConsumer implements io.reactivex.functions.Consumer<List<Integer>> {
	final MyAppIdsMapper parent;
	final User user;

	MyAppIdsSaveConsumer(MyAppIdsMapper parent, User user) {
		this.parent = parent;
		this.user = user;
	}

	@Override
	public void accept(List<Integer> integers) {
		parent.presenter.userDao.putString("userappids_" + user.getUid(), JSON.toJSONString(integers));
	}
}
