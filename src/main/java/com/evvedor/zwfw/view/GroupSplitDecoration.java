/*
 * RecyclerView decoration that draws section headers for a PagedSectionList and keeps the current
 * section's header pinned at the top. getItemOffsets reserves headHeight above every item in the
 * first row of a section and a divider gap elsewhere. onDraw then paints each section's header
 * into that reserved space. onDrawOver paints the sticky header, which the next section's header
 * pushes upward as it approaches.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.view.View;

import com.evvedor.zwfw.zhuji.R;

/**
 * 分组头部绘制
 */
public class GroupSplitDecoration extends RecyclerView.ItemDecoration {

    /**
     * Always true here; when false, onDrawOver draws no sticky header.
     */
    private boolean drawGroupHeaders = true;

    private PagedSectionList groupProvider;

    private Paint backgroundPaint;
    private TextPaint textPaint;
    // 分割线距离
    private int dividerSize;
    // 基本边距
    private int basePadding;
    // 标题高度
    private int headHeight;
    private float textBaseline;

    public GroupSplitDecoration(Context context, PagedSectionList groupProvider) {
        Resources res = context.getResources();
        this.groupProvider = groupProvider;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(res.getColor(R.color.toolbar_text));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);

        dividerSize = (int) res.getDimension(R.dimen.divider_size);
        basePadding = (int) res.getDimension(R.dimen.base_padding);
        headHeight = (int) res.getDimension(R.dimen.service_list_group_head_height);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative, so this centres the text in the header; for example,
        // headHeight 40, top -20 and bottom 5 give a baseline of 27.5.
        textBaseline = (headHeight - fontMetrics.top - fontMetrics.bottom) / 2;
    }

    /**
     * Returns 1 for layout managers other than grid and staggered grid, which makes every item its
     * own row.
     */
    private int getSpanCount(RecyclerView recyclerView) {
        // Column count
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    // 设置边距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        final int spanCount = getSpanCount(parent);
        int left = dividerSize;
        int top = dividerSize;

        // The left gap depends on the absolute position: with 3 spans, position 4 is in column 1
        // and gets dividerSize. The top gap is headHeight when the item is among the first
        // spanCount items of its section; for a section starting at 3, position 5 gives 5 - 3 = 2
        // < 3.
        outRect.set(itemPosition % spanCount == 0 ? 0 : left,
                itemPosition - groupProvider.getSectionStart(itemPosition) < spanCount? headHeight: top, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制分组标题

        // 左边距
        final int left = parent.getPaddingLeft();
        // 根据右边距确定宽
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        final int spanCount = getSpanCount(parent);

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int position = parent.getChildAdapterPosition(child);
            final int sectionStart = groupProvider.getSectionStart(position);

            // Only first-row items of a section have header space above them, and only the
            // section's first item paints the header.
            if (position - groupProvider.getSectionStart(position) < spanCount) {

                // 显示分组标题
                if (position == sectionStart) {
                    // The header band fills the headHeight gap reserved by getItemOffsets, running
                    // from the item's top edge upward across the whole padded width.
                    float headerBottom = child.getTop() - params.topMargin;
                    float headerTop = headerBottom - headHeight + 1;
                    // 绘制背景
                    c.drawRect(left, headerTop, right, headerBottom, backgroundPaint);
                    // 绘制文字
                    Object name = groupProvider.getSectionName(position);

                    if (name != null) {
                        c.drawText(name.toString(), left + basePadding, headerTop + textBaseline, textPaint);
                    }
                }

            } else {

                // 分割线位置，当前未绘制
                final int lefti = child.getLeft() - params.leftMargin - dividerSize;
                final int righti = child.getRight() + params.rightMargin;
                final int topi = child.getTop() - params.topMargin - dividerSize;
            }
            final int topi = child.getTop() - params.topMargin;
            final int bottomi = child.getBottom() + params.bottomMargin;
            final int lefti = child.getLeft() - params.leftMargin - dividerSize;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn when no children are attached, since there is no top child to find the
        // current section from.
        if (!drawGroupHeaders || parent.getChildCount() == 0) {
            return;
        }

        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        View topChild = parent.getChildAt(0);
        // The section of the first attached child decides which header stays pinned.
        int topChildPosition = parent.getChildAdapterPosition(topChild);

        // 当前组对应的header位置
        int sectionPosition = groupProvider.getSectionStart(topChildPosition);

        View nextGroupView = null;
        // Looks for the first visible item that starts a different section; it marks where the
        // next header will be drawn.
        for (int i = 1; i< childCount; i++) {
            View nextView = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(nextView);
            if (sectionPosition != groupProvider
                    .getSectionStart(nextPosition) && nextPosition == groupProvider.getSectionStart(nextPosition)) {
                nextGroupView = nextView;
                break;
            }
        }

        float btop;
        // Example: headHeight 40 and a next-section item top of 60 give 60 - 40 < 40, so btop is
        // -20 and the pinned header moves partly off screen. Once that top is 80 or more, the
        // header stays at 0.
        if (nextGroupView!= null && nextGroupView.getTop() - headHeight < headHeight) {
            // next group header is pushing currentHeader
            btop = nextGroupView.getTop() - headHeight - headHeight;
        } else {
            btop = 0;
        }

        // 绘制文本
        c.drawRect(left, btop, right, btop + headHeight, backgroundPaint);

        // The name comes from the section start of the top child, so the pinned text changes only
        // when a new section reaches the top.
        Object name = groupProvider.getSectionName(sectionPosition);

        if (name != null) {
            c.drawText(name.toString(), left + basePadding, btop + textBaseline, textPaint);
        }
    }



}
