/*
 * Forwards a row click to the adapter's itemClickListener, if one is set, with the row's current
 * position and the item at that position.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.view.SimpleRecyclerAdapter.MappedViewHolder;

class HolderClickListener implements View.OnClickListener {
	final MappedViewHolder holder;
	HolderClickListener(MappedViewHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if(holder.adapter.itemClickListener != null) {
			// Read at click time, so the position follows items that moved after binding.
			int position = holder.getAdapterPosition();
			holder.adapter.itemClickListener.onItemClick(v, position, holder.adapter.getItem(position));
		}
	}
}
