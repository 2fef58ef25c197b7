/*
 * Pull-to-refresh handler for LocalFragment; a pull is allowed only when PtrDefaultHandler finds
 * the content can be pulled down.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;

class LocalPtrHandler implements PtrHandler {
    final LocalFragment fragment;

    LocalPtrHandler(LocalFragment local) {
        this.fragment = local;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (this.fragment.district != null) {
            // LocalRefreshObserver ends the refresh on completion and, through
            // LocationObserver.onError, on failure too.
            this.fragment.loadPois(true, new LocalRefreshObserver(this, frame));
        } else {
            // Without a district the indicator ends at once, and the root district is loaded and
            // delivered on the main thread to the fragment as observer.
            frame.refreshComplete();
            this.fragment.districtPresenter.loadRootDistrict()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.fragment);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

}
