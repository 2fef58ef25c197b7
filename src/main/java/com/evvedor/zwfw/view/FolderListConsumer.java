/*
 * Receives the scanned image folders and stores them on the activity; when any exist, it marks the
 * first one selected and shows its images in the grid.
 */
package com.evvedor.zwfw.view;

import java.util.List;

class FolderListConsumer implements io.reactivex.functions.Consumer<List<SelectImageActivity.Floder>> {
	final SelectImageActivity activity;

	FolderListConsumer(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(List<SelectImageActivity.Floder> folders) {
		activity.folders = folders;
		if (folders.size() > 0) {
			SelectImageActivity.Floder floder = activity.folders.get(0);
			floder.setSelected(true);
			activity.imageAdapter.setItems(floder.getImages());
			activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
