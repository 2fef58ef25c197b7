/*
 * Keeps syncing from the load record while the server reports more: a fragment with hasMore is
 * replaced by the stream from another loadFromRecord, otherwise the fragment is passed on.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

class RecursiveLoadMore implements io.reactivex.functions.Function<MessageFragment, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;
    final MessagePersenter.LoadRecord record;

    RecursiveLoadMore(MessagePersenter presenter, MessagePersenter.LoadRecord record) {
        this.presenter = presenter;
        this.record = record;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(MessageFragment r) {
        Observable<MessageFragment> ret;
        // The fragment that triggers another load is dropped from the output; only the stream from
        // loadFromRecord is emitted in its place.
        if (r.hasMore()) { // 远端还有最新数据，递归加载
            LogUtils.error("MessagePersenter", "递归加载新消息");
            ret = this.presenter.loadFromRecord(this.record);
        } else {
            ret = Observable.just(r);
        }
        return ret;
    }
}
