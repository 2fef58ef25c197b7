/*
 * Observer for a single message save: success and subscription are ignored, and a failure is only
 * logged, so an insert error never reaches the caller.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.utils.LogUtils;

class SaveMessageObserver implements io.reactivex.SingleObserver<Boolean> {
    final MessagePersenter presenter;

    SaveMessageObserver(MessagePersenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Boolean s) {
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        LogUtils.info("MessagePersenter", "保存消息失败", e);
    }
}
