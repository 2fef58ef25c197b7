/*
 * Answers bridge request requestId with a success result whose data map holds the id under "id"
 * and the chosen file path under "path". The request is dropped from bridge.pendingCalls before
 * the reply goes out.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.view.WebViewActivity.JSBridge;
import com.evvedor.zwfw.view.WebViewActivity.ReturnType;

import java.util.HashMap;
import java.util.Map;

class FilePathConsumer implements io.reactivex.functions.Consumer<String> {
	final JSBridge bridge;
	final int requestId;
	
	FilePathConsumer(JSBridge bridge, int requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}

	@Override
	public void accept(String filePath) {
		this.bridge.pendingCalls.remove(this.requestId);
		Map result = new HashMap();
		result.put("id", this.requestId);
		result.put("path", filePath);
		this.bridge.sendReply(this.requestId, this.bridge.buildResultJson(ReturnType.success, result));
	}
}
