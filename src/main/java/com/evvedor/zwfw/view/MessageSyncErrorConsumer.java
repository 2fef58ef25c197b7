package com.evvedor.zwfw.view;

import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * Failure consumer for fetchMessages: it logs the error under the home fragment's tag and does
 * nothing else, so the list stays as it was.
 */
class MessageSyncErrorConsumer implements Consumer<Throwable> {
    final MessageListController owner;

    MessageSyncErrorConsumer(MessageListController controller) {
        this.owner = controller;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.info(this.owner.fragment.tag, "同步消息失败", e);
    }
}
