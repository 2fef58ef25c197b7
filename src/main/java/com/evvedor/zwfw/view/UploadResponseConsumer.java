/*
 * Finishes a successful upload request: it removes requestId from bridge.pendingCalls and replies
 * success with the id under "id".
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.view.WebViewActivity.JSBridge;
import com.evvedor.zwfw.view.WebViewActivity.ReturnType;

import java.util.HashMap;
import java.util.Map;

class UploadResponseConsumer implements io.reactivex.functions.Consumer<Object> {
	final JSBridge bridge;
	final int requestId;

	UploadResponseConsumer(JSBridge bridge, int requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}

	@Override
	public void accept(Object response) {
		this.bridge.pendingCalls.remove(requestId);
		Map returnData = new HashMap();
		returnData.put("id", this.requestId);
		// An Integer result is reported as "fileid"; anything else, such as response body text,
		// goes under "response".
		if (response instanceof Integer) {
			returnData.put("fileid", response);
		} else {
			returnData.put("response", response);
		}
		this.bridge.sendReply(this.requestId, this.bridge.buildResultJson(ReturnType.success, returnData));
	}
}
