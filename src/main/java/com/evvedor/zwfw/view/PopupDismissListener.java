/*
 * Resets the activity window's alpha to 1.0 (fully opaque) when the popup is dismissed; the
 * attributes must be written back with setAttributes for this to take effect.
 */
package com.evvedor.zwfw.view;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final SelectImageActivity activity;

	PopupDismissListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1.0f;
		activity.getWindow().setAttributes(params);
	}
}
