/*
 * Base observer that shows a loaded app list in fragment.serviceAdapter; each subclass supplies
 * onComplete to end its own loading indicator.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

abstract class ServicesObserver implements io.reactivex.Observer {
	final ServicesFragment fragment;
	ServicesObserver(ServicesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSubscribe(io.reactivex.disposables.Disposable d) {}

	@Override
	public void onError(Throwable e) {
		LogUtils.info("testlog", "getService error", e);
		
		// The prompt appears only while the fragment is visible to the user; the list is cleared
		// either way.
		if(fragment.isVisible() && fragment.getUserVisibleHint()) {
			PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
			.show(fragment.getFragmentManager(), fragment.tag);
		}
		
		fragment.serviceAdapter.setItems(null);
		fragment.serviceAdapter.notifyDataSetChanged();
		
		// RxJava sends no onComplete after onError, so calling it here lets a subclass end its
		// indicator on failure too.
		this.onComplete();
	}
	
	public void updateServices(List<App> models) {
		fragment.serviceAdapter.setItems(models);
		fragment.serviceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNext(Object apps) {
		this.updateServices((List<App>)apps);
	}
}
