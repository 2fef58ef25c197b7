/*
 * Drives pull-to-refresh on the services list. It reloads the apps for the current district, or
 * loads the root district when none is set yet.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

class ServicesRefreshHandler implements in.srain.cube.views.ptr.PtrHandler {
	final ServicesFragment fragment;

	ServicesRefreshHandler(ServicesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (null != fragment.district) {
			fragment.appPresenter.getApps(fragment.district.getCode(), true).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ServicesRefreshObserver(this, frame));
		} else {
			// No app load is pending on this path to end the indicator, so it stops at once; the
			// fragment itself observes the district load.
			frame.refreshComplete();
			fragment.districtPresenter.loadRootDistrict().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(fragment);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// canScrollVertically(-1) is false only at the top of the list, so a pull starts a refresh
		// only from there.
		return !fragment.serviceListView.canScrollVertically(-1);
	}
}
