/*
 * Maps a local batch read from a start time to a fragment, topping it up from the server when
 * local data is thin. With 11 rows it keeps 10 and sets hasmore true; with fewer, hasmore comes
 * from the record.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.Observable;

import java.util.List;

class MessageResultMapper implements io.reactivex.functions.Function<List<Message>, io.reactivex.ObservableSource<MessageFragment>> {
    final MessageFetchByStart parent;
    final MessagePersenter.LoadRecord record;

    MessageResultMapper(MessageFetchByStart parent, MessagePersenter.LoadRecord record) {
        this.parent = parent;
        this.record = record;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(List<Message> r) {
        // 状态判断
        boolean hasmore;
        if (r.size() == 11) { // 数据完整
            hasmore = true;
            r = r.subList(0, 10);
        } else {
            hasmore = this.record.getMore();
            // Example: the record says more and only 3 rows exist locally, so loadHistory fetches
            // more with those 3 to prepend; if that fails, the 3 are emitted alone with hasmore
            // false.
            if (hasmore && r.size() < 5) { // 本地数据不完整，但远端可能有数据，需要继续加载
                return parent.presenter.loadHistory(this.record, r)
                        .onErrorResumeNext(new HistoryFetchErrorFallback(this, r));
            }
        }
        return Observable.just(new MessageFragment(r, hasmore));
    }
}
