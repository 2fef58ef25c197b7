package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class AppsByNameLoader implements ObservableOnSubscribe<List<App>> {

	@Override
	public void subscribe(ObservableEmitter<List<App>> emitter) {
		// Emits exactly one result list from searchApps for name, with true passed, then
		// completes.
		emitter.onNext(this.presenter.appDao.searchApps(this.name, true));
        emitter.onComplete();
	}
	
    AppsByNameLoader(AppListFilter presenter, String name) {
        this.presenter = presenter;
        this.name = name;
    }

    final AppListFilter presenter;
    final String name;
}
