/*
 * Binds search result rows. App and message icons load their URL through Glide with a loading
 * placeholder. App names, POI names and message contents have the query's match range coloured
 * primary, and message send times are formatted. Every other view goes to the base binder.
 */
package com.evvedor.zwfw.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.zwfw.utils.TimeFormatter;
import com.evvedor.zwfw.zhuji.R;

class SearchViewBinder extends ViewBinder {
	final SearchActivity activity;

	SearchViewBinder(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bindImage(ImageView view, Object value) {
		switch (view.getId()) {
			case R.id.app_icon:
			case R.id.msg_icon:
				if (value != null)
					com.bumptech.glide.Glide.with(activity).load(value.toString()).placeholder(R.mipmap.icon_loading).into(view);
				else
					view.setImageResource(R.mipmap.icon_loading);
				break;
			default:
				super.bindImage(view, value);
				break;
		}
	}

	@Override
	public void bindText(TextView view, Object value) {
		switch (view.getId()) {
			case R.id.app_name:
			case R.id.poi_name:
			case R.id.msg_content:
				if (value instanceof String) {
					final String str = (String) value;
					// The range is looked up by the exact text, since the filters stored it under
					// the same name or content string.
					int[] match = activity.query.getMatches(str);
					if (match != null) {
						SpannableStringBuilder builder = new SpannableStringBuilder(str);
						ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary));
						// match holds a start and a length: e.g. {2, 3} colours characters 2 to 4,
						// with end index 5 exclusive.
						builder.setSpan(span, match[0], match[0] + match[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						view.setText(builder);
					} else
						view.setText(str);
				} else
					super.bindText(view, value);
				break;
			case R.id.msg_sendtime:
				if (value instanceof Long)
					view.setText(TimeFormatter.formatTime((Long) value, true));
				else
					view.setText(null);
				break;
			default:
				super.bindText(view, value);
				break;
		}
	}
}
