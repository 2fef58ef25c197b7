/*
 * Wraps a list of Poi entries with livetime and version fields; the implicit no-argument
 * constructor leaves all three null until their setters run.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Pois {
	private Long livetime;
	private List<Poi> pois;
	private Integer version;

	public Long getLivetime() {
		return livetime;
	}

	public List<Poi> getPois() {
		return pois;
	}

	public Integer getVersion() {
		return version;
	}

	public void setLivetime(Long livetime) {
		this.livetime = livetime;
	}

	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
