package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.MessageBus;

/**
 * 选中内级区域 → 确定选中
 */
class DistrictPickListener implements OnItemClickListener {
	final SelectDistrictActivity activity;

	DistrictPickListener(SelectDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position, Object object) {
		if (object instanceof District) {
			District district = (District) object;
			// Picking the current district only closes the screen. No location is saved and no
			// event is posted.
			if (!activity.initialCode.equals(district.getCode())) {
				// When the codes match, the selected District object is used instead of the list
				// entry.
				if (activity.selectedDistrict.getCode().equals(district.getCode()))
					district = activity.selectedDistrict;
				// 只有和原来选中地区不同时才变更地区
				UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
				userPresenter.saveLocation(district.getAreacode());

				// Listeners of "location.change" receive the district after its area code has been
				// saved.
				MessageBus.postEvent("location.change", district);
			}
			activity.finish();
		}
	}
}
