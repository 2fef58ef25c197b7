/*
 * Fits a bitmap loaded by Glide behind the activity's crop mask, so that the image covers the
 * whole hole and is centred on it. The image size and the matrix are stored in the activity for
 * later cropping. While the hole is still empty, the bitmap is kept and fitting runs again after
 * the mask's next layout.
 */
package com.evvedor.zwfw.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** 头像裁剪目标 */
class HeadPicCutTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> implements View.OnLayoutChangeListener{

    final HeadPicCutActivity activity;

    private Bitmap resource;

    HeadPicCutTarget(HeadPicCutActivity activity, int w, int h) {
        super(w, h);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        RectF r = activity.cutMask.getHoleRect();
        // A picture from Glide's memory cache comes within onCreate, before the mask is measured:
        // it is fitted once the mask has been laid out.
        if (r.isEmpty()) {
            this.resource = resource;
            activity.cutMask.addOnLayoutChangeListener(this);
            return;
        }
        activity.imageWidth = resource.getWidth();
        activity.imageHeight = resource.getHeight();
        activity.cutPicture.setImageBitmap(resource);
        activity.imageMatrix = new Matrix();
        // The larger ratio makes the picture cover the hole in both directions. For example, a
        // 300x300 hole and a 600x400 image give max(0.5, 0.75) = 0.75, so the picture becomes
        // 450x300.
        float scale = Math.max((r.right - r.left) / activity.imageWidth, (r.bottom - r.top) / activity.imageHeight);
        activity.imageMatrix.setScale(scale, scale);

        float tx = (activity.imageWidth * scale) / 2, ty = (activity.imageHeight * scale) / 2;
        float currentX = (r.right + r.left) / 2, currentY = (r.bottom + r.top) / 2;

        // Subtracting half the scaled size (225 and 150 in that example) from the hole's centre
        // puts the picture's centre on the hole's centre.
        activity.imageMatrix.postTranslate(currentX - tx, currentY - ty);
        activity.cutPicture.setImageMatrix(activity.imageMatrix);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener is removed first so that only one layout triggers the refit; if the hole is
        // still empty, onResourceReady registers it again.
        v.removeOnLayoutChangeListener(this);
        onResourceReady(resource, null);
    }
}
