/*
 * Connects an OkHttp upload call to an RxJava emitter. A successful response emits its body text
 * and then completes, and any failure emits an Error.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {
	final UploadSource upload;
	final ObservableEmitter emitter;
	
	UploadCallback(UploadSource upload, ObservableEmitter emitter) {
		this.upload = upload;
		this.emitter = emitter;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		// A failure after cancel comes from disposal, so it is neither logged nor emitted.
		if(!call.isCanceled()) {
			LogUtils.info(this.upload.bridge.activity.tag, "文件上传失败", e);
			emitter.onError(Error.create(ErrorEnum.connect_error));
		}
	}
	
	@Override
	public void onResponse(Call call, Response response) {
		try {
			// isSuccessful means an HTTP status from 200 to 299; any other status becomes
			// server_error.
			if(response.isSuccessful()) {
				emitter.onNext(response.body().string());
				emitter.onComplete();
			}else {
				emitter.onError(Error.create(ErrorEnum.server_error));
			}
		} catch (IOException e) {
			// A failed body read is handled like a network failure and emits connect_error unless
			// the call was cancelled.
			onFailure(call, e);
		} finally {
			// Closing in finally releases the response on every path.
			response.close();
		}
	}
}
