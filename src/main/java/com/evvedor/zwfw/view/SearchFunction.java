/*
 * Turns each SearchQuery into a stream of filtered results. Mode 1 runs only the message search,
 * mode 2 only apps, mode 3 only POIs, and any other value merges all three. Each presenter source
 * is mapped through a filter that writes its matches into the same query object and emits it.
 * Because all sources share one query, each emission carries every result list filled so far.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.MessagePersenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

class SearchFunction implements io.reactivex.functions.Function<SearchQuery, io.reactivex.ObservableSource<SearchQuery>> {
	final SearchActivity activity;
	private AppListFilter appPresenter;
	private HomePresenter poiPresenter;
	private MessagePersenter messagePresenter;

	SearchFunction(SearchActivity activity) {
		this.activity = activity;

		appPresenter = PresenterFactory.getOrCreate(AppListFilter.class);
		poiPresenter = PresenterFactory.getOrCreate(HomePresenter.class);
		messagePresenter = PresenterFactory.getOrCreate(MessagePersenter.class);
	}

	private Observable<SearchQuery> searchApps(SearchQuery query) {
		return appPresenter
				.getCachedApps(query.keyword)
				.observeOn(io.reactivex.schedulers.Schedulers.computation())
				.map(new AppFilter(this,query));
	}

	private Observable<SearchQuery> searchPois(SearchQuery query) {
		return poiPresenter.searchPois(query.keyword)
				.observeOn(io.reactivex.schedulers.Schedulers.computation())
				.map(new PoiFilter(this,query));
	}

	private Observable<SearchQuery> searchMessages(SearchQuery query) {
		// There is no observeOn here, so message filtering runs on whatever thread the presenter
		// emits on.
		return messagePresenter.searchMessages(query.keyword)
				.map(new MessageFilter(this,query));
	}

	@Override
	public io.reactivex.ObservableSource<SearchQuery> apply(SearchQuery query) {
		LogUtils.error(activity.tag, "search:{}", query.keyword);
		if (query.mode == 1)
			return Observable.mergeArray(searchMessages(query));
		else if (query.mode == 3)
			return Observable.mergeArray(searchPois(query));
		if (query.mode == 2)
			return Observable.mergeArray(searchApps(query));
		return Observable.mergeArray(searchApps(query),searchPois(query),searchMessages(query));
	}
}
