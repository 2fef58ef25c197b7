/*
 * Spaces and draws dividers in the search result list by view type. Section titles (type 1) get a
 * padding gap above, messages (type 5) get no gap, and other rows get a divider-height gap that
 * onDraw fills with a divider-coloured bar. The first row gets no top gap, and the last row gets
 * padding below.
 */
package com.evvedor.zwfw.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.evvedor.zwfw.zhuji.R;

class SearchDividerDecoration extends RecyclerView.ItemDecoration {
	final SearchActivity activity;
	private int dividerHeight;
	private Paint dividerPaint;
	private int edgePadding;

	SearchDividerDecoration(SearchActivity activity) {
		this.activity = activity;
		Resources resources = activity.getResources();
		this.dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_size);
		// 10dp converted to pixels, e.g. 30px at density 3.
		this.edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		this.dividerPaint = new Paint();
		this.dividerPaint.setColor(resources.getColor(R.color.divider));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		int position = parent.getChildAdapterPosition(view);
		int type = adapter.getItemViewType(position);
		int top = 0, bottom = 0;
		if (position > 0) {
			if (type == 1) {
				top = edgePadding;
			} else if (type != 5) {
				top = dividerHeight;
			}
		}
		// The last row also gets padding below so it does not sit on the list's end.
		if (position == adapter.getItemCount() - 1) {
			bottom = edgePadding;
		}
		outRect.set(0, top, 0, bottom);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		int count = parent.getChildCount();
		for (int childIndex = 0; childIndex < count; childIndex++) {
			View view = parent.getChildAt(childIndex);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			int adapterPosition = parent.getChildAdapterPosition(view);
			if (adapterPosition > 0) {
				int type = adapter.getItemViewType(adapterPosition);
				if (type != 1 && type != 5) {
					int left = view.getLeft() - params.leftMargin;
					int right = view.getRight() + params.rightMargin;
					int top = view.getTop() - params.topMargin;
					int bottom = top;
					// The bar fills the top offset reserved in getItemOffsets: it runs from
					// dividerHeight above the row's top edge down to that edge, across the row's
					// width plus margins.
					canvas.drawRect(left, top - dividerHeight, right, bottom, dividerPaint);
				}
			}
		}
	}
}
