/*
 * Drives the home page list. Row 0 is the banner carousel and row 1 the app grid. Row 2 is the
 * day-focus card when one is set. Then comes one row per message from messageSource, and finally a
 * tips row while its load state is not 0. No rows exist until apps is set, so calling the setters
 * followed by notifyDataSetChanged, as HomeLoadObserver does, is what makes rows appear. getItem
 * and getItemViewType use the same message offset: 3 with day focus and 2 without. Holders
 * implementing AutoPlayable are started on attach and stopped on detach.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Banner;
import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.widget.AutoHeightGridView;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

class HomeAdapter extends SimpleRecyclerAdapter {
	/**
	 * Supplies the message rows, their count and the load state. MessageTipsViewHolder reads it
	 * too.
	 */
	MessageListController messageSource;
	private List<Banner> banners;
	private List<App> apps;
	private DayFocus dayFocus;

	HomeAdapter(Context context, MessageListController messageSource) {
		super(context, R.layout.item_home_message, new int[] { R.id.msg_icon, R.id.msg_title, R.id.msg_sendtime, R.id.msg_content,
				R.id.msg_desc }, new String[] { "icon", "title", "sendtime", "content", "desc" }, null);
		this.messageSource = messageSource;
	}

	private ConvenientBanner createBanner() {
		ConvenientBanner banner = new ConvenientBanner(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(R.dimen.home_banner_height));
		banner.setId(R.id.home_banner);
		banner.setLayoutParams(p);
		banner.setBackgroundResource(R.mipmap.banner_default);
		banner.setPageIndicator(new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused });
		banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		return banner;
	}

	private GridView createAppGrid() {
		// One dp in pixels for this display. For example, at density 2 the 78dp column width
		// becomes 156 px.
		float fOneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
		AutoHeightGridView appGrid = new AutoHeightGridView(context);
		float appItemWidth = fOneDp * 78;
		appGrid.setColumnWidth((int) appItemWidth);
		// Four columns stretched across the width, with 78dp as the base column width.
		appGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		appGrid.setNumColumns(4);
		appGrid.setBackgroundColor(Color.WHITE);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		appGrid.setLayoutParams(p);
		return appGrid;
	}

	private View createMessageTips() {
		float fOneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
		LinearLayout tipsView = new LinearLayout(context);
		tipsView.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tipsView.setLayoutParams(p);

		ImageView tipsIcon = new ImageView(context);
		tipsIcon.setId(R.id.message_tips_icon);
		tipsIcon.setImageResource(R.mipmap.icon_message);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLp.gravity = Gravity.CENTER_HORIZONTAL;
		iconLp.topMargin = (int) (30 * fOneDp);
		tipsView.addView(tipsIcon, iconLp);

		TextView tipsText = new TextView(context);
		tipsText.setId(R.id.message_tips_text);
		tipsText.setGravity(Gravity.CENTER);
		tipsText.setTextColor(Color.parseColor("#d1d1d1"));
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_small));
		p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * fOneDp));
		tipsView.addView(tipsText, p);
		return tipsView;
	}

	@Override
	public MappedViewHolder createMappedViewHolder(ViewGroup parent, int viewType) {
		MappedViewHolder viewHolder = null;
		// Types 0, 1, 2 and 4 get special holders. Type 3, the message row, falls through to the
		// parent factory with the mapped layout.
		switch (viewType) {
			case 0:
				viewHolder = new BannerViewHolder(this, createBanner());
				break;
			case 1:
				viewHolder = new AppGridViewHolder(this, createAppGrid());
				break;
			case 2:
				viewHolder = new DayFocusViewHolder(this, inflater.inflate(R.layout.item_home_dayfocus, null));
				break;
			case 4:
				viewHolder = new MessageTipsViewHolder(this, createMessageTips());
				break;
			default:
				return super.createMappedViewHolder(parent, viewType);
		}
		return viewHolder;
	}

	@Override
	public Object getItem(int position) {
		// For example, with day focus set, position 5 is message 2; without day focus, position 5
		// is message 3.
		if (position == 0) {
			return banners;
		} else if (position == 1) {
			return apps;
		} else if (dayFocus != null) {
			if (position == 2) {
				return dayFocus;
			} else {
				return messageSource.getMessage(position - 3);
			}
		} else {
			return messageSource.getMessage(position - 2);
		}
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	public void setDayFocus(DayFocus dayFocus) {
		this.dayFocus = dayFocus;
	}

	@Override
	public int getItemCount() {
		int cnt = 0;
		// The count stays at zero until apps is set, even if banners have arrived. After that, the
		// banner and grid rows always count.
		if (apps != null) {
			cnt = 2;
			cnt += messageSource.getMessageCount();
			if (dayFocus != null) {
				cnt++;
			}
			// Any non-zero load state adds the tips row at the end. For example, apps set, day
			// focus set, 4 messages and state 2 give 2 + 4 + 1 + 1 = 8 rows.
			if (messageSource.getLoadState() != 0) {
				cnt++;
			}
		}
		return cnt;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else if (dayFocus != null) {
			if (position == 2) {
				return 2;
			} else if (messageSource.getMessageCount() > (position - 3)) {
				return 3;
			} else {
				return 4;
			}
		} else if (messageSource.getMessageCount() > (position - 2)) {
			return 3;
		} else {
			return 4;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return createMappedViewHolder(parent, type);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Paging starts with a delay of 3000 when the banner row is attached and stops when it is
		// detached, so it runs only while that row is in the window.
		if (holder instanceof AutoPlayable) {
			((AutoPlayable) holder).startAutoPlay(3000);
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (holder instanceof AutoPlayable) {
			((AutoPlayable) holder).stopAutoPlay();
		}
	}

}
