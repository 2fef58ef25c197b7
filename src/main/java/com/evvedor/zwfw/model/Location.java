/*
 * Carries location bar data: a background, a coordinate pair, a list of PoiCategory entries, and
 * the livetime and version fields. Latitude and longitude are separate boxed Doubles, so either
 * may be null on its own, and both must be checked before use.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 定位栏信息
 */
@Keep
public class Location {

	private Long livetime;

	private String background;

	private List<PoiCategory> poicategorys;

	private Double longitude;

	private Integer version;

	private Double latitude;

	public String getBackground() {
		return background;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Long getLivetime() {
		return livetime;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Returns the held list reference directly, not a copy.
	 */
	public List<PoiCategory> getPoicategorys() {
		return poicategorys;
	}

	public Integer getVersion() {
		return version;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLivetime(Long livetime) {
		this.livetime = livetime;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPoicategorys(List<PoiCategory> poicategorys) {
		this.poicategorys = poicategorys;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
