/*
 * Receives pass-through push messages from the Mi Push SDK. It parses the content as JSON into a
 * Message and hands that to the shared MessagePersenter instance obtained from PresenterFactory.
 */
package com.evvedor.zwfw.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 接收推送消息：消息内容为JSON，解析后交给消息中心处理
 */
public class MessagePushReceiver extends PushMessageReceiver {
    private static final String tag = "MessagePushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage pushMessage) {
        LogUtils.debug(tag, "接收到推送消息：{}", pushMessage.getContent());
        Message message;
        try {
            message = JSON.parseObject(pushMessage.getContent(), Message.class);
        } catch (Exception e) {
            // Malformed content is logged and dropped, so the parse exception never propagates out
            // of the SDK callback.
            LogUtils.error(tag, "推送消息解析失败", e);
            return;
        }
        // A null parse result is skipped rather than forwarded.
        if (message != null) {
            PresenterFactory.getOrCreate(MessagePersenter.class).onMessagePushed(message);
        }
    }
}
