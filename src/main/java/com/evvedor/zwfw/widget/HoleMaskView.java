/*
 * Draws its normal content with an oval hole cut through it and a thin colored ring around the
 * hole. onMeasure sizes the hole and centers it in the padded area. draw then works in an
 * offscreen layer: it draws the content, erases the oval with DST_OUT, and paints a slightly
 * larger oval with SRC_ATOP so that only the ring where content remains is colored.
 */
package com.evvedor.zwfw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class HoleMaskView extends View{

    /**
     * Used for both passes; its color is the ring color, and its alpha also sets how fully the
     * hole is erased.
     */
    private Paint paint;
    private Xfermode clearMode, srcAtopMode;
    private RectF holeRect = new RectF();
    /**
     * Hole diameter as a fraction of the shorter padded side, kept within 0..1.
     */
    private float holeSize = 0.75f;
    private int borderWidth;

    public HoleMaskView(Context context) {
        super(context);
        init();
    }

    public HoleMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoleMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public HoleMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // The ring is 1 sp wide, converted to pixels and truncated to an int; for example, a scale
        // of 2.5 gives 2.
        borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,1,getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        // The erase and the ring act only on this layer, which is composited back at
        // restoreToCount, so the hole turns transparent and shows what lies behind the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        // cut the hole out of the drawn content, then draw a thin border around it
        paint.setXfermode(clearMode);
        canvas.drawOval(holeRect, paint);

        paint.setXfermode(srcAtopMode);
        // Grown by borderWidth on each side; because SRC_ATOP paints only where the layer is still
        // opaque, the hole stays empty and only the ring is colored.
        canvas.drawOval(new RectF(holeRect.left - borderWidth, holeRect.top - borderWidth,
                holeRect.right + borderWidth, holeRect.bottom + borderWidth), paint);

        canvas.restoreToCount(save);
    }

    /**
     * Returns the live rectangle rather than a copy, so changing it changes where the next draw
     * cuts.
     */
    public RectF getHoleRect() {
        return holeRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getMeasuredWidth() - paddingLeft - paddingRight;
        int height = getMeasuredHeight() - paddingTop - paddingBottom;

        // Example: a 400x300 content area with no padding and holeSize 0.75 gives a 225 px circle
        // at left 87.5 and top 37.5.
        float size = Math.min(width, height) * holeSize;

        holeRect.left = paddingLeft + (width - size) / 2f;
        holeRect.right = holeRect.left + size;
        holeRect.top = paddingTop + (height - size) / 2f ;
        holeRect.bottom = holeRect.top + size;
    }

    public void setBorderColor(int color){
        paint.setColor(color);
    }

    public void setHoleSize(float holeSize) {
        // Clamped to 0..1; holeRect is recomputed only in onMeasure, so a new size shows after the
        // next measure pass.
        this.holeSize = Math.max(Math.min(1, holeSize), 0);
    }
}
