/*
 * Receives a long press on a row; returning true consumes it.
 */
package com.evvedor.zwfw.view;

import android.view.View;

interface OnItemLongClickListener<T>{
	boolean onItemLongClick(View view, int position, T model);
}
