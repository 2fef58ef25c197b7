package com.evvedor.zwfw.view;

import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.MessagePersenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.c_2;

/**
 * Turns one SearchQuery into the sources its mode asks for. Each source fills its own list on the
 * same query object.
 */
class SearchFunction implements io.reactivex.b.f<SearchQuery, io.reactivex.f<SearchQuery>> {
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

	private c_2<SearchQuery> searchApps(SearchQuery query) {
		return appPresenter
				.getCachedApps(query.keyword)
				.a(io.reactivex.d.a_2.a())
				.b(new AppFilter(this,query));
	}

	private c_2<SearchQuery> searchPois(SearchQuery query) {
		return poiPresenter.getPoisByDistrict(query.keyword)
				.a(io.reactivex.d.a_2.a())
				.b(new PoiFilter(this,query));
	}

	private c_2<SearchQuery> searchMessages(SearchQuery query) {
		return messagePresenter.getMessageList(query.keyword)
				.b(new MessageFilter(this,query));
	}

	@Override
	public io.reactivex.f<SearchQuery> a(SearchQuery query) {
		LogUtils.error(activity.tag, "search:{}", query.keyword);
		// Mode 1 searches messages only, 3 places only and 2 apps only. Any other mode searches
		// all three.
		if (query.mode == 1)
			return c_2.a(new io.reactivex.f[]{searchMessages(query)});
		else if (query.mode == 3)
			return c_2.a(new io.reactivex.f[]{searchPois(query)});
		if (query.mode == 2)
			return c_2.a(new io.reactivex.f[]{searchApps(query)});
		// All three sources share one SearchQuery, so their results end up in that object's apps,
		// pois and messages fields.
		return c_2.a(new io.reactivex.f[]{searchApps(query),searchPois(query),searchMessages(query)});
	}
}
