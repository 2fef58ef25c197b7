/*
 * Provides one banner page for the ConvenientBanner. createView makes an ImageView that stretches
 * its image to fill and keeps it in a field. UpdateUI then loads the banner image into that same
 * view with Glide, showing the default banner image until the load finishes. UpdateUI therefore
 * relies on createView having run first on the same instance.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.evvedor.zwfw.model.Banner;
import com.evvedor.zwfw.zhuji.R;

class BannerImageHolderCreator implements Holder<Banner> {
    final BannerViewHolder owner;
    private ImageView imageView;

    BannerImageHolderCreator(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        Glide.with(context).load(data.getImage()).placeholder(R.mipmap.banner_default).into(imageView);
    }

}
