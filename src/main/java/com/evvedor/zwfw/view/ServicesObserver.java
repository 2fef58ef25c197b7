package com.evvedor.zwfw.view;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

abstract class ServicesObserver implements io.reactivex.g {
	final ServicesFragment fragment;
	ServicesObserver(ServicesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void a(io.reactivex.disposables.b d) {}

	@Override
	public void a(Throwable e) {
		LogUtils.info("testlog", "getService error", e);
		
		if(fragment.isVisible() && fragment.getUserVisibleHint()) {
			PromptDialog.createNonCancelable(Error.getErrorMsg(e, "数据加载失败"))
			.show(fragment.getFragmentManager(), fragment.tag);
		}
		
		fragment.serviceAdapter.setItems((List)null);
		fragment.serviceAdapter.notifyDataSetChanged();
		
		this.b_();
	}
	
	public void updateServices(List<App> models) {
		fragment.serviceAdapter.setItems(models);
		fragment.serviceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void a_(Object apps) {
		this.updateServices((List<App>)apps);
	}
}
