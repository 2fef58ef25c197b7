/*
 * Turns a failed bridge request into an error reply for requestId. An Error tagged connect_error
 * maps to the connect_error code, and anything else maps to unknow carrying the throwable's
 * message, which may be null.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.view.WebViewActivity.ErrorCode;
import com.evvedor.zwfw.view.WebViewActivity.JSBridge;

class RequestErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
	final JSBridge bridge;
	final int requestId;

	RequestErrorConsumer(JSBridge bridge, int requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}

	@Override
	public void accept(Throwable e) {
		if (e instanceof Error && ((Error) e).is(ErrorEnum.connect_error)) {
			this.bridge.replyError(requestId, ErrorCode.connect_error);
		} else {
			this.bridge.replyErrorWithMessage(requestId, ErrorCode.unknow, e.getMessage());
		}
	}
}
