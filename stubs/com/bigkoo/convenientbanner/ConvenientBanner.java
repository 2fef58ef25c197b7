/*
 * Stand-in for ConvenientBanner of the ConvenientBanner library, which no registry here serves: not
 * the real library. Written from the app's calls only: pages in a ViewPager made by a
 * CBViewHolderCreator, indicator dots, automatic turning and page clicks.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final TurningRunnable turningRunnable = new TurningRunnable(this);
    private CBViewHolderCreator holderCreator;
    private List<T> datas;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean turning;
    private long turningTime;

    public ConvenientBanner(Context context) {
        super(context);
        FrameLayout frame = new FrameLayout(context);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new IndicatorListener(this));
        frame.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));
        indicatorLayout = new LinearLayout(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        indicatorLayout.setPadding(padding, padding, padding, padding);
        frame.addView(indicatorLayout, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(frame, new LinearLayout.LayoutParams(-1, -1));
    }

    public void setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        viewPager.setAdapter(new BannerAdapter(this));
        updateIndicator();
    }

    public void setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        updateIndicator();
    }

    /**
     * The align argument is ignored and the dots always go to the bottom right. In the
     * ConvenientBanner library, the indicator is placed according to the alignment given.
     */
    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        indicatorLayout.setLayoutParams(lp);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startTurning(long turningTime) {
        stopTurning();
        this.turning = true;
        this.turningTime = turningTime;
        postDelayed(turningRunnable, turningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningRunnable);
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * After the last page this jumps back to page 0 with setCurrentItem. The library's looping
     * pager instead keeps scrolling forward.
     */
    void turnNext() {
        if (!turning)
            return;
        if (getCount() > 1)
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % getCount());
        postDelayed(turningRunnable, turningTime);
    }

    private void updateIndicator() {
        indicatorLayout.removeAllViews();
        if (indicatorIds == null || getCount() < 2)
            return;
        for (int i = 0; i < getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            indicatorLayout.addView(dot);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    static class TurningRunnable implements Runnable {
        final ConvenientBanner banner;

        TurningRunnable(ConvenientBanner banner) {
            this.banner = banner;
        }

        @Override
        public void run() {
            banner.turnNext();
        }
    }

    static class IndicatorListener extends ViewPager.SimpleOnPageChangeListener {
        final ConvenientBanner banner;

        IndicatorListener(ConvenientBanner banner) {
            this.banner = banner;
        }

        @Override
        public void onPageSelected(int position) {
            banner.selectIndicator(position);
        }
    }

    static class PageClickListener implements View.OnClickListener {
        final ConvenientBanner banner;
        final int position;

        PageClickListener(ConvenientBanner banner, int position) {
            this.banner = banner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (banner.onItemClickListener != null)
                banner.onItemClickListener.onItemClick(position);
        }
    }

    static class BannerAdapter extends PagerAdapter {
        final ConvenientBanner banner;

        BannerAdapter(ConvenientBanner banner) {
            this.banner = banner;
        }

        @Override
        public int getCount() {
            return banner.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder holder = (Holder) banner.holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, banner.datas.get(position));
            view.setOnClickListener(new PageClickListener(banner, position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
