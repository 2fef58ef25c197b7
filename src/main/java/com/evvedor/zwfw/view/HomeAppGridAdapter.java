/*
 * Feeds the home page app grid from a list given through setApps. An unset list shows no cells.
 * Each cell is inflated from item_home_app, or reused when the grid passes back a view, and is
 * given the app's name and icon. The icon string "AllApps" selects a bundled all-services image
 * instead of a URL load.
 */
package com.evvedor.zwfw.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

class HomeAppGridAdapter extends BaseAdapter {
	private List<App> apps;
	final HomeAdapter homeAdapter;

	HomeAppGridAdapter(HomeAdapter homeAdapter) {
		this.homeAdapter = homeAdapter;
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps == null ? null : apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		Object data = getItem(position);
		// For an item that is not an App, the passed view is returned unchanged, and it may be
		// null.
		if (data instanceof App) {
			if (itemView == null) {
				itemView = LayoutInflater.from(homeAdapter.context).inflate(R.layout.item_home_app, parent, false);
			}
			ImageView iconView = (ImageView) itemView.findViewById(R.id.app_icon);
			TextView nameView = (TextView) itemView.findViewById(R.id.app_name);
			String url = ((App) data).getIcon();
			// Putting the constant first avoids a NullPointerException when the icon is null; a
			// null icon then goes to the URL branch.
			if ("AllApps".equals(url)) {
				//默认图片
				Glide.with(iconView.getContext()).load(R.mipmap.icon_all_service).into(iconView);
			} else {
				//用iconloading占位
				Glide.with(iconView.getContext()).load(url).placeholder(R.mipmap.icon_loading).into(iconView);
			}
			nameView.setText(((App) data).getName());
		}
		return itemView;
	}
}
