/*
 * Shows a slide-up popup that lists the image folders of a SelectImageActivity. Each row is bound
 * through FolderViewBinder, and a tap goes through onItemClick to selectFolder. That method clears
 * the selected flag on every folder in activity.folders, marks the tapped one and refreshes the
 * list. It then sets activity.folderButton to the folder name, swaps activity.imageAdapter's items
 * for that folder's images and closes the popup. The selected state lives on the Floder objects
 * shared with the activity.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvedor.zwfw.view.SelectImageActivity.Floder;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

class FolderPopupWindow extends PopupWindow implements OnItemClickListener {
	private SimpleRecyclerAdapter<Floder> adapter;
	final SelectImageActivity activity;

	FolderPopupWindow(SelectImageActivity activity, Context context, List folders) {
		// Must be assigned before getPopupHeight below, which reaches the window service through
		// activity.
		this.activity = activity;
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(getPopupHeight());
		this.setFocusable(true);
		// A non-null background together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.Zwzf_Anim_Dialog_SlideUp);

		RecyclerView folderView = createRecyclerView(context);
		this.setContentView(folderView);

		// Listed in the same order as keys below, one view id for each key.
		int[] imageViewIds = new int[] { R.id.folder_perview, R.id.folder_name, R.id.folder_size, R.id.folder_selected };

		String[] keys = new String[] { "preview", "name", "size", "selected" };

		adapter = new SimpleRecyclerAdapter<Floder>(context, R.layout.item_image_folder, imageViewIds, keys, folders);
		adapter.setItemClickListener(this);
		adapter.setViewBinder(new FolderViewBinder(activity));

		folderView.setAdapter(adapter);
		folderView.setLayoutManager(new LinearLayoutManager(context));
		folderView.addItemDecoration(new DividerDecoration(context, LinearLayoutManager.VERTICAL));
	}

	private int getPopupHeight() {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		// Example: a display 2000 px tall gives (int)(2000 * 0.72) = 1440 px.
		return (int) (metrics.heightPixels * 0.72);
	}

	private RecyclerView createRecyclerView(Context context) {

		RecyclerView recyclerView = new RecyclerView(context);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		recyclerView.setLayoutParams(lp);
		recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.divider));
		return recyclerView;
	}

	public void selectFolder(View view, int position, Floder folder) {
		for (Floder fd : activity.folders) {
			// Clearing every folder first leaves only the tapped folder marked.
			fd.setSelected(false);
		}
		folder.setSelected(true);
		adapter.notifyDataSetChanged();

		activity.folderButton.setText(folder.getName());
		activity.imageAdapter.setItems(folder.getImages());
		activity.imageAdapter.notifyDataSetChanged();
		this.dismiss();
	}

	@Override
	public void onItemClick(View view, int position, Object item) {
		selectFolder(view, position, (Floder)item);
	}
}
