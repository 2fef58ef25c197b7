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
	public void bind(View view, Object models, Object id) {
		switch (view.getId()) {
		case R.id.folder_size:
			if (view instanceof TextView) {
				((TextView) view).setText(models instanceof Integer ? models + "张" : "");
			}
			break;
		case R.id.folder_selected:
			if (models instanceof Boolean && models.equals(true)) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.image_checkbox:
			view.setTag(id);
			view.setOnClickListener(activity);
			if (view instanceof ImageView) {
				if (models instanceof Boolean && models.equals(true)) {
					((ImageView) view).setImageResource(R.mipmap.radio_selected);
				} else {
					((ImageView) view).setImageResource(R.mipmap.radio_normal);
				}
			}
			break;
		default:
			super.bind(view, models, id);
			break;
		}
	}
}
