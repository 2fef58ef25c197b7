/*
 * Plain holder for a server data version record, paired with a nested enum that names cache
 * categories; every field is boxed or a reference and may be null, and no method here compares or
 * validates them.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 服务端数据版本
 */
@Keep
public class DataVersion {
    /**
     * 更新时间
     */
    private Long updatetime;
    /**
     * 过期时间
     */
    private Long expirytime;
    /**
     * 当前版本
     */
    private Integer currversion;
    /**
     * 新版本
     */
    private Integer newversion;
    /**
     * 类型
     */
    private String type;
    /**
     * 作用主体，作用主体的类型
     */
    private String datakey;

    public Integer getCurrversion() {
        return currversion;
    }

    public String getDatakey() {
        return datakey;
    }

    public Long getExpirytime() {
        return expirytime;
    }

    /**
     * Held apart from currversion; this class enforces no ordering between the two.
     */
    public Integer getNewversion() {
        return newversion;
    }

    public String getType() {
        return type;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setCurrversion(Integer currversion) {
        this.currversion = currversion;
    }

    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }

    public void setExpirytime(Long expirytime) {
        this.expirytime = expirytime;
    }

    public void setNewversion(Integer newversion) {
        this.newversion = newversion;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Constants are plain names with no fields; code that stores one as text can use name() and
     * get it back with valueOf, which throws IllegalArgumentException for an unknown string.
     */
    public enum CacheType {
        APP,//应用列表
        AREA,//区域
        BANNER,//Banner列表
        FOCUS,//当日聚焦
        WEATHER,//天气
        LOCAL,//离线
        POI//地图中的 poi
    }
}
