/*
 * Observes a message sync triggered by a push message. On a sync error the pushed message is still
 * delivered: it is posted on the message bus as message.recv and saved through the presenter.
 * Completion is only logged, and each emitted fragment goes to onSynced, which does nothing.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;

class PushMessageSubscriber implements io.reactivex.Observer {
    final MessagePersenter presenter;
    final Message message;

    PushMessageSubscriber(MessagePersenter presenter, Message message) {
        this.presenter = presenter;
        this.message = message;
    }

    public void onSynced(MessageFragment s) {
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

    }

    @Override
    public void onNext(Object s) {
        // The raw Observer type makes this cast necessary; an item that is not a MessageFragment
        // would throw ClassCastException.
        this.onSynced((MessageFragment) s);
    }

    @Override
    public void onError(Throwable t) {
        LogUtils.info("MessagePersenter", "接收到推送消息，但同步消息失败", t);
        MessageBus.postEvent("message.recv", this.message);
        presenter.saveMessage(message);
    }

    @Override
    public void onComplete() {
        LogUtils.warn("MessagePersenter", "根据推送消息触发消息同步完成");
    }
}
