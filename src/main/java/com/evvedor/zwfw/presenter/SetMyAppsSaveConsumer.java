/*
 * Mirrors an accepted upload into userappids_<uid>, so later getMyAppIds calls can read the list
 * without a fetch. A false result leaves the cache untouched.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.model.User;

class SetMyAppsSaveConsumer implements io.reactivex.functions.Consumer<Boolean> {
	final SetMyAppsMapper parent;
	final User user;

	SetMyAppsSaveConsumer(SetMyAppsMapper parent, User user) {
		this.parent = parent;
		this.user = user;
	}

	@Override
	public void accept(Boolean success) {
		if (success)
			parent.presenter.userDao.putString("userappids_" + user.getUid(), JSONArray.toJSONString(parent.appIds));
	}
}
