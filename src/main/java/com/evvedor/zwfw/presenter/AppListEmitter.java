package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class AppListEmitter implements ObservableOnSubscribe<List<App>>
{

    @Override
    public void subscribe(ObservableEmitter<List<App>> emitter)
    {
        // An empty districtCode lists every cached app, otherwise only matching ones; exactly one list
        // is emitted, then completion.
        emitter.onNext(StringUtils.isEmpty(districtCode) ? presenter.appDao.getAllApps() : presenter.appDao.getAppsByCodes(districtCode));
        emitter.onComplete();
    }

    AppListEmitter(AppListFilter presenter, String districtCode)
    {
        this.presenter = presenter;
        this.districtCode = districtCode;
    }

    final AppListFilter presenter;
    final String districtCode;
}
