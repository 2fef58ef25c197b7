/*
 * Emits, once per subscription, the current user's messages that match a keyword, read from the
 * message DAO, then completes; with no logged-in user it emits an empty list.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.User;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

class CurrentUserMessageSource implements io.reactivex.ObservableOnSubscribe<List<Message>> {
    final MessagePersenter presenter;
    final String keyword;

    CurrentUserMessageSource(MessagePersenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Message>> s) {
        User user = this.presenter.session.getUser(); // 当前用户

        List<Message> data;
        // A fresh empty list keeps subscribers on the onNext path rather than onError when nobody
        // is logged in.
        if (user != null) { // 如果未登录则消息列表为空
            data = this.presenter.messageDao.searchMessages(user.getUid(), this.keyword);
        } else {
            data = new ArrayList<>();
        }
        s.onNext(data);
        s.onComplete();
    }
}
