/*
 * Error handler for a message page request: an Error flagged as token-invalid leads to
 * loadMessagePage for the same time range with the boolean set to true, and any other failure is
 * passed on unchanged.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.Observable;

class MessageTokenRetry implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;
    final long startTime;
    final long endTime;

    MessageTokenRetry(MessagePersenter presenter, long startTime, long endTime) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(Throwable throwable) {
        // 令牌过期后进行重试
        if (throwable instanceof Error && ((Error) throwable).isTokenInvalid()) {
            return this.presenter.loadMessagePage(startTime, endTime, true);
        } else {
            return Observable.error(throwable);
        }
    }
}
