/*
 * Adapter for the mixed search result list. getItemViewType maps each item's class to a view type:
 * 1 for a section title, 4 for an app, 3 for a POI, 5 for a message and 2 for a "more" footer.
 * createMappedViewHolder builds the matching row along with the view ids and item property names
 * the mapped holder binds. Title and footer rows are built in code, and the others are inflated
 * from layouts. SearchDividerDecoration reads these same type numbers to place its gaps.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

class SearchAdapter extends SimpleRecyclerAdapter<Object> {
	final SearchActivity activity;

	SearchAdapter(SearchActivity activity, Context context, List<Object> items) {
		super(context, 0, null, null, items);
		this.activity = activity;
	}

	@Override
	public SimpleRecyclerAdapter<Object>.MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
		View view;
		int[] viewIds;
		String[] bindTos;
		if (viewType == 1) {
			Resources resources = activity.getResources();
			TextView title = new TextView(this.context);
			title.setId(R.id.search_title);
			title.setSingleLine();
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextColor(resources.getColor(R.color.text_color_gray));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_small));
			title.setPadding(resources.getDimensionPixelSize(R.dimen.base_padding), 0, 0, 0);
			title.setBackgroundColor(Color.WHITE);
			// Title rows are 30dp tall; applyDimension converts this to pixels for the screen
			// density, e.g. 60px at density 2.
			title.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics())));
			view = title;
			viewIds = new int[]{R.id.search_title};
			// The title TextView is filled from the item's "title" property.
			bindTos = new String[]{"title"};
		} else if (viewType == 4) {
			view = this.inflater.inflate(R.layout.item_search_app, parent, false);
			viewIds = new int[]{R.id.app_icon, R.id.app_name};
			bindTos = new String[]{"icon", "name"};
		} else if (viewType == 3) {
			view = this.inflater.inflate(R.layout.item_search_poi, parent, false);
			viewIds = new int[]{R.id.poi_name, R.id.poi_address};
			bindTos = new String[]{"name", "address"};
		} else if (viewType == 5) {
			view = this.inflater.inflate(R.layout.item_home_message, parent, false);
			viewIds = new int[]{
					R.id.msg_icon,
					R.id.msg_title,
					R.id.msg_sendtime,
					R.id.msg_content,
					R.id.msg_desc};
			bindTos = new String[]{
					"icon",
					"title",
					"sendtime",
					"content",
					"desc"};
		} else if (viewType == 2) {
			Resources resources = activity.getResources();
			TextView moreView = new TextView(this.context);
			moreView.setId(R.id.search_more);
			moreView.setSingleLine();
			moreView.setGravity(Gravity.CENTER);
			moreView.setTextColor(resources.getColor(R.color.text_color_gray));
			moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_small));
			moreView.setBackgroundResource(R.drawable.item_touchable_bg);
			moreView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics())));
			view = moreView;
			viewIds = new int[]{R.id.search_more};
			bindTos = new String[]{"desc"};
		} else {
			// No holder is made for any type other than the five above, so every item must be one
			// of the classes mapped in getItemViewType.
			return null;
		}
		SimpleRecyclerAdapter<Object>.MappedViewHolder viewHolder = new MappedViewHolder(view, viewIds, bindTos);
		// Click and long-click hooks are wired only if the matching listener is set when the
		// holder is created; a listener set later does not reach holders that already exist.
		if (this.itemClickListener != null) viewHolder.setClickListener();
		if (this.itemLongClickListener != null) viewHolder.setLongClickListener();
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof SearchActivity.ResultTitle) {
			return 1;
		} else if (item instanceof App) {
			return 4;
		} else if (item instanceof Poi) {
			return 3;
		} else if (item instanceof Message) {
			return 5;
		} else if (item instanceof SearchActivity.ResultMore) {
			return 2;
		}
		// Any other item class falls back to the base adapter's type, which createMappedViewHolder
		// does not build.
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Sends holder creation to the per-type builder above.
		return createMappedViewHolder(parent, viewType);
	}
}
