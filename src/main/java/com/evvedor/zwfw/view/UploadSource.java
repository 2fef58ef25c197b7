/*
 * Starts a multipart upload of one local file when subscribed and feeds the outcome to the emitter
 * through UploadCallback.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.HttpUtils;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

class UploadSource implements io.reactivex.ObservableOnSubscribe<String> {
	final JSBridge bridge;
	final String filePath;
	final String fieldName;
	final String url;
	final ProgressListener progressListener;

	UploadSource(JSBridge bridge, String filePath, String fieldName, String url, ProgressListener progressListener) {
		this.bridge = bridge;
		this.filePath = filePath;
		this.fieldName = fieldName;
		this.url = url;
		this.progressListener = progressListener;
	}

	@Override
	public void subscribe(ObservableEmitter<String> emitter) {
		File file = new File(this.filePath);
		// isFile is false both for a missing path and for a directory, and either case reports
		// file_not_exist without sending any request.
		if (file.isFile()) {
			Map<String, Object> data = new HashMap<>();
			// The file is the only part, named by fieldName; progressListener is handed on to
			// HttpUtils.
			data.put(this.fieldName, file);
			Call call = HttpUtils.postMultipart(this.url, data, this.progressListener);
			// enqueue runs the call asynchronously, and registering UploadCancelAction lets
			// disposing the subscription cancel the call in flight.
			call.enqueue(new UploadCallback(this, emitter));
			emitter.setCancellable(new UploadCancelAction(this, call));
		} else {
			emitter.onError(Error.create(ErrorEnum.file_not_exist));
		}
	}
}
