/*
 * Binds PoiListActivity list rows, handling three views by id and passing every other view to the
 * base ViewBinder. The row background shows the pressed color only for the item whose object is
 * the selected marker's object; the navigate view carries the item as its tag with the activity as
 * click handler; the distance text shows formatted meters for an Integer value and is hidden
 * otherwise.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.TextView;

import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

class PoiItemBinder extends ViewBinder {
    final PoiListActivity activity;

    PoiItemBinder(PoiListActivity poiListActivity) {
        super();
        this.activity = poiListActivity;
    }

    @Override
    public void bind(View target, Object data, Object o) {
        switch (target.getId()) {
            case R.id.poi_item: {
                if (activity.selectedMarker != null &&
                    activity.selectedMarker.getObject() == o) {
                    target.setBackgroundColor(activity.getResources().getColor(R.color.item_pressed));
                } else {
                    target.setBackgroundResource(R.drawable.item_touchable_bg);
                }
                break;
            }
            case R.id.poi_navi: {
                target.setTag(o);
                target.setOnClickListener(activity);
                break;
            }
            default:
                super.bind(target, data, o);
        }
    }

    @Override
    public void bindText(TextView target, Object data) {
        switch (target.getId()) {
            case R.id.poi_dist:
                if (data instanceof Integer) {
                    target.setVisibility(View.VISIBLE);
                    String dist = StringUtils.formatMeters((Integer) data);
                    target.setText(dist);
                } else {
                    target.setVisibility(View.GONE);
                }
                break;
            default:
                super.bindText(target, data);
        }
    }
}
