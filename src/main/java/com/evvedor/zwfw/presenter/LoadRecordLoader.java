/*
 * Resolves the load record for a user: the presenter's in-memory record is reused when it belongs
 * to the same uid, otherwise it is read from storage through LoadRecordFromCache.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observable;

class LoadRecordLoader implements io.reactivex.functions.Function<User, io.reactivex.ObservableSource<MessagePersenter.LoadRecord>> {
    final MessagePersenter presenter;


    LoadRecordLoader(MessagePersenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public io.reactivex.ObservableSource<MessagePersenter.LoadRecord> apply(final User user) {
        LogUtils.error("MessagePersenter", "原消息加载记录：{}", JSONObject.toJSON(this.presenter.loadRecord));

        // Comparing uids keeps a record held for a previously logged-in user from being reused; a
        // null record also falls through to storage.
        if (this.presenter.loadRecord != null && this.presenter.loadRecord.getUid().equals(user.getUid())) {
            return Observable.just(this.presenter.loadRecord);
        }
        return Observable.just(user.getUid()).flatMap(new LoadRecordFromCache(this, user));
    }
}
