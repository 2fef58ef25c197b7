/*
 * Offers a one-of-many choice: it builds a vertical list of text rows in code from an Object array
 * and reports the tapped row to an OnItemActionListener. create stores the items and the listener,
 * and createContentView builds the rows when the dialog shows. Each row carries its index as its
 * view tag, so onClick can look up the chosen item and pass both on before the dialog closes.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.zhuji.R;

/**
 * 多选一对话框
 */
public class SelectDialog extends BaseDialog implements View.OnClickListener {
    private Object[] items;
    private OnItemActionListener callback;

    private View buildContent(Context context, Object[] items) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        int color = context.getResources().getColor(R.color.divider);
        int height = (int) context.getResources().getDimension(R.dimen.base_row_height);
        // Left and right row padding is 25dp, converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            // A 1 pixel divider-coloured line goes before every row but the first, so n items get
            // n - 1 separators.
            if (i > 0) {
                View separator = new View(context);
                separator.setBackgroundColor(color);
                LinearLayout.LayoutParams separatorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.addView(separator, separatorLp);
            }

            TextView selectItem = new TextView(context);
            selectItem.setPadding(padding, 0, padding, 0);
            selectItem.setSingleLine();
            selectItem.setTextColor(context.getResources().getColor(R.color.text_color));
            selectItem.setGravity(Gravity.CENTER_VERTICAL);

            Object item = items[i];
            // An Integer item is used as a string resource id, and anything else is shown through
            // String.valueOf.
            if (item instanceof Integer) {
                selectItem.setText((Integer) item);
            } else {
                selectItem.setText(String.valueOf(item));
            }
            selectItem.setTag(i);
            selectItem.setOnClickListener(this);
            // The background depends on the row's position so the list's corners round. One item
            // gets the fully rounded background; three items get top, middle and bottom.
            if (i == items.length - 1) {
                if (i == 0) {
                    selectItem.setBackgroundResource(R.drawable.operate_item_round);
                } else {
                    selectItem.setBackgroundResource(R.drawable.operate_item_buttom);
                }
            } else if (i == 0) {
                selectItem.setBackgroundResource(R.drawable.operate_item_top);
            } else {
                selectItem.setBackgroundResource(R.drawable.operate_item);
            }
            LinearLayout.LayoutParams selectItemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.addView(selectItem, selectItemLp);
        }

        ViewGroup.LayoutParams viewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewLp);
        return view;
    }

    public static SelectDialog create(Object[] items, OnItemActionListener callback) {
        SelectDialog dialog = new SelectDialog();
        dialog.setItems(items);
        dialog.setCallback(callback);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildContent(inflater.getContext(), this.items);
    }

    public void setCallback(OnItemActionListener callback) {
        this.callback = callback;
    }

    public void setItems(Object[] items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            try {
                // The tag holds the row index set in buildContent. A failure in the cast or in the
                // listener is logged and swallowed, and the dialog still closes.
                int itemIndex = (Integer) v.getTag();
                callback.onItemAction(itemIndex, items[itemIndex]);
            } catch (Exception e) {
                LogUtils.info("SelectDialog", "", e);
            }
        }
        dismiss();
    }
}
