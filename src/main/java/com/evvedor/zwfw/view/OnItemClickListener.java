/*
 * Receives a tap on a list row with its position and item.
 */
package com.evvedor.zwfw.view;

import android.view.View;

interface OnItemClickListener<T> {
	void onItemClick(View view, int position, T model);
}
