/*
 * Drives drag-to-reorder in the app edit list. Two kinds of row get no movement flags and cannot
 * be a drop target: apps whose showtype equals App.SHOW_FIXED, and the add placeholder, for which
 * the adapter returns null. Swiping is disabled. activity.vibrate() is called each time the helper
 * asks whether long-press drag is enabled. Each accepted move rotates activity.apps by adjacent
 * swaps and then reports the move to appAdapter, so the list and the adapter stay in the same
 * order.
 */
package com.evvedor.zwfw.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.evvedor.zwfw.model.App;

import java.util.Collections;

/**
 * recycleview 拖拽的事件<br />
 * 只有showtype 不为1 的应用可以拖拽<br/>
 * 
 * */
class AppDragCallback extends ItemTouchHelper.Callback {
	
	/**
	 * 所属的Activity
	 * */
	final HomeAppEditActivity activity;

	AppDragCallback(HomeAppEditActivity activity) {
		this.activity = activity;
	}

	/*标志拖拽方向*/
	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		App app = activity.appAdapter.getApp(viewHolder.getAdapterPosition());

		// Zero flags means the holder cannot be dragged at all. Otherwise all four directions are
		// allowed for dragging, and the second argument of 0 allows no swipe.
		return null == app || (app.getShowtype() != null && app.getShowtype() == App.SHOW_FIXED) ? 
				0 : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
				0);
	}
	
	/*禁用滑动删除*/
	@Override
	public boolean isItemViewSwipeEnabled() { 
		return false;
	}
	
	/*拖拽, 当长按列表项的时候开始拖拽的事件*/
	@Override
	public boolean isLongPressDragEnabled() {
		activity.vibrate();
		return true;
	}
	

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int fromPosition = viewHolder.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		App app = activity.appAdapter.getApp(toPosition);
		// The target is checked as well, so a movable item is never dropped onto a fixed app or
		// the placeholder. Returning false leaves both rows where they are.
		if (null != app && (app.getShowtype() == null || app.getShowtype() != App.SHOW_FIXED)) {
			// Swapping neighbours one step at a time shifts everything in between by one. For
			// example, [a,b,c,d] moving from 1 to 3 swaps (1,2) and then (2,3), giving [a,c,d,b].
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(activity.apps, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(activity.apps, i, i - 1);
				}
			}
			activity.appAdapter.notifyItemMoved(fromPosition, toPosition);
			return true;
		}
		return false;
	}

	/**
	 * Left empty because the swipe flags are 0 and swiping is disabled.
	 */
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

}
