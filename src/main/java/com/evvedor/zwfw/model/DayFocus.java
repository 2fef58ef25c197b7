/*
 * Extends Link with a list of News items plus livetime and version, all of which stay null until
 * set.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class DayFocus extends Link {

    private Long livetime;
	private List<News> newss;
	private Integer version;

	public Long getLivetime() {
		return livetime;
	}

	public List<News> getNewss() {
		return newss;
	}

	public Integer getVersion() {
		return version;
	}

	public void setLivetime(Long livetime) {
		this.livetime = livetime;
	}

	public void setNewss(List<News> newss) {
		this.newss = newss;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
