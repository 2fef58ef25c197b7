/*
 * Success consumer for MessageListController.fetchMessages: it only writes the number of synced
 * messages to the log under the home fragment's tag and leaves the list untouched.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class MessageSyncConsumer implements Consumer<MessageFragment> {
    final MessageListController owner;

    MessageSyncConsumer(MessageListController controller) {
        this.owner = controller;
    }

    @Override
    public void accept(MessageFragment mf) {
        LogUtils.warn(this.owner.fragment.tag, "同步消息{}条", mf.getMessages().size());
    }
}
