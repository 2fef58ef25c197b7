/*
 * Handles clicks on the edit list by removing the clicked app from the activity's shown apps.
 * Nothing happens for the placeholder (null), for an app with no showtype, or for a fixed app. The
 * app's showtype is cleared before removal, and then both the app adapter and the service adapter
 * are refreshed.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import com.evvedor.zwfw.model.App;

/**
 * item点击事件
 * */
class AppRemoveClickListener implements OnItemClickListener {
	final HomeAppEditActivity activity;

	AppRemoveClickListener(HomeAppEditActivity activity) {
		this.activity = activity;
	}
	/**
	 * 移除一个应用
	 * */
	public void removeApp(View view, int position, App app) {
		if (null != app) {
			Integer showtype = app.getShowtype();
			/*showtype 为1 的应用不可移除*/
			if (showtype != null && showtype != App.SHOW_FIXED) {
				app.setShowtype(null);
				/*从应用显示容器删除该应用*/
				activity.apps.remove(app);
				//刷新两个适配器
				activity.appAdapter.notifyDataSetChanged();
				activity.serviceAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(View view, int position, Object item) {
		removeApp(view, position, (App) item);
	}
}
