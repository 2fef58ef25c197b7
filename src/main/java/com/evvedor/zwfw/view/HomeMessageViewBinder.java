/*
 * Binds message row fields for the home list. Three view ids are handled here and the rest are
 * left to the parent binder. The icon shows the loading image when absent. The send time and
 * description are hidden when null and shown otherwise; the send time is formatted by
 * TimeFormatter when it is a Long and printed as text otherwise.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.utils.TimeFormatter;
import com.evvedor.zwfw.zhuji.R;

class HomeMessageViewBinder extends ViewBinder {
	final HomeFragment fragment;

	HomeMessageViewBinder(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void bindImage(ImageView view, Object data) {
		switch (view.getId()) {
			case R.id.msg_icon:
				if (data == null) {
					view.setImageResource(R.mipmap.icon_loading);
				} else {
					// The icon value is loaded as a URL string, with the loading image shown until
					// it arrives.
					Glide.with(view.getContext()).load(data.toString()).placeholder(R.mipmap.icon_loading).into(view);
				}
				break;
			default:
				super.bindImage(view, data);
		}
	}

	@Override
	public void bindText(TextView view, Object data) {
		switch (view.getId()) {
			case R.id.msg_sendtime:
				if (data == null) {
					// Visibility is set in both branches because RecyclerView reuses row views, so
					// a field hidden for one message must be shown again for the next.
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					if (data instanceof Long) {
						view.setText(TimeFormatter.formatTime((Long) data, true));
					} else {
						view.setText(data.toString());
					}
				}
				break;
			case R.id.msg_desc:
				if (data == null) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					view.setText(data.toString());
				}
				break;
			default:
				super.bindText(view, data);
		}
	}

}
