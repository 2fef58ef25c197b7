package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class SaveMessageObserver implements io.reactivex.m<Boolean> {
    final MessagePersenter presenter;

    SaveMessageObserver(MessagePersenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Boolean s) {
    }

    @Override
    public void a(io.reactivex.disposables.b d) {

    }

    /**
     * Save failures are only logged; nothing reaches the caller.
     */
    @Override
    public void a(Throwable e) {
        LogUtils.info("MessagePersenter", "保存消息失败", e);
    }
}
