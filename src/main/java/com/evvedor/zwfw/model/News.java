package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 每日关注的新闻
 */
@Keep
public class News extends Link {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
