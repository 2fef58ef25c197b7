/*
 * Draws solid dividers between RecyclerView items. getItemOffsets reserves dividerWidth pixels
 * below each item in a vertical list, or to the right of each item in a horizontal one. onDraw
 * then paints into that space. The space and its line are left off the last item only when the
 * list's vertical scroll offset is not zero. The width and colour come either from explicit
 * arguments or from the divider_size dimension and divider colour resources.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvedor.zwfw.zhuji.R;

public class DividerDecoration
        extends RecyclerView.ItemDecoration
//========================================================================================================================
//
{
    /**
     * Thickness in pixels, used both for the reserved space and for the painted band.
     */
    private int dividerWidth;
    private Paint dividerPaint;
    private int orientation;

    public DividerDecoration(int orientation, int width, int color)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        setOrientation(orientation);
        setDividerStyle(width, color);
    }

    public DividerDecoration(Context context, int orientation)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        setOrientation(orientation);

        Resources res = context.getResources();

        // getDimension returns pixels as a float, which is truncated to int here.
        setDividerStyle((int) res.getDimension(R.dimen.divider_size), res.getColor(R.color.divider));
    }

    /**
     * Paints a band dividerWidth wide just right of each child's right margin, for horizontal
     * lists.
     */
    private void drawVertical(Canvas c, RecyclerView parent)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            // The last adapter position is skipped only when the vertical scroll offset is not
            // zero, matching the check in getItemOffsets.
            if (childAdapterPosition >= parent.getLayoutManager()
                    .getItemCount() - 1 && parent.computeVerticalScrollOffset() != 0) {
                continue;
            }

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() + params.rightMargin;
            c.drawRect(right + dividerWidth, top, right, bottom, dividerPaint);
        }
    }

    /**
     * Paints a band dividerWidth tall just below each child's bottom margin, spanning the child's
     * width with its margins, for vertical lists.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            // With 10 items, the child at position 9 gets no line once the list is scrolled away
            // from the top, but still gets one at offset 0.
            if (childAdapterPosition >= parent.getLayoutManager()
                    .getItemCount() - 1 && parent.computeVerticalScrollOffset() != 0) {
                continue;
            }

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            c.drawRect(left, bottom + dividerWidth, right, bottom, dividerPaint);
        }
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    public void setOrientation(int orientation)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Any value other than the two LinearLayoutManager constants throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setDividerStyle(int width, int color)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Replaces both the width and the paint, so later layout and drawing pick up the new
        // style.
        dividerWidth = width;

        dividerPaint = new Paint();
        dividerPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Every item first gets the full divider space on its bottom or right side, depending on
        // orientation.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = dividerWidth;
        } else {
            outRect.right = dividerWidth;
        }

        // The last item, counted by the state's item count, loses that space only while the
        // vertical scroll offset is above zero.
        if (childAdapterPosition == state.getItemCount() - 1 && parent.computeVerticalScrollOffset() > 0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.bottom = 0;
            } else {
                outRect.right = 0;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    //------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // A vertical list gets horizontal lines under its items, and a horizontal list gets
        // vertical lines beside them.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
