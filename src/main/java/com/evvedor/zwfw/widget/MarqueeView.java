/*
 * Rotates a list of text notices through a ViewFlipper, two notices per page in two equal lines.
 * startNotices stores the list and posts a MarqueeStartRunnable, so the start runs later on the UI
 * thread. setupFlipping resets the flipper and adds the first page; it sets the in and out
 * animations and starts timed flipping only when there are at least two notices. createPage fills
 * a page, reusing a flipper child when one exists, and wires each line to a click listener that
 * carries its notice index.
 */
package com.evvedor.zwfw.widget;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips, applied once from the constructor.
     */
    private int flipInterval = 3000;
    /**
     * While false, animDuration is ignored and the durations from the animation resources apply.
     */
    private boolean customDuration = false;
    private int animDuration = 1000;
    private
    @AnimRes
    int inAnimRes = R.anim.marquee_bottom_in;
    private
    @AnimRes
    int outAnimRes = R.anim.marquee_bottom_out;

    /**
     * Holds the caller's list itself, so later changes to that list show up the next time a page
     * is filled.
     */
    List<? extends CharSequence> notices = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlipInterval(context, attrs, 0);
    }

    private void scheduleFlip(final @AnimRes int inAnimId,
                              final @AnimRes int outAnimId) {
        // Posting puts the start on the view's message queue instead of running it inside the
        // caller.
        this.post(new MarqueeStartRunnable(this, inAnimId, outAnimId));
    }

    private void initFlipInterval(Context context, AttributeSet attrs,
                                  int defStyle) {
        setFlipInterval(flipInterval);
    }

    /**
     * Index of the notice on the upper line of the current page; reset to 0 on each start.
     */
    int currentIndex;

    final void setupFlipping(final @AnimRes int inAnimId,
                             final @AnimRes int outAnimId) {
        // Clears the pages, the flipping and the index on each start, so a new list always begins
        // with its first notice.
        this.removeAllViews();
        this.clearAnimation();
        stopFlipping();
        currentIndex = 0;
        if (notices == null || notices.size() == 0) return;
        int curIndex = currentIndex;
        // The lower line takes the next notice and wraps to 0 at the end. With 3 notices it is 1;
        // with a single notice it is 0, so both lines show the same text and nothing flips.
        int nextIndex = curIndex + 1 < notices.size() ? curIndex + 1 : 0;

        this.addView(createPage(curIndex, nextIndex));

        if (notices.size() > 1) {
            setAnimations(inAnimId, outAnimId);
            startFlipping();
        }

        // The listener is attached to the flipper's in-animation, which runs each time a page
        // enters.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new MarqueeAnimationListener(this));
        }
    }

    OnMarqueeItemClickListener onItemClickListener;

    // each page shows two notices; pages are reused from the flipper's children
    final View createPage(int upIndex, int downIndex) {
        // Picks the child after the one on screen, with indices wrapping at 3. With no children,
        // getDisplayedChild is 0 and getChildAt(1) is null, so a new page is built; a new page is
        // not added here, the caller adds it.
        int position = (getDisplayedChild() + 1) % 3;
        View layout = getChildAt(position);
        if (layout == null) {
            Context context = getContext();
            // 10 dp of side padding.
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()) * 10);
            layout = new LinearLayout(context);
            ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, 0, padding, 0);
            // Each line gets height 0 with weight 1, so the two lines split
            // the page height equally.
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tv = new TextView(context);
            tv.setId(R.id.focus_news_1);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_small));
            ((LinearLayout) layout).addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            TextView tv2 = new TextView(context);
            tv2.setId(R.id.focus_news_2);
            tv2.setSingleLine();
            tv2.setEllipsize(TextUtils.TruncateAt.END);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_small));
            ((LinearLayout) layout).addView(tv2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        TextView tv = (TextView) layout.findViewById(R.id.focus_news_1);
        TextView tv2 = (TextView) layout.findViewById(R.id.focus_news_2);
        // Both lines are found by id, so new and reused pages are filled the same way, and each
        // fill sets fresh click listeners bound to the notice indices.
        tv.setText(notices.get(upIndex));
        tv.setOnClickListener(new FirstNoticeClickListener(this, upIndex));

        tv2.setText(notices.get(downIndex));
        tv2.setOnClickListener(new SecondNoticeClickListener(this, downIndex));
        return layout;
    }

    private void setAnimations(final @AnimRes int inAnimId,
                               final @AnimRes int outAnimId) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), inAnimId);
        // When customDuration is set, both animations get the same duration override.
        if (customDuration)
            anim.setDuration(animDuration);
        setInAnimation(anim);
        anim = AnimationUtils.loadAnimation(getContext(), outAnimId);
        if (customDuration)
            anim.setDuration(animDuration);
        setOutAnimation(anim);
    }

    boolean started = false;

    private void setNotices(final List<? extends CharSequence> notices) {
        this.notices = notices;
    }

    public void startNotices(final List<? extends CharSequence> notices) {
        startNotices(notices, inAnimRes, outAnimRes);
    }

    public void startNotices(final List<? extends CharSequence> notices,
                             final @AnimRes int inAnimId,
                             final @AnimRes int outAnimId) {
        this.setNotices(notices);
        scheduleFlip(inAnimId, outAnimId);
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setOnItemClickListener(OnMarqueeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
