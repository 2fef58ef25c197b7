/*
 * Handles one page of newly loaded messages. It advances the load record's start time, stores the
 * messages, persists the record, and posts a message.recv event when anything arrived.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;

import java.util.Collections;
import java.util.List;

class MessageLoadConsumer implements io.reactivex.functions.Consumer<MessageFragment>  {
	final MessagePersenter presenter;
	final MessagePersenter.LoadRecord loadRecord;

	MessageLoadConsumer(MessagePersenter presenter, MessagePersenter.LoadRecord loadRecord) {
		this.presenter = presenter;
		this.loadRecord = loadRecord;
	}
	@Override
	public void accept(MessageFragment messageFragment) {
		List<Message> messages = messageFragment.getMessages();
		LogUtils.debug("MessagePersenter", "从{}加载到{}条新消息，hasmore:{}", loadRecord.getStarttime(), messages.size(), messageFragment.hasMore());
		// The list is reversed in place before use. The element at index 0, whose send time
		// becomes the next start time, is therefore the one that came last from the server.
		Collections.reverse(messages);
		// An empty page still moves the start time to the fragment's own time. A hasMore flag on
		// an empty page is forced to false and logged as an error.
		if (messages.size() == 0) {
			loadRecord.setStarttime(messageFragment.getTime());
			if (messageFragment.hasMore()) {
				messageFragment.setMore(false);
				LogUtils.error("MessagePersenter", "加载新消息返回一个空的消息列表，但服务器仍有新消息");
			}
		}
		else {
			loadRecord.setStarttime(messages.get(0).getSendtime());
			presenter.messageDao.saveMessages(messages);
		}
		presenter.saveLoadRecord(loadRecord);

		// No event is posted for an empty page, although the record was still saved above.
		if (messages.size() > 0)
			MessageBus.postEvent("message.recv", messageFragment);
	}
}
