/*
 * Emits one batch of locally stored messages for a uid from the given start time, then completes.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;

import io.reactivex.ObservableEmitter;

import java.util.List;

class LocalMessageSource implements io.reactivex.ObservableOnSubscribe<List<Message>> {
    final MessagePersenter presenter;
    final String uid;
    final long startTime;


    LocalMessageSource(MessagePersenter presenter, String uid, long startTime) {
        this.presenter = presenter;
        this.uid = uid;
        this.startTime = startTime;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Message>> s) {
        // Reads 11 rows; in this package an 11-row result is treated as a full page of 10 plus
        // proof that more exists locally.
        List<Message> data = this.presenter.messageDao.getMessages(this.uid, this.startTime, 11);
        s.onNext(data);
        s.onComplete();
    }
}
