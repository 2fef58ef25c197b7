/*
 * Holds weather data for display as strings plus a livetime and a version. Temperature is kept as
 * text rather than a number, so any arithmetic on it needs parsing first.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 桌面天气
 */
@Keep
public class Weather {
    /**
     * 图标Url
     */
	private String icon;
    /**
     * 温度
     */
	private String temperature;

    /**
     * Free-text description with no format rule of its own; the setter stores whatever it
     * receives, including null.
     */
    private String describe;
    /**
     * 更新时间
     */
	private Long livetime;
    /**
     * 数据版本号
     */
	private Integer version;

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public Long getLivetime() {
        return livetime;
    }

    public String getTemperature() {
        return temperature;
    }

    public Integer getVersion() {
        return version;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLivetime(Long livetime) {
        this.livetime = livetime;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
