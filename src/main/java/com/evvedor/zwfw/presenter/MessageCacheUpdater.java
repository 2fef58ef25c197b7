/*
 * Writes each fragment's messages to the message DAO as a side effect, used after a first remote
 * history load so the local cache holds what was fetched.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.MessageFragment;

class MessageCacheUpdater implements io.reactivex.functions.Consumer<MessageFragment> {
    final OlderMessageLoader parent;

    MessageCacheUpdater(OlderMessageLoader parent) {
        this.parent = parent;
    }

    @Override
    public void accept(MessageFragment msgs) {
        this.parent.presenter.messageDao.saveMessages(msgs.getMessages());
    }

}
