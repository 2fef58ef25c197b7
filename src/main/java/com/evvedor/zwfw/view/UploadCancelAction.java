package com.evvedor.zwfw.view;

import okhttp3.Call;

class UploadCancelAction implements io.reactivex.b.d {
	final UploadSource source;
	final Call call;
	
	UploadCancelAction(UploadSource source, Call call) {
		this.source = source;
		this.call = call;
	}
	
	@Override
	public void a() {
		call.cancel();
	}
}
