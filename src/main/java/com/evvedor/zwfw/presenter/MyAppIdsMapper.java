package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.c_2;

import java.util.List;

class MyAppIdsMapper implements io.reactivex.b.f<User, io.reactivex.f<List<Integer>>> {
	final UserPresenter presenter;
	final boolean refresh;

	MyAppIdsMapper(UserPresenter presenter, boolean refresh) {
		this.presenter = presenter;
		this.refresh = refresh;
	}

	@Override
	public io.reactivex.f<List<Integer>> a(User user) {
		String idsJson = presenter.userDao.getString("userappids_" + user.getUid());
		// Null means never stored, so the server is asked; refresh forces that too. An empty
		// string marks an earlier no_data answer and falls back to the local list.
		if (refresh || idsJson == null) {
			return presenter.fetchMyAppIds(false).b(new MyAppIdsSaveConsumer (this, user)).c(new MyAppIdsErrorHandler (this, user));
		} else {
			return (StringUtils.isEmpty(idsJson) ? presenter.getLocalAppIds() : c_2.a(((JSONArray)JSONArray.parse(idsJson)).toJavaList(Integer.class)));
		}
	}
}
