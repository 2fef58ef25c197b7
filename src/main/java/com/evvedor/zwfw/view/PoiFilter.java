/*
 * Keeps only the POIs whose name gets a non-null range from PinyinUtils.matchRange, records that
 * range under the name for highlighting, and stores the kept list in the shared query returned to
 * the search stream.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

class PoiFilter implements io.reactivex.functions.Function<List<Poi>,SearchQuery> {
	final SearchFunction dispatcher;
	final SearchQuery query;

	PoiFilter(SearchFunction dispatcher, SearchQuery query) {
		this.dispatcher = dispatcher;
		this.query = query;
	}

	@Override
	public SearchQuery apply(List<Poi> list) {
		List<Poi> matchedList = new ArrayList<>();
		for (Poi poi : list) {
			String name = poi.getName();
			int[] match;
			if ((match = PinyinUtils.matchRange(name, query.keyword)) != null) {
				matchedList.add(poi);
				query.putMatches(name, match);
			}
		}
		query.pois = matchedList;
		return query;
	}
}
