/*
 * Unlike the app and POI filters, keeps every message: each content's range from matchRange, null
 * when there is none, is recorded under the content text, and the whole list is stored in the
 * shared query.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.utils.PinyinUtils;

import java.util.List;

class MessageFilter implements io.reactivex.functions.Function<List<Message>,SearchQuery> {
	final SearchFunction dispatcher;
	final SearchQuery query;

	MessageFilter(SearchFunction dispatcher, SearchQuery query) {
		this.dispatcher = dispatcher;
		this.query = query;
	}

	@Override
	public SearchQuery apply(List<Message> list) {
		for (Message message : list) {
			String content = message.getContent();
			final int[] match = PinyinUtils.matchRange(content, query.keyword, false);
			query.putMatches(content, match);
		}
		query.messages = list;
		return query;
	}
}
