/*
 * Replies to bridge request requestId with success and a data map that holds only the ticket
 * string, under "ticket".
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.view.WebViewActivity.JSBridge;
import com.evvedor.zwfw.view.WebViewActivity.ReturnType;

import java.util.HashMap;
import java.util.Map;

class TicketConsumer implements io.reactivex.functions.Consumer<String> {
	final JSBridge bridge;
	final int requestId;
	TicketConsumer(JSBridge bridge, int requestId) {
		this.bridge = bridge;
		this.requestId = requestId;
	}
	
	@Override
	public void accept(String ticket) {
		Map returnData = new HashMap();
		returnData.put("ticket", ticket);
		bridge.sendReply(requestId, bridge.buildResultJson(ReturnType.success, returnData));
	}
}
