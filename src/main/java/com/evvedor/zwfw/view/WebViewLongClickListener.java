/*
 * Leaves long presses unconsumed by returning false, so the view's default long-press handling
 * still runs.
 */
package com.evvedor.zwfw.view;

import android.view.View;

class WebViewLongClickListener implements View.OnLongClickListener{
	final WebViewActivity activity;
	WebViewLongClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
