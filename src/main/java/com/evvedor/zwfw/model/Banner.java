/*
 * Link plus an image address, for the home page banner.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 首页公告图片
 */
@Keep
public class Banner extends Link {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
