/*
 * Plain bean for a message, with its link inherited from Link. @Keep stops code shrinking from
 * removing or renaming members, so name-based mapping can still fill them. Every field is a boxed
 * type, so a value missing from the source stays null rather than 0.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 消息
 */
@Keep
public class Message extends Link {

    private String id;
    private String uid;
    private Integer appid;
    private String icon;
    private String title;
    private String image;
    private String content;
    private String desc;
    /**
     * Long object like updatetime; this class fixes no unit for either.
     */
    private Long sendtime;
    private Long updatetime;
    /**
     * The values this flag takes are not defined in this class.
     */
    private Integer delflag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getSendtime() {
        return sendtime;
    }

    public void setSendtime(Long sendtime) {
        this.sendtime = sendtime;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public Integer getDelflag() {
        return delflag;
    }

    public void setDelflag(Integer delflag) {
        this.delflag = delflag;
    }
}
