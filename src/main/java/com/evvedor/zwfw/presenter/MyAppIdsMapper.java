/*
 * Chooses where a logged-in user's app ids come from, using the userappids_<uid> entry as a
 * per-user cache.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

class MyAppIdsMapper implements io.reactivex.functions.Function<User, io.reactivex.ObservableSource<List<Integer>>> {
	final UserPresenter presenter;
	final boolean refresh;

	MyAppIdsMapper(UserPresenter presenter, boolean refresh) {
		this.presenter = presenter;
		this.refresh = refresh;
	}

	@Override
	public io.reactivex.ObservableSource<List<Integer>> apply(User user) {
		String idsJson = presenter.userDao.getStringOrNull("userappids_" + user.getUid());
		// There are three cases. If refresh is set or no entry exists, the ids are fetched from
		// the server, saved, and fall back on error. An empty entry uses the local ids. Otherwise
		// the JSON is parsed, so [1,2] gives [1, 2].
		if (refresh || idsJson == null) {
			return presenter.fetchMyAppIds(false).doOnNext(new MyAppIdsSaveConsumer (this, user)).onErrorResumeNext(new MyAppIdsErrorHandler (this, user));
		} else {
			return (StringUtils.isEmpty(idsJson) ? presenter.getLocalAppIds() : Observable.just(((JSONArray)JSONArray.parse(idsJson)).toJavaList(Integer.class)));
		}
	}
}
