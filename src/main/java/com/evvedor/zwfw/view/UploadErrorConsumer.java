/*
 * Answers a failed upload request through the bridge, after logging it and dropping requestId from
 * bridge.pendingCalls.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.view.WebViewActivity.ErrorCode;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;

class UploadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
	final JSBridge bridge;
	final int requestId;

	UploadErrorConsumer(JSBridge bridge, int requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}

	@Override
	public void accept(Throwable e) {
		LogUtils.info(this.bridge.activity.tag, "文件上传失败", e);
		this.bridge.pendingCalls.remove(requestId);
		// connect_error and file_not_exist keep their own codes. Any other Error, and any
		// throwable that is not an Error, replies with file_upload_error. Every reply carries an
		// empty message and the request id under "id".
		if (e instanceof Error) {
			Error err = (Error) e;
			if (err.is(ErrorEnum.connect_error)) {
				this.bridge.replyErrorWithData(requestId, ErrorCode.connect_error, "", "id", this.requestId);
			} else if (err.is(ErrorEnum.file_not_exist)) {
				this.bridge.replyErrorWithData(requestId, ErrorCode.file_not_exist, "", "id", this.requestId);
			} else {
				this.bridge.replyErrorWithData(requestId, ErrorCode.file_upload_error, "", "id", this.requestId);
			}
		} else {
			this.bridge.replyErrorWithData(requestId, ErrorCode.file_upload_error, "", "id", this.requestId);
		}
	}
}
