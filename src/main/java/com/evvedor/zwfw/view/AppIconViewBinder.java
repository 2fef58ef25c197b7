/*
 * Binds the app_icon image: null shows the loading icon, and any other value is loaded through
 * Glide from its toString text, with the same icon as placeholder until it arrives. Other image
 * views fall back to ViewBinder.
 */
package com.evvedor.zwfw.view;

import android.widget.ImageView;

import com.evvedor.zwfw.zhuji.R;

class AppIconViewBinder extends ViewBinder {
	final ServicesFragment fragment;
	AppIconViewBinder(ServicesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void bindImage(ImageView view, Object attr) {
		if(view.getId() == R.id.app_icon) {
			if(null == attr) {
				view.setImageResource(R.mipmap.icon_loading);
			}else {
				com.bumptech.glide.Glide.with(view.getContext()).load(attr.toString()).placeholder(R.mipmap.icon_loading).into(view);
			}
		}else {
			super.bindImage(view, attr);
		}
	}
}
