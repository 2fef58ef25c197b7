/*
 * Fills app grid cells on the home app edit screen, and their look follows the activity's editing
 * flag. Any view id it does not handle falls through to the base ViewBinder.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.ImageView;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.zhuji.R;

class AppEditViewBinder extends ViewBinder {
    final HomeAppEditActivity activity;

    AppEditViewBinder(HomeAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(View view, Object value, Object data) {
        switch (view.getId()) {
            case R.id.app_item:
                // The editing flag is read at bind time, so a change of mode only shows once the
                // adapter rebinds the cells.
                view.setBackgroundResource(
                        activity.editing ?
                                R.drawable.app_edit_bg :
                                R.drawable.item_touchable_bg);
                break;
            default:
                super.bind(view, value, data);
        }
    }

    @Override
    public void bindImage(ImageView view, Object value) {
        switch (view.getId()) {
            case R.id.app_icon:
                // A null icon value shows the loading image; otherwise Glide loads
                // value.toString() as the source, with the same image as placeholder.
                if (value == null)
                    view.setImageResource(R.mipmap.icon_loading);
                else
                    com.bumptech.glide.Glide.with(view.getContext())
                            .load(value.toString())
                            .placeholder(R.mipmap.icon_loading)
                            .into(view);
                break;
            case R.id.app_opt_flag:
                // Outside editing the badge is always hidden, whatever its value.
                if (!activity.editing) {
                    view.setVisibility(View.GONE);
                    break;
                }

                // An Integer value picks the badge: App.SHOW_FIXED hides it, -1 shows the delete
                // icon and any other number shows the add icon, so 5 gives add.
                if (value instanceof Integer) {
                    Integer opt = (Integer) value;

                    if (opt == App.SHOW_FIXED) {
                        view.setVisibility(View.GONE);
                        break;
                    }

                    if (opt == -1) {
                        view.setVisibility(View.VISIBLE);
                        view.setImageResource(R.mipmap.icon_app_delete);
                        break;
                    }

                    view.setVisibility(View.VISIBLE);
                    view.setImageResource(R.mipmap.icon_app_add);
                    break;
                }

                // A null or non-Integer value also shows the add icon.
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.mipmap.icon_app_add);
                break;
            default:
                super.bindImage(view, value);
        }
    }
}
