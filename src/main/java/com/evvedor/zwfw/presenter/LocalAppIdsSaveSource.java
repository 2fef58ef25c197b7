package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;

import io.reactivex.d_2;

import java.util.List;

class LocalAppIdsSaveSource implements io.reactivex.e<Boolean> {
	final UserPresenter presenter;
	final List appIds;

	LocalAppIdsSaveSource(UserPresenter presenter, List appIds) {
		this.presenter = presenter;
		this.appIds = appIds;
	}

	@Override
	public void a(d_2<Boolean> e) {
		// Stores the list for logged-out use, then emits true and completes.
		presenter.userDao.putString("localappids", JSONArray.toJSONString(appIds));
		e.a(true);
		e.c_();
	}
}
