/*
 * Error fallback for a remote history load: it logs the failure and emits one fragment built from
 * the messages already held, so the stream completes normally instead of failing.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

class HistoryFetchErrorFallback implements io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<? extends MessageFragment>> {
    final MessageResultMapper parent;
    final List cached;

    HistoryFetchErrorFallback(MessageResultMapper parent, List cached) {
        this.parent = parent;
        this.cached = cached;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(Throwable throwable) {
        LogUtils.info("MessagePersenter", "加载历史消息失败", throwable);
        // hasMore is false so callers stop paging after a failed load.
        return Observable.just(new MessageFragment(cached, false));
    }
}
