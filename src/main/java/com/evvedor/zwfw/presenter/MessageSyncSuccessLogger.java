/*
 * Success callback for the background sync started by MessageListMapper; it logs at warn level and
 * ignores the fragment's contents, so synced messages are not sent on from here.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

class MessageSyncSuccessLogger implements io.reactivex.functions.Consumer<MessageFragment> {
    final MessageListMapper parent;

    MessageSyncSuccessLogger(MessageListMapper parent) {
        this.parent = parent;
    }

    @Override
    public void accept(MessageFragment r) {
        LogUtils.warn("MessagePersenter", "同步消息成功");
    }
}
