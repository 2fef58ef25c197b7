/*
 * Binds folder rows and image checkboxes in the image picker. Three view ids are handled here, and
 * every other view goes to ViewBinder's default text and image binding.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.zwfw.zhuji.R;

class FolderViewBinder extends ViewBinder {
	final SelectImageActivity activity;

	FolderViewBinder(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bind(View view, Object value, Object data) {
		switch (view.getId()) {
		case R.id.folder_size:
			// An Integer count becomes text such as 12 + "张" = "12张", so ViewBinder never treats
			// it as a string resource id; any other value shows empty.
			if (view instanceof TextView) {
				((TextView) view).setText(value instanceof Integer ? value + "张" : "");
			}
			break;
		case R.id.folder_selected:
			// Only Boolean true shows the mark; INVISIBLE rather than GONE keeps its space in the
			// row.
			if (value instanceof Boolean && value.equals(true)) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.image_checkbox:
			// Stores the row's data on the view for the activity, which receives the click.
			view.setTag(data);
			view.setOnClickListener(activity);
			if (view instanceof ImageView) {
				if (value instanceof Boolean && value.equals(true)) {
					((ImageView) view).setImageResource(R.mipmap.radio_selected);
				} else {
					((ImageView) view).setImageResource(R.mipmap.radio_normal);
				}
			}
			break;
		default:
			super.bind(view, value, data);
			break;
		}
	}
}
