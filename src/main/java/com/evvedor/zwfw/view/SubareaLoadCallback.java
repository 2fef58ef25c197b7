/*
 * Observes a subarea load for one parent district. A waiting dialog shows on subscribe and closes
 * on completion or on error, where a non-cancelable prompt shows the error message. Each delivered
 * list gets a leading station entry that carries the parent's code; the list is then cached on the
 * parent and replaces the lower list's items.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

/**
 * 子级区域加载完毕回调
 */
class SubareaLoadCallback implements io.reactivex.Observer {
	final SelectDistrictActivity activity;
	private District parentDistrict;

	SubareaLoadCallback(SelectDistrictActivity activity, District district) {
		this.activity = activity;
		this.parentDistrict = district;
	}

	@Override
	public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
		WattingDialog.showWithoutMessage(activity.getFragmentManager(), activity.tag);
	}

	@Override
	public void onError(Throwable throwable) {
		LogUtils.info(activity.tag, "子级区域加载失败", throwable);
		PromptDialog.createNonCancelable(com.evvedor.zwfw.exception.Error.getErrorMsg(throwable,"数据加载失败"))
				.show(activity.getFragmentManager(), activity.tag);
		WattingDialog.dismissCurrent();
	}

	public void attachSubareas(List<District> subareas) {
		District station = new District();
		String name = parentDistrict.getName();
		// Uses the last character of the parent's name, e.g. a name ending in 市 gives 市级站点.
		station.setName(name.charAt(name.length() - 1) + "级站点");
		station.setCode(parentDistrict.getCode());
		subareas.add(0, station);
		parentDistrict.setSubareas(subareas);

		activity.districtAdapter.setItems(subareas);
		activity.districtAdapter.notifyDataSetChanged();
		activity.districtListView.scrollToPosition(0);
	}

	@Override
	public void onNext(Object item) {
		// This is a raw Observer, so the item is cast to a District list without a type check.
		attachSubareas((List<District>) item);
	}

	@Override
	public void onComplete() {
		WattingDialog.dismissCurrent();
	}
}
