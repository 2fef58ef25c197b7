package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class AllAppsLoader implements ObservableOnSubscribe<List<App>> {

	@Override
	public void subscribe(ObservableEmitter<List<App>> emitter) {
		// Base apps come first; a null filter appends all others, otherwise only those matching
		// the filter. The getHomeApps list is extended in place.
		List<App> list = this.presenter.appDao.getHomeApps();
        if(this.filter == null) {
            list.addAll(this.presenter.appDao.getCommonApps());
        } else {
            list.addAll(this.presenter.appDao.getAppsByIds(this.filter));
        }

        emitter.onNext(list);
        emitter.onComplete();
	}
	
	AllAppsLoader(AppListFilter presenter, List filter) {
        this.presenter = presenter;
        this.filter = filter;
    }

    final AppListFilter presenter;
    final List filter;
}
