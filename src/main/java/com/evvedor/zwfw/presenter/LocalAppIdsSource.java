package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONArray;
import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.d_2;

import java.util.List;

class LocalAppIdsSource implements io.reactivex.e<List<Integer>> {
	final UserPresenter presenter;

	LocalAppIdsSource(UserPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void a(d_2<List<Integer>> e) {
		String appIds = presenter.userDao.getString("localappids");
		// A missing or empty value is reported as no_data, not as an empty list. Otherwise the
		// stored JSON array is emitted once and the stream completes.
		if (StringUtils.isNotEmpty(appIds)) {
			e.a(((JSONArray) JSONArray.parse(appIds)).toJavaList(Integer.class));
			e.c_();
		} else {
			e.a(Error.create(ErrorEnum.no_data));
		}
	}
}
