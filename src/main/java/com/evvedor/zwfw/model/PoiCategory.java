/*
 * Holds one point-of-interest category as a mutable bean with a boxed id and string code, name and
 * icon, each read and written through a plain getter and setter. @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 兴趣点类别
 */
@Keep
public class PoiCategory {

    /**
     * Integer rather than int, so an absent id stays null instead of becoming 0.
     */
    private Integer id;
    private String code;
    private String name;
    private String icon;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
