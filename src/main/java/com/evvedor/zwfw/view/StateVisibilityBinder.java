/*
 * Shows the select_state view only on the row whose bound data equals the activity's initialCode
 * and hides it with GONE elsewhere; other views go to the base binder.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.zhuji.R;

/**
 * 只有为当前地区时才显示选中状态
 */
class StateVisibilityBinder extends ViewBinder {
	final SelectDistrictActivity activity;

	StateVisibilityBinder(SelectDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bind(View view, Object data, Object object) {
		if (view.getId() == R.id.select_state) {
			view.setVisibility(activity.initialCode.equals(data) ? View.VISIBLE : View.GONE);
		} else
			super.bind(view, data, object);
	}
}
