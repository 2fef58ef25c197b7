/*
 * Holds a user's authentication level, identifier, display name and head picture string as fields
 * that are each set on their own.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 用户登录认证状态
 */
@Keep
public class User {
    /**
     * 用户登录认证级别
     */
    private Integer authlevel;
    /**
     * 用户登录唯一标识
     */
    private String uid;
    private String showname;
    private String headpicture;

    /**
     * Boxed Integer, so a null level must be handled before it is compared as an int.
     */
    public Integer getAuthlevel() {
        return authlevel;
    }

    public String getHeadpicture() {
        return headpicture;
    }

    public String getShowname() {
        return showname;
    }

    public String getUid() {
        return uid;
    }

    public void setAuthlevel(Integer authlevel) {
        this.authlevel = authlevel;
    }

    public void setHeadpicture(String headpicture) {
        this.headpicture = headpicture;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
