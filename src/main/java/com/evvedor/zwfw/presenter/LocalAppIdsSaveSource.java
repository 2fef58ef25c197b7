/*
 * Stores the given app ids as a JSON array under the localappids key, which setMyApps uses when no
 * session exists, and emits a single true once the write returns.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;

import io.reactivex.ObservableEmitter;

import java.util.List;

class LocalAppIdsSaveSource implements io.reactivex.ObservableOnSubscribe<Boolean> {
	final UserPresenter presenter;
	final List appIds;

	LocalAppIdsSaveSource(UserPresenter presenter, List appIds) {
		this.presenter = presenter;
		this.appIds = appIds;
	}

	@Override
	public void subscribe(ObservableEmitter<Boolean> e) {
		presenter.userDao.putString("localappids", JSONArray.toJSONString(appIds));
		e.onNext(true);
		e.onComplete();
	}
}
