/*
 * Binds Location results into LocalFragment: each emitted Location sets the header background and
 * replaces the POI category items, and a failure is logged and, when the fragment is on screen,
 * shown in a non-cancelable prompt. Subclasses put their cleanup in onComplete.
 */
package com.evvedor.zwfw.view;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class LocationObserver implements Observer<Location> {
    final LocalFragment fragment;

    LocationObserver(LocalFragment local) {
        this.fragment = local;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable e) {
        // Runs first so subclass cleanup, such as dismissing a dialog or ending a refresh, also
        // happens on failure.
        onComplete();
        LogUtils.warn("testlog", "Get Location error", e);
        if (this.fragment.isVisible() && this.fragment.getUserVisibleHint()) {
            PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
                 .show(this.fragment.getFragmentManager(), this.fragment.tag);
        }
    }

    @Override
    public void onNext(Location location) {
        bindLocation(location);
    }

    @Override
    public void onComplete() {
    }

    public void bindLocation(Location location) {
        String urlOrResourceName = location.getBackground();
        // An empty background uses the bundled image; otherwise it is loaded with that image as
        // placeholder.
        if (StringUtils.isEmpty(urlOrResourceName)) {
            fragment.localBg.setImageResource(R.mipmap.local_background);
        } else {
            Glide.with(fragment.getActivity()).load(urlOrResourceName).placeholder(R.mipmap.local_background).into(fragment.localBg);
        }
                fragment.categoryAdapter.setItems(location.getPoicategorys());
                fragment.categoryAdapter.notifyDataSetChanged();
    }
}
