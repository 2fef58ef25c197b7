/*
 * Handles a tap on the upper district list: makes the tapped district the activity's selected one,
 * refreshes the city list so the highlight moves, and shows that district's subareas in the lower
 * list, scrolled to the top.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

/**
 * 选中本级区域 → 选中内级区域
 */
class DistrictSelectListener implements OnItemClickListener {
	final SelectDistrictActivity activity;

	DistrictSelectListener(SelectDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position, Object object) {
		if (object instanceof District) {
			activity.selectedDistrict = (District) object;
			activity.cityAdapter.notifyDataSetChanged();

			List<District> subareas = activity.selectedDistrict.getSubareas();
			// Subareas not loaded yet: SubareaLoadCallback fills the list on the main thread once
			// the request returns, and the lines below meanwhile pass the null list to the
			// adapter.
			if (subareas == null) {
				LogUtils.error(activity.tag, "load {} children", activity.selectedDistrict.getAreacode());
				activity.districtPresenter.loadSubareas(activity.selectedDistrict)
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new SubareaLoadCallback(activity, activity.selectedDistrict));// regist observer
			}
			activity.districtAdapter.setItems(subareas);
			activity.districtAdapter.notifyDataSetChanged();
			activity.districtListView.scrollToPosition(0);
		}
	}
}
