/*
 * Holds a list of Banner entries with a livetime and a version, each settable on its own.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Banners {

    private Long livetime;
    private List<Banner> banners;
    private Integer version;

    public List<Banner> getBanners() {
        return banners;
    }

    public Long getLivetime() {
        return livetime;
    }

    /**
     * Unboxes version to int, so it throws NullPointerException while version is still null.
     */
    public int getVersion() {
        return version;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setLivetime(Long livetime) {
        this.livetime = livetime;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
