/*
 * Inserts one message through the message DAO on subscription and reports true; an exception
 * thrown by insert leaves subscribe, and the Single delivers it as an error.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;

class SaveMessageSource implements io.reactivex.SingleOnSubscribe<Boolean> {
    final MessagePersenter presenter;
    final Message message;

    SaveMessageSource(MessagePersenter presenter, Message message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter<Boolean> emitter) {
        this.presenter.messageDao.insert(this.message);
        emitter.onSuccess(true);
    }
}
