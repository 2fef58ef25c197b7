/*
 * Holds a list of App entries with a livetime and a version number; the list-only constructor
 * leaves livetime and version null, and the empty constructor leaves all three null.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Apps {

    private Long livetime;

    private List<App> apps;

    private Integer version;

    public Apps() {
    }

    public Apps(List<App> apps) {
        this.apps = apps;
    }

    public List<App> getApps() {
        return apps;
    }

    public Long getLivetime() {
        return livetime;
    }

    public Integer getVersion() {
        return version;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public void setLivetime(Long livetime) {
        this.livetime = livetime;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
