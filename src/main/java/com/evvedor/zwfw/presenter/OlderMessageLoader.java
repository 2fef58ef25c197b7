/*
 * Decides whether a message request needs the server, based on the load record and a start time. A
 * record with start time 0 gets a first remote history load whose results are saved locally;
 * otherwise the server is asked only for the newest messages or for a start after the record's
 * start.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;

import io.reactivex.Observable;

import java.util.ArrayList;

class OlderMessageLoader implements io.reactivex.functions.Function<MessagePersenter.LoadRecord, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;
    final long startTime;

    OlderMessageLoader(MessagePersenter presenter, long startTime) {
        this.presenter = presenter;
        this.startTime = startTime;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(MessagePersenter.LoadRecord loadRecord) {
        io.reactivex.ObservableSource<MessageFragment> loader = null;
        if (loadRecord.getStarttime() == 0) { // 当前用户原本没有消息，进行一次消息的远程加载
            loader = this.presenter.loadHistory(loadRecord, new ArrayList<Message>())
                    .observeOn(this.presenter.scheduler)
                    .doOnNext(new MessageCacheUpdater(this)); // 更新本地消息缓存
        } else {
            // Example: record start 1000; startTime -1 or 1500 syncs from the record, while 1000
            // or 800 is answered locally and yields an empty stream that emits nothing.
            if (this.startTime < 0 // 加载最新消息
                    || this.startTime > loadRecord.getStarttime()) {
                loader = this.presenter.loadFromRecord(loadRecord);
            } else { // 本地可以查出结果，不需要查询服务器
                loader = Observable.empty(); // 仅仅返回一个空数据
            }
        }
        return loader;
    }
}
