package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.HttpUtils;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;

import io.reactivex.d_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

class UploadSource implements io.reactivex.e<String> {
	final JSBridge bridge;
	final String filePath;
	final String fieldName;
	final String url;
	final ProgressListener requestParams;

	UploadSource(JSBridge bridge, String filePath, String fieldName, String url, ProgressListener requestParams) {
		this.bridge = bridge;
		this.filePath = filePath;
		this.fieldName = fieldName;
		this.url = url;
		this.requestParams = requestParams;
	}

	@Override
	public void a(d_2<String> emitter) {
		File file = new File(this.filePath);
		if (file.isFile()) {
			Map<String, Object> data = new HashMap<>();
			data.put(this.fieldName, file);
			Call call = HttpUtils.postMultipart(this.url, data, this.requestParams);
			call.enqueue(new UploadCallback(this, emitter));
			emitter.a(new UploadCancelAction(this, call));
		} else {
			emitter.a(Error.create(ErrorEnum.file_not_exist));
		}
	}
}
