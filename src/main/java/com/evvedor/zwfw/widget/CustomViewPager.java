/*
 * A ViewPager whose swipe paging can be switched off from layout XML with the scrollEnabled
 * attribute of the zwfw styleable. The flag is read once in the attribute constructor and checked
 * on every touch. A pager built in code with only a Context keeps the field's default of false, so
 * swiping is off.
 */
package com.evvedor.zwfw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvedor.zwfw.zhuji.R;

public class CustomViewPager extends ViewPager{
    private boolean  scrollEnabled;
    public CustomViewPager(Context context){
        super(context);
    }

    public CustomViewPager(Context context, final AttributeSet attrs) {
        super(context,attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zwfw);
        // When the attribute is absent, it defaults to true and swiping stays on.
        scrollEnabled = typedArray.getBoolean(R.styleable.zwfw_scrollEnabled, true);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When disabled, the && short-circuits before super runs, so the pager never takes a
        // gesture away from its children.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning false when disabled means the pager does not consume the event, so it goes
        // back up to the parent.
        return scrollEnabled && super.onTouchEvent(ev);
    }

}
