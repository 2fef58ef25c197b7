/*
 * Styles the city name cell of the district list: the activity's selected district gets the
 * background colour and primary-coloured text, any other gets no background and normal text, and
 * then the base binder fills in the data.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.TextView;

import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.zhuji.R;

class DistrictStateBinder extends ViewBinder {
	final SelectDistrictActivity activity;

	DistrictStateBinder(SelectDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bind(View view, Object data, Object object) {
		if (view.getId() == R.id.city_name
				&& object instanceof District) {
			// Compared by reference, so only the very same District object counts as selected.
			if (activity.selectedDistrict == object)
				view.setBackgroundColor(activity.getResources().getColor(R.color.background));
			else
				view.setBackground(null);
			if (view instanceof TextView) {
				int color = R.color.text_color;
				if (activity.selectedDistrict == object)
					color = R.color.colorPrimary;
				((TextView) view).setTextColor(activity.getResources().getColor(color));
			}
		}
		super.bind(view, data, object);
	}
}
