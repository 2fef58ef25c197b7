/*
 * Builds the image picker's folder list from the media store. It queries external images newest
 * first, groups the files that still exist into Floder entries by parent directory, puts an
 * all-images entry first, and emits the list once. If external storage is not mounted, an empty
 * list is emitted.
 */
package com.evvedor.zwfw.view;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImageFolderLoader implements io.reactivex.SingleOnSubscribe<List<SelectImageActivity.Floder>> {
	final SelectImageActivity activity;

	ImageFolderLoader(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void subscribe(io.reactivex.SingleEmitter<List<SelectImageActivity.Floder>> emitter) {
		List<SelectImageActivity.Floder> folders = new ArrayList<>();

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null,
					null,
					null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");

			Map<String, List<SelectImageActivity.Image>> folderImages = new HashMap<>();
			List<SelectImageActivity.Image> allImages = new ArrayList<>();
			try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				// Media store rows can point at files that no longer exist; these are skipped so
				// sizes and previews refer to real files.
				if (!file.exists())
					continue;
				SelectImageActivity.Image image = new SelectImageActivity.Image(file, file.length());
				File parentFile = file.getParentFile();

				// Keyed by absolute path because different directories can share a name; folders
				// enter the list in order of their newest image.
				List<SelectImageActivity.Image> images = folderImages.get(parentFile.getAbsolutePath());
				if (images == null) {
					images = new ArrayList<>();
					folderImages.put(parentFile.getAbsolutePath(), images);
					folders.add(activity.new Floder(parentFile.getName(), images));
				}
				images.add(image);

				allImages.add(image);
			}
			} finally {
				cursor.close();
			}

			// 将所有图片放到列表首位
			if (allImages.size() > 0)
				folders.add(0, activity.new Floder("所有图片", allImages));

			for (SelectImageActivity.Floder folder : folders) {
				List<SelectImageActivity.Image> images = folder.getImages();
				// Each folder got its first image when it was created, so get(0) finds one; with
				// the newest-first sort, that image is the newest.
				folder.setPreview(images.get(0).getPath());
				folder.setSize(images.size());
			}
		}

		emitter.onSuccess(folders);
	}
}
