/*
 * Base of the banner, news and message models, holding only the address to open.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 可打开的链接
 */
@Keep
public class Link {

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
