/*
 * Replies to the bridge when looking up the app for appCode fails, after logging the code and the
 * throwable.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.view.WebViewActivity.ErrorCode;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;

class AppQueryErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
	final JSBridge bridge;
	final String appCode;
	final int requestId;

	AppQueryErrorConsumer(JSBridge bridge, String appCode, int requestId) {
		this.bridge = bridge;
		this.appCode = appCode;
		this.requestId = requestId;
	}

	@Override
	public void accept(Throwable e) {
		LogUtils.debug(this.bridge.activity.tag, "查询{}对应的应用失败:{}", this.appCode, e);
		// Only an Error tagged no_data means the app is missing; anything else, network failures
		// included, replies with the unknow code.
		if (e instanceof Error && ((Error) e).is(ErrorEnum.no_data)) {
			this.bridge.replyError(requestId, ErrorCode.app_not_exist);
		} else {
			this.bridge.replyError(requestId, ErrorCode.unknow);
		}
	}
}
