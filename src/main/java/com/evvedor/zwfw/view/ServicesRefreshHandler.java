package com.evvedor.zwfw.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

class ServicesRefreshHandler implements in.srain.cube.views.ptr.g {
	final ServicesFragment fragment;

	ServicesRefreshHandler(ServicesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(PtrFrameLayout frame) {
		if (null != fragment.district) {
			fragment.districtPresenter.loadServices(fragment.district.getCode(), true).a(io.reactivex.a.b.a_2.a()).a(new ServicesRefreshObserver(this, frame));
		} else {
			frame.c();
			fragment.appPresenter.loadApps().a(io.reactivex.a.b.a_2.a()).a(fragment);
		}
	}

	@Override
	public boolean a(PtrFrameLayout frame, View content, View header) {
		return !fragment.serviceListView.canScrollVertically(-1);
	}
}
