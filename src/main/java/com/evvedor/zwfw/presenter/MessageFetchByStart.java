package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;

class MessageFetchByStart implements io.reactivex.b.f<MessagePersenter.LoadRecord, io.reactivex.f<MessageFragment>> {
    final MessagePersenter presenter;
    final long startTime;

    MessageFetchByStart(MessagePersenter presenter, long startTime) {
        this.presenter = presenter;
        this.startTime = startTime;
    }

    /**
     * Reads 11 local messages from startTime for the record's user. MessageResultMapper trims them
     * to 10 and decides whether to go remote.
     */
    @Override
    public io.reactivex.f<MessageFragment> a(MessagePersenter.LoadRecord record) {
        return presenter.loadLocalMessages(record.getUid(), startTime, 11)
                .a(new MessageResultMapper(this, record));
    }
}
