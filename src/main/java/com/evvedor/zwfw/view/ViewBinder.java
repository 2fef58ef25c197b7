/*
 * Default binding of a model value onto a row view, chosen first by the view's type and then by
 * the value's type; subclasses override bind or bindImage for particular view ids.
 */
package com.evvedor.zwfw.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ViewBinder {

	public void bind(View view, Object model, Object data) {

		// data is not used here, and a view that is neither a TextView nor an ImageView is left
		// unchanged.
		if (view instanceof TextView) {
			this.bindText((TextView) view, model);
		} else if (view instanceof ImageView) {
			this.bindImage((ImageView) view, model);
		}
	}

	public void bindImage(ImageView view, Object model) {
		// Integer is checked first, so any Integer is taken as a drawable resource id.
		if (model instanceof Integer) {
			view.setImageResource((Integer) model);
		} else if (model instanceof Bitmap) {
			view.setImageBitmap((Bitmap) model);
		} else if (model instanceof Drawable) {
			view.setImageDrawable((Drawable) model);
		} else if (model instanceof File) {
			com.bumptech.glide.Glide.with(view.getContext()).load((File) model).into(view);
		} else if (model != null) {
			com.bumptech.glide.Glide.with(view.getContext()).load(model.toString()).into(view);
		} else {
			view.setImageDrawable(null);
		}
	}

	public void bindText(TextView view, Object model) {

		// An Integer is a string resource id, not a number: 5 looks up resource 5 rather than
		// showing "5".
		if (model instanceof Integer) {
			view.setText((Integer) model);
		} else if (model instanceof Spannable) {
			view.setText((Spannable) model);
		} else if (model != null) {
			view.setText(model.toString());
		} else {
			// null clears the text so no earlier value stays on the view.
			view.setText(null);
		}

	}

}
