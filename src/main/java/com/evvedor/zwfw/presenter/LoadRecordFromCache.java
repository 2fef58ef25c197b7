/*
 * Reads a user's message load record from the user DAO, where it is stored as JSON under
 * msgloadrecord_ plus the uid, and parses it with fastjson. If the string is empty or fails to
 * parse, a new record carrying the user's uid is emitted instead, so each call emits one record.
 */
package com.evvedor.zwfw.presenter;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.Observable;

class LoadRecordFromCache implements io.reactivex.functions.Function<String, io.reactivex.ObservableSource<MessagePersenter.LoadRecord>> {
    final LoadRecordLoader parent;
    final User user;

    LoadRecordFromCache(LoadRecordLoader parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public io.reactivex.ObservableSource<MessagePersenter.LoadRecord> apply(String uid) {
        String json = this.parent.presenter.userDao.getStringOrNull("msgloadrecord_" + uid); // 读取加载记录
        MessagePersenter.LoadRecord r = null;
        if (StringUtils.isNotEmpty(json)) {
            // A parse failure is logged and swallowed; r stays null and the default branch below
            // creates the record.
            try {
                r = JSONObject.parseObject(json, MessagePersenter.LoadRecord.class);
            } catch (Exception ex) {
                LogUtils.debug("MessagePersenter", "用户{}的消息加载记录数据{}异常", uid, json);
            }
        }
        Observable<MessagePersenter.LoadRecord> ret;
        if (r == null) {
            r = new MessagePersenter.LoadRecord();
            // The uid comes from the user field, not the argument; LoadRecordLoader passes that
            // same user's uid, so both match.
            r.setUid(this.user.getUid());
            ret = Observable.just(r);
        } else {
            ret = Observable.just(r);
        }
        return ret;
    }
}
