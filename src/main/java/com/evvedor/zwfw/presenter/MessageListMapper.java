/*
 * Turns the newest local messages into the first page and starts a server sync from the load
 * record alongside it. The sync's outcome is only logged; the local page is returned at once
 * without waiting for it.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

import java.util.List;

class MessageListMapper implements io.reactivex.functions.Function<List<Message>, io.reactivex.ObservableSource<MessageFragment>> {
    final MessageLoadFunction parent;
    final MessagePersenter.LoadRecord loadRecord;

    MessageListMapper(MessageLoadFunction parent, MessagePersenter.LoadRecord record) {
        this.parent = parent;
        this.loadRecord = record;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(List<Message> r) {
        boolean hasmore;
        // 11 rows means a full page of 10 plus at least one more locally, so the extra row is
        // dropped and hasmore is true.
        if (r.size() == 11) {
            hasmore = true; // 本地还有数据
            r = r.subList(0, 10);
        } else {
            // 检查服务器消息是否全部加载
            hasmore = this.loadRecord.getMore();

            // No local rows while the record still claims more means local data and server
            // disagree; hasmore is forced false to stop further paging.
            if (r.size() == 0 && hasmore) {
                LogUtils.debug("MessagePersenter", "消息本地数据和服务器不同步");
                hasmore = false;
            }
        }
        // 同步服务器消息
        this.parent.presenter.loadFromRecord(this.loadRecord)
                .subscribe(new MessageSyncSuccessLogger(this), new MessageSyncErrorLogger(this));
        // 立即向客户端发送本地数据
        return Observable.just(new MessageFragment(r, hasmore));
    }
}
