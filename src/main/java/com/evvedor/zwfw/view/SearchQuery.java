/*
 * Carries one search through the stream: the type, mode and keyword it was made with, the app, POI
 * and message lists the filters fill, and the match ranges by string that the view binder reads
 * for highlighting.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.Poi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SearchQuery {
	int type;
	int mode;
	String keyword;
	private Map<String, int[]> matches;
	List<App> apps;
	List<Poi> pois;
	List<Message> messages;

	public SearchQuery(int type, int mode, String keyword) {
		this.type = type;
		this.keyword = keyword;
		this.mode = mode;
	}

	public void putMatches(String str, int[] match) {
		if (matches == null)
			matches = new HashMap<>();
		matches.put(str, match);
	}

	public int[] getMatches(String str) {
		if (matches != null)
			return matches.get(str);
		return null;
	}
}
