package com.evvedor.zwfw.view;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

/** 加载用户头像 */
class UserHeadPicLoader implements io.reactivex.b.e<User>{

    final HeadPicModifyActivity activity;

    UserHeadPicLoader(HeadPicModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(User user) {
        // With an empty picture address the view keeps its current image and nothing is loaded.
        if (StringUtils.isNotEmpty(user.getHeadpicture())) {
            com.bumptech.glide.h.a(activity)
                    .a(user.getHeadpicture())
                    .a(R.mipmap.userimg_default)
                    .a(new BitmapTransformation[]{new GlideCircleTransform(this.activity.getApplication())})
                    .a(activity.headPicture);
        }
    }
}
