/*
 * Keeps only the apps whose name gets a non-null range from PinyinUtils.matchRange, records that
 * range under the name, and stores the kept list in the shared query, which it returns to the
 * search stream.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

class AppFilter implements io.reactivex.functions.Function<List<App>,SearchQuery> {
	final SearchFunction dispatcher;
	final SearchQuery query;

	AppFilter(SearchFunction dispatcher, SearchQuery query) {
		this.dispatcher = dispatcher;
		this.query = query;
	}

	@Override
	public SearchQuery apply(List<App> list) {
		List<App> matchedList = new ArrayList<>();
		for (App app : list) {
			String name = app.getName();
			int[] match;
			if ((match = PinyinUtils.matchRange(name, query.keyword)) != null) {
				matchedList.add(app);
				// Ranges are keyed by the name string, so two apps with the same name share one
				// entry.
				query.putMatches(name, match);
			}
		}
		query.apps = matchedList;
		return query;
	}
}
