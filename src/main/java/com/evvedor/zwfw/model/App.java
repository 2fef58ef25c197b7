/*
 * Data holder for one application entry. It adds display, ordering, authentication and
 * identification fields to what Link supplies, and each field is read and written through plain
 * getters and setters with no checks. All number fields are boxed Integer, so any of them may be
 * null when unset, and callers must handle that before unboxing.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

@Keep
public class App extends Link {
    /**
     * 该应用或分组不显示
     */
    public static final int SHOW_NONE = 0;
    /**
     * 总是显示
     */
    public static final int SHOW_FIXED = 1;
    /**
     * 默认显示
     */
    public static final int SHOW_DEFAULT = 2;

    /**
     * 应用标识
     */
	private String appkey;
    /**
     * 应用需要的认证级别
     */
	private Integer authlevel;
    /**
     * 应用代码
     */
	private String code;
    /**
     * 分组
     */
	private String group;
    /**
     * 在 app 中的显示图标
     */
	private String icon;
    /**
     * 应用 ID
     */
	private Integer id;
    /**
     * 应用名
     */
	private String name;
    /**
     * 应用名全拼
     */
	private String namepy;
    /**
     * 应用名简拼
     */
	private String namespy;
    /**
     * 打开方式
     */
	private Integer opentype;
    /**
     * 显示排序
     */
	private Integer orderby;
    /**
     * 安全域名
     */
	private String safedomain;
    /**
     * 显示方式，0-不显示，1-总是显示，2-默认显示
     */
	private Integer showtype;
    /**
     * 状态
     */
    private Integer status;

    public String getAppkey() {
        return appkey;
    }

    public Integer getAuthlevel() {
        return authlevel;
    }

    public String getCode() {
        return code;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Integer identity, so compare with equals rather than ==, which only matches the cached small
     * values.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamepy() {
        return namepy;
    }

    public String getNamespy() {
        return namespy;
    }

    public Integer getOpentype() {
        return opentype;
    }

    /**
     * Boxed, so sorting apps by this value needs a null check first; unboxing a null throws
     * NullPointerException.
     */
    public Integer getOrderby() {
        return orderby;
    }

    public String getSafedomain() {
        return safedomain;
    }

    /**
     * Returns the raw value; nothing here checks it against SHOW_NONE, SHOW_FIXED or SHOW_DEFAULT,
     * so any other integer or null passes through.
     */
    public Integer getShowtype() {
        return showtype;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAuthlevel(Integer authlevel) {
        this.authlevel = authlevel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamepy(String namepy) {
        this.namepy = namepy;
    }

    public void setNamespy(String namespy) {
        this.namespy = namespy;
    }

    public void setOpentype(Integer opentype) {
        this.opentype = opentype;
    }

    public void setOrderby(Integer orderby) {
        this.orderby = orderby;
    }

    public void setSafedomain(String safedomain) {
        this.safedomain = safedomain;
    }

    public void setShowtype(Integer showtype) {
        this.showtype = showtype;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
