/*
 * Models one administrative area as a node in a tree: subareas holds child District objects of the
 * same type, so a hierarchy can nest to any depth. Fields are set independently, and childnum is
 * kept apart from subareas, so the count need not match the list size. subareas stays null until
 * set, so recursive walks must treat null as no children.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 行政区
 */
@Keep
public class District {
    /**
     * 行政区代码
     */
	private String areacode;
    /**
     * 子地区数量
     */
	private Integer childnum;
    /**
     * 当前行政区编码
     */
	private String code;
	private Integer id;
    /**
     * 更新时间
     */
	private Long livetime;
	private String name;
	private Integer orderby;
	private Integer pid;
    /**
     * 邮政编码
     */
	private String postcode;
    private String allname;
    /**
     * 子地区
     */
	private List<District> subareas;
    /**
     * 数据版本号
     */
	private Integer version;

    public String getAllname() {
        return allname;
    }

    public String getAreacode() {
        return areacode;
    }

    /**
     * Returns the stored count, not subareas.size(); read the list itself when the number of
     * children actually held matters.
     */
    public Integer getChildnum() {
        return childnum;
    }

    public String getCode() {
        return code;
    }

    public Integer getId() {
        return id;
    }

    public Long getLivetime() {
        return livetime;
    }

    public String getName() {
        return name;
    }

    public Integer getOrderby() {
        return orderby;
    }

    public Integer getPid() {
        return pid;
    }

    public String getPostcode() {
        return postcode;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this node's children; a
     * recursive walk should expect a null list here.
     */
    public List<District> getSubareas() {
        return subareas;
    }

    public Integer getVersion() {
        return version;
    }

    public void setAllname(String allname) {
        this.allname = allname;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setChildnum(Integer childnum) {
        this.childnum = childnum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLivetime(Long livetime) {
        this.livetime = livetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderby(Integer orderby) {
        this.orderby = orderby;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setSubareas(List<District> subareas) {
        this.subareas = subareas;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
