/*
 * For a load record, reads up to 11 local messages from a fixed start time and turns them into a
 * fragment through MessageResultMapper, which may go to the server when local data runs short.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;

class MessageFetchByStart implements io.reactivex.functions.Function<MessagePersenter.LoadRecord, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;
    final long startTime;

    MessageFetchByStart(MessagePersenter presenter, long startTime) {
        this.presenter = presenter;
        this.startTime = startTime;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(MessagePersenter.LoadRecord record) {
        // 11 is one more than the page of 10 that MessageResultMapper keeps.
        return presenter.loadLocalMessages(record.getUid(), startTime, 11)
                .flatMap(new MessageResultMapper(this, record));
    }
}
