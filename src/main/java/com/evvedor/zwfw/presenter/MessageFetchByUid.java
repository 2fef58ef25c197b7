package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.model.MessageFragment;

class MessageFetchByUid implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;
    final long startTime;
    final long endTime;

    MessageFetchByUid(MessagePersenter presenter, long startTime, long endTime) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The token comes in as the stream value; start and end times stay fixed per instance.
     */
    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(String token) {
        return ApiClient.loadMessages(token, this.startTime, this.endTime);
    }
}
