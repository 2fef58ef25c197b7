/*
 * Builds a bottom tab entirely in code: a vertical layout holding a 24dp frame with two stacked
 * icons, and a 12sp centered title. Everything visual follows one progress value.
 * setTransitionColor reapplies the stored progress, so new colors take effect immediately.
 */
package com.evvedor.zwfw.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部标签：普通/选中两个图标叠放，按进度(0..1)交叉淡入，标题颜色随之过渡
 */
public class TabView extends LinearLayout {
    private ImageView normalIcon;
    private ImageView selectedIcon;
    private TextView titleView;
    private int normalColor;
    private int selectedColor;
    private float progress;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // 24dp converted to pixels for the current display density.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        FrameLayout icons = new FrameLayout(context);
        normalIcon = new ImageView(context);
        selectedIcon = new ImageView(context);
        icons.addView(normalIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        // Added second, so selectedIcon draws over normalIcon.
        icons.addView(selectedIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        addView(icons, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts fully in the normal state. Both colors are still 0 here, which makes the title
        // transparent until setTransitionColor is called.
        setProgress(0);
    }

    public void setIcon(@DrawableRes int normal, @DrawableRes int selected) {
        normalIcon.setImageResource(normal);
        selectedIcon.setImageResource(selected);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTransitionColor(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        // Reapplies the current progress so the title picks up the new colors right away.
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The two alphas always sum to 1, and progress is expected to stay within 0..1.
        normalIcon.setAlpha(1 - progress);
        selectedIcon.setAlpha(progress);
        // Each ARGB channel is blended by progress, so 0 gives normalColor and 1 gives
        // selectedColor.
        titleView.setTextColor((Integer) new ArgbEvaluator().evaluate(progress, normalColor, selectedColor));
    }
}
