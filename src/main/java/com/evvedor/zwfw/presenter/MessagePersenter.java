/*
 * Loads the user's messages from the server in time-bounded pages and keeps a per-user LoadRecord
 * of how far loading has got. Public reads start from getLoadRecord, which fails with
 * session_notexist unless the session reports a login, then flat-map into helper functions given
 * this presenter. A pushed message starts a sync when it belongs to the logged-in user and is only
 * saved otherwise. saveLoadRecord writes the in-memory record and its stored JSON copy together,
 * so both change in the same call.
 */
package com.evvedor.zwfw.presenter;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.MessageDao;
import com.evvedor.zwfw.dao.UserDao;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

public class MessagePersenter extends CachedPresenterBase {

    UserDao userDao = DaoFactory.getDao(UserDao.class);
    MessageDao messageDao = DaoFactory.getDao(MessageDao.class);
    /**
     * In-memory copy of the last record passed to saveLoadRecord; null until then.
     */
    LoadRecord loadRecord = null;
    /**
     * Resolved from PresenterFactory when this presenter is built; its token, login state and user
     * decide each server call here.
     */
    UserPresenter session = PresenterFactory.getOrCreate(UserPresenter.class);

    MessagePersenter() {
    }

    /**
     * 从服务端加载消息组
     *
     * @param startTime
     * @param endTime
     */
    Observable<MessageFragment> loadMessagePage(long startTime, long endTime, boolean renew) {
        String token = session.getToken();
        // An empty token or renew=true refreshes the token first and fetches through
        // MessageFetchByUid; otherwise the current token is used and MessageTokenRetry handles a
        // failed request.
        if (StringUtils.isEmpty(token) || renew) {
            return session.refreshToken().flatMap(new MessageFetchByUid(this, startTime, endTime));
        } else {
            return ApiClient.loadMessages(token, startTime, endTime)
                    .onErrorResumeNext(new MessageTokenRetry(this, startTime, endTime));
        }
    }

    Observable<MessageFragment> loadFromRecord(final LoadRecord record) {
        // Loads from the record's start time with -1 as the other bound, handles each page through
        // MessageLoadConsumer on the scheduler, then flat-maps it through RecursiveLoadMore with
        // the same record.
        return loadMessagePage(record.getStarttime(), -1, false)
                .observeOn(scheduler)
                .doOnNext(new MessageLoadConsumer(this, record))
                .flatMap(new RecursiveLoadMore(this, record));
    }

    /**
     * 获取消息组
     *
     * @param record 加载状态
     * @return 消息组
     */
    Observable<MessageFragment> loadHistory(final LoadRecord record, List<Message> list) {
        final long end = record.getStarttime() == 0 ? -1 : record.getEndtime(); // 尚无起始时间时从-1开始加载，否则从上次的结束时间继续
        // The computed value becomes the start argument and 0 the end, the reverse arrangement of
        // loadFromRecord.
        return loadMessagePage(end, 0, false)
                .observeOn(scheduler)
                .doOnNext(new HistoryMessageConsumer(this, end, record, list));
    }

    Observable<List<Message>> loadLocalMessages(final String uid, final long before, int pageSize) {
        return Observable.create(new LocalMessageSource(this, uid, before))
                .subscribeOn(scheduler);
    }

    /**
     * 同步消息
     *
     * @param before 同步的时间点
     */
    private Observable<MessageFragment> syncMessages(final long before) {
        LogUtils.error("MessagePersenter", "同步消息，time={}", before);
        // before is handed to OlderMessageLoader with the current load record; getNewMessages
        // passes -1.
        return getLoadRecord()
                        .flatMap(new OlderMessageLoader(this, before));
    }

    void saveMessage(final Message message) {
        // Fire-and-forget: the Single is subscribed at once on the scheduler, the caller gets no
        // result, and SaveMessageObserver receives the outcome.
        io.reactivex.Single.create(new SaveMessageSource(this, message))
        .subscribeOn(scheduler).subscribe(new SaveMessageObserver(this));
    }

    void saveLoadRecord(LoadRecord record) {
        // Memory is updated first, then the record is stored as JSON under a key per uid, e.g. uid
        // "u1" is stored as msgloadrecord_u1.
        this.loadRecord = record;
        userDao.putString("msgloadrecord_" + record.getUid(), JSONObject.toJSONString(record));
    }

    /**
     * 获取加载状态信息
     */
    private Observable<LoadRecord> getLoadRecord() {
        // Without a login this fails at once without touching the user; otherwise fetchUserIfStale
        // runs first and its result is passed to LoadRecordLoader.
        return session.isLoggedIn() ? session.fetchUserIfStale().flatMap(new LoadRecordLoader(this)) :
                Observable.error(com.evvedor.zwfw.exception.Error.create(ErrorEnum.session_notexist));
    }

    /**
     * 获取消息组
     */
    @NonNull
    public Observable<MessageFragment> getMessages() {
        return getLoadRecord()
                .flatMap(new MessageLoadFunction(this));
    }

    /**
     * 获取此前的消息组
     *
     * @param startTime
     */
    @NonNull
    public Observable<MessageFragment> getMessagesBefore(long startTime) {
        return getLoadRecord()
                        .flatMap(new MessageFetchByStart(this, startTime));
    }

    /**
     * 搜索当前用户的消息
     * @param keyword
     */
    public Observable<List<Message>> searchMessages(String keyword) {
        return Observable.create(new CurrentUserMessageSource(this, keyword))
        .subscribeOn(scheduler);
    }

    /**
     * 处理推送消息。
     * 如果消息不能处理（用户未登录或者消息不属于该用户），则保存消息并返回false
     * @param message
     */
    public boolean onMessagePushed(final Message message) {
        // Returns true as soon as the sync is subscribed, before it finishes; a null user or a uid
        // mismatch falls through to saving.
        if (session.isLoggedIn()) {
            User user = session.getUser();
            // 消息属于当前用户则同步消息
            if (user != null && user.getUid().equals(message.getUid())) {
                syncMessages(message.getSendtime())
                    .subscribe(new PushMessageSubscriber(this, message));
                return true;
            }
        }

        LogUtils.info("MessagePersenter", "接收到推送消息，但用户未登录或消息不属于该用户");
        // Reached when no one is logged in, no user is loaded or the uids differ.
        saveMessage(message);
        return false;
    }

    /**
     * 获取新消息
     */
    @NonNull
    public Observable<MessageFragment> getNewMessages() {
        return syncMessages(-1);
    }

    @Keep
    public static class LoadRecord {
        /**
         * starttime 0 marks a record with no start yet, as loadHistory checks, and endtime is
         * where the next history load resumes.
         */
        private long endtime;
        private long starttime;
        private String uid;
        private boolean more;

        public long getEndtime() {
            return endtime;
        }

        public boolean getMore() {
            return more;
        }

        public long getStarttime() {
            return starttime;
        }

        public String getUid() {
            return uid;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

    }
}
