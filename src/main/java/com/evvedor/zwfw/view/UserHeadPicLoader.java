/*
 * Shows a user's head picture in the activity's head picture view, cropped round, with the default
 * image as a placeholder while it loads.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

/** 加载用户头像 */
class UserHeadPicLoader implements io.reactivex.functions.Consumer<User>{

    final HeadPicModifyActivity activity;

    UserHeadPicLoader(HeadPicModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(User user) {
        // Loading is skipped when isNotEmpty rejects the URL, so the view keeps its current image.
        if (StringUtils.isNotEmpty(user.getHeadpicture())) {
            com.bumptech.glide.Glide.with(activity)
                    .load(user.getHeadpicture())
                    .placeholder(R.mipmap.userimg_default)
                    .transform(new GlideCircleTransform(this.activity.getApplication()))
                    .into(activity.headPicture);
        }
    }
}
