/*
 * Loads each emitted avatar value into MineFragment's head image with Glide, showing the default
 * user image as placeholder and applying a GlideCircleTransform built from the image view's
 * context.
 */
package com.evvedor.zwfw.view;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.functions.Consumer;

class AvatarLoadConsumer implements Consumer<String> {
    final MineFragment fragment;

    AvatarLoadConsumer(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String avatar) {
        Glide.with(this.fragment).load(avatar).placeholder(R.mipmap.userimg_default).transform(new GlideCircleTransform(this.fragment.headImage.getContext())).into(this.fragment.headImage);
    }
}
