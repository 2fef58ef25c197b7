/*
 * Error callback for the background sync started by MessageListMapper: it only logs the failure,
 * so a failed sync never affects the page already returned.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class MessageSyncErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    final MessageListMapper parent;

    MessageSyncErrorLogger(MessageListMapper parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Throwable throwable) {
        LogUtils.info("MessagePersenter", "同步消息失败", throwable);
    }
}
