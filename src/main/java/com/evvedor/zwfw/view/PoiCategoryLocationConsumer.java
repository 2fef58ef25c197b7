/*
 * Receives the Location for PoiListActivity: it becomes the activity's center and the camera moves
 * there, then the first POI category whose id equals the requested one is loaded; with no match,
 * or a null or empty category list, only an info log is written.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

class PoiCategoryLocationConsumer implements Consumer<Location> {
    final Integer categoryId;
    final PoiListActivity activity;

    PoiCategoryLocationConsumer(PoiListActivity poiListActivity, Integer categoryId) {
        this.activity = poiListActivity;
        this.categoryId = categoryId;
    }

    @Override
    public void accept(Location location) {
        this.activity.centerLocation = location;
        this.activity.moveCameraToCenter();

        PoiCategory categoryMatch = null;
        List<PoiCategory> categoryList = location.getPoicategorys();
        if (categoryList != null && categoryList.size() > 0) {
            for (PoiCategory category : categoryList) {
                // Integer.equals compares values; the category's id must not be null.
                if (category.getId().equals(this.categoryId)) {
                    categoryMatch = category;
                    break;
                }
            }
        }

        if (categoryMatch != null) {
            this.activity.loadCategory(categoryMatch);
        } else {
            LogUtils.info(this.activity.tag, "未找到兴趣点分类：{}", this.categoryId);
        }
    }
}
