/*
 * Entry step for loading messages from a load record. A record with start time 0 has never loaded
 * anything, so history is fetched remotely with an empty list to prepend; otherwise the newest 11
 * local messages, read with start -1, go through MessageListMapper.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;

import java.util.ArrayList;

// 加载消息
class MessageLoadFunction implements io.reactivex.functions.Function<MessagePersenter.LoadRecord, io.reactivex.ObservableSource<MessageFragment>> {
    final MessagePersenter presenter;

    MessageLoadFunction(MessagePersenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public io.reactivex.ObservableSource<MessageFragment> apply(final MessagePersenter.LoadRecord loadRecord) {
        if (loadRecord.getStarttime() == 0) { // 当前用户原本没有消息，进行一次消息的远程加载
            return presenter.loadHistory(loadRecord, new ArrayList<Message>());
        }
        // 返回本地结果
        return presenter.loadLocalMessages(loadRecord.getUid(), -1, 11)
                .flatMap(new MessageListMapper(this, loadRecord));
    }
}
