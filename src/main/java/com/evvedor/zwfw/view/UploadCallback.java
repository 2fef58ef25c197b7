package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.d_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {
	final UploadSource upload;
	final d_2 emitter;
	
	UploadCallback(UploadSource upload, d_2 emitter) {
		this.upload = upload;
		this.emitter = emitter;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!call.isCanceled()) {
			LogUtils.info(this.upload.bridge.activity.tag, "文件上传失败", e);
			emitter.a(Error.create(ErrorEnum.connect_error));
		}
	}
	
	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if(response.isSuccessful()) {
			emitter.a(response.body().string());
			emitter.c_();
		}else {
			emitter.a(Error.create(ErrorEnum.server_error));
		}
	}
}
