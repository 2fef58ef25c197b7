/*
 * Handles pull-to-refresh on the home page. When a district is known, it calls loadData with
 * refresh set and ends the pull through RefreshDoneCallback. Without a district, it first asks for
 * the root district, delivering the result to the fragment on the main thread, and calls loadData
 * with other arguments through ReloadDoneCallback. scrollListener.refresh is called in both cases,
 * and a pull may start only when the content can be pulled down.
 */
package com.evvedor.zwfw.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;

class HomeRefreshHandler implements PtrHandler {
	final HomeFragment fragment;

	HomeRefreshHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (fragment.district != null) {
			fragment.loadData(0, true, new RefreshDoneCallback(this, frame));
		} else {
			fragment.districtPresenter.loadRootDistrict().observeOn(AndroidSchedulers.mainThread()).subscribe(fragment);
			fragment.loadData(2, false, new ReloadDoneCallback(this, frame));
		}
		fragment.scrollListener.refresh();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
