/*
 * Cancels the OkHttp upload call when the RxJava subscription that started it is disposed.
 */
package com.evvedor.zwfw.view;

import okhttp3.Call;

class UploadCancelAction implements io.reactivex.functions.Cancellable {
	final UploadSource source;
	final Call call;
	
	UploadCancelAction(UploadSource source, Call call) {
		this.source = source;
		this.call = call;
	}
	
	@Override
	public void cancel() {
		call.cancel();
	}
}
