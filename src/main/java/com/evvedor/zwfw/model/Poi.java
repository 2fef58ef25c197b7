/*
 * Plain bean for a point of interest, mapped by name like the other models and kept whole by
 * @Keep. All fields are boxed, so absent values stay null.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

/**
 * 兴趣点
 */
@Keep
public class Poi {

    private Integer id;
    private Integer categoryid;
    private String code;
    private String name;
    private String namepy;
    private String namespy;
    private String address;
    /**
     * Latitude and longitude are Double objects; a point without coordinates holds null here, so
     * it has to be skipped before any distance is worked out.
     */
    private Double latitude;
    private Double longitude;
    private String desc;
    /**
     * 与地图中心的距离（米），仅供界面排序显示，不入库
     */
    private Integer dist;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(Integer categoryid) {
        this.categoryid = categoryid;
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

    public String getNamepy() {
        return namepy;
    }

    public void setNamepy(String namepy) {
        this.namepy = namepy;
    }

    public String getNamespy() {
        return namespy;
    }

    public void setNamespy(String namespy) {
        this.namespy = namespy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }
}
