/*
 * Reads back the app ids kept under localappids and emits them as one Integer list.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.ObservableEmitter;

import java.util.List;

class LocalAppIdsSource implements io.reactivex.ObservableOnSubscribe<List<Integer>> {
	final UserPresenter presenter;

	LocalAppIdsSource(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void subscribe(ObservableEmitter<List<Integer>> e) {
		String appIds = presenter.userDao.getStringOrNull("localappids");
		// A missing or empty value fails with no_data instead of emitting an empty list, so
		// callers get an error rather than zero ids.
		if (StringUtils.isNotEmpty(appIds)) {
			// For example, the stored text [3,7] becomes the list [3, 7].
			e.onNext(((JSONArray) JSONArray.parse(appIds)).toJavaList(Integer.class));
			e.onComplete();
		} else {
			e.onError(Error.create(ErrorEnum.no_data));
		}
	}
}
