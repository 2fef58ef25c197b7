/*
 * Hides the soft keyboard as soon as the user starts dragging the result list, so results can be
 * scrolled without the keyboard over them.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardScrollListener extends RecyclerView.OnScrollListener {
	final SearchActivity activity;

	HideKeyboardScrollListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// These checks keep hideSoftInputFromWindow from running with no service, no focused
			// view, or a focused view with no window token.
			if (imm != null && imm.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
}
