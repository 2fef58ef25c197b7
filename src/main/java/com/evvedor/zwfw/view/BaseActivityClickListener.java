/*
 * Sends every click on the view it is attached to into the activity's goBack.
 */
package com.evvedor.zwfw.view;

import android.view.View;

class BaseActivityClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
