/*
 * Adapts the editable app list. The rows come from the parent's data list, and while that list
 * holds fewer than 11 apps, one extra row of view type 0 is appended. Type 0 rows are built here
 * in code as an add-placeholder image, and every other type goes to the parent's mapped view
 * holder factory. getApp returns null for the placeholder, and the drag callback and the remove
 * listener both check for that null to leave the placeholder alone.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

/**
 * 服务项编辑视图的适配器 <br>
 * <p>
 * 未满11项时, 在列表末尾附加一个添加占位项
 * */
class AppEditAdapter extends SimpleRecyclerAdapter {
	/**
	 * 所属的Activity
	 * */
	final HomeAppEditActivity activity;

	public AppEditAdapter(HomeAppEditActivity activity, Context context, List data) {
		// Passes the item_service_list layout plus parallel arrays of view ids and data keys to
		// the parent.
		super(context, R.layout.item_service_list, new int[] { R.id.app_icon, R.id.app_name, R.id.app_opt_flag, R.id.app_item },
				new String[] { "icon", "name", "showtype" }, data);
		this.activity = activity;
	}

	/*重写了item的创建,生成一些非标准的item.*/
	@Override
	public MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
		/*类型为0的item为添加占位项, 其他的都使用标准的item的创建工厂*/
		MappedViewHolder viewHolder = null;
		switch (viewType) {
			case 0:
				// create a FrameLayout 
				FrameLayout itemLayout = new FrameLayout(context);
				// Width fills the parent. Height is fixed from app_item_height.
				ViewGroup.LayoutParams itemLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) context.getResources().getDimension(R.dimen.app_item_height));
				itemLayout.setLayoutParams(itemLp);
				//add a ImageView to previous FrameLayout
				ImageView appIcon = new ImageView(context);
				appIcon.setImageResource(R.mipmap.app_add_placeholder);
				FrameLayout.LayoutParams appIconLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The left and right margins use the horizontal divider dimension and the bottom
				// margin uses the vertical one.
				appIconLp.leftMargin = (int) context.getResources().getDimension(R.dimen.service_list_item_divider_h);
				appIconLp.rightMargin = appIconLp.leftMargin;
				appIconLp.bottomMargin = (int) context.getResources().getDimension(R.dimen.service_list_item_divider_v);
				itemLayout.addView(appIcon, appIconLp);
				// No mapped views or keys are given, because this row only shows a fixed image.
				viewHolder = new MappedViewHolder(itemLayout, null, null);
				break;
			default:
				return super.createMappedViewHolder(parent, viewType);
		}
		return viewHolder;
	}
	
	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	/**
	 * 返回对应位置的服务项, 添加占位项返回null
	 * */
	public App getApp(int position) {
		// Deciding by view type keeps this in step with getItemViewType, and the parent's getItem
		// is never reached for a position past the data.
		if (getItemViewType(position) == 0) {
			// 如果返回的类型为为0(为上文增加的类型)
			return null;
		} else {
			return (App) super.getItem(position);
		}
	}

	@Override
	public int getItemCount() {
		//未满11项时+1, 表示增加了type 为0 的类型
		int itemCount = super.getItemCount();
		// For example, 10 apps give 11 rows with the placeholder last, while 11 or more apps give
		// no placeholder row.
		if (itemCount < 11) {
			itemCount = itemCount + 1;
		}
		return itemCount;
	}

	/**
	 * 返回位置为position的类型,
	 * 超出数据范围的位置为添加占位项(类型0)
	 * */
	@Override
	public int getItemViewType(int position) {
		
		// Comparing with the parent's count rather than the padded count makes only the appended
		// row type 0. With 3 apps, position 3 is the placeholder and positions 0 to 2 are type 1.
		if (super.getItemCount() <= position) {
			return 0;
		}
		return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMappedViewHolder(parent, viewType);
	}
}
