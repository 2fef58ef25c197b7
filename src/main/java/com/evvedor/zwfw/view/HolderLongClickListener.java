/*
 * Forwards a long press on a row to the adapter's itemLongClickListener with the row's current
 * position and its item.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.view.SimpleRecyclerAdapter.MappedViewHolder;

class HolderLongClickListener implements View.OnLongClickListener {
	final MappedViewHolder holder;
	HolderLongClickListener(MappedViewHolder holder) {
		this. holder = holder;
	}
	@Override
	public boolean onLongClick(View v) {
		// Stays false when no listener is set, so the long press is not consumed and the view's
		// default handling goes on.
		boolean handled = false;
		if(holder.adapter.itemLongClickListener != null) {
			int position = holder.getAdapterPosition();
			handled =holder.adapter.itemLongClickListener.onItemLongClick(v, position, holder.adapter.getItem(position));
		}
		return handled;
	}
}
