/*
 * Handles a page of history messages returned by the server. It updates the shared load record's
 * more flag and time bounds, persists the messages and then the record through the presenter, and
 * finally prepends the previously held messages to the fragment's list.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.List;

class HistoryMessageConsumer implements io.reactivex.functions.Consumer<MessageFragment> {
    final MessagePersenter presenter;
    final long startTime;
    final MessagePersenter.LoadRecord record;
    final List previous;

    HistoryMessageConsumer(MessagePersenter presenter, long startTime, MessagePersenter.LoadRecord record, List previous) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.record = record;
        this.previous = previous;
    }

    @Override// 服务器消息加载成功
    public void accept(MessageFragment messageFragment) {
        List<Message> msgs = messageFragment.getMessages();
        LogUtils.error("MessagePersenter", "从{}加载到{}条历史消息，hasmore:{}", startTime, msgs.size(), messageFragment.hasMore());
        // An empty page clears the more flag even when the server reports more, so paging stops
        // rather than repeating empty requests.
        if (msgs.size() == 0) { // 如果服务器加载消息为空
            record.setMore(false);
            if (messageFragment.hasMore()) {
                LogUtils.debug("MessagePersenter", "加载历史消息返回一个空的消息列表，但服务器仍有历史消息未加载");
            }
            // A start time of -1 means the load began at the newest end, so the record's start
            // comes from the fragment's time; e.g. an empty page with time T sets starttime to T.
            if (startTime == -1) {
                record.setStarttime(messageFragment.getTime()); // 修正开始时间
            }
        } else {
            record.setMore(messageFragment.hasMore()); // 更新hasMore属性
            // End time becomes the send time of the page's last message, and start time that of
            // its first.
            record.setEndtime(msgs.get(msgs.size() - 1).getSendtime()); // 修正结束时间
            if (startTime == -1) {
                record.setStarttime(msgs.get(0).getSendtime()); // 修正开始时间
            }
        }
        // Saving comes before the prepend, so only the newly fetched messages are written, not the
        // previous ones.
        presenter.messageDao.saveMessages(messageFragment.getMessages()); // 保存消息
        presenter.saveLoadRecord(record); // 更新消息的加载记录
        // Inserts previous at index 0 of the list getMessages returned, so that list reads
        // previous followed by the fetched page.
        msgs.addAll(0, previous); // 前部插入
    }
}
