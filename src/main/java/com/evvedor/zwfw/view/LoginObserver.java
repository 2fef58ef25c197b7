package com.evvedor.zwfw.view;

import android.content.Intent;
import android.webkit.CookieManager;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class LoginObserver implements Observer<Boolean> {
    final MineFragment fragment;

    LoginObserver(MineFragment mine) {
        this.fragment = mine;
    }

    /**
     * Shows the waiting dialog when the logout starts; onComplete or onError dismisses it.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        WattingDialog.showWithoutMessage(this.fragment.getFragmentManager(), this.fragment.tag);
    }

    public void onLogoutSuccess(Boolean result) {
        Intent intent = new Intent(this.fragment.getActivity(), MainActivity.class);
        // After logout, MainActivity is restarted in a new, cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.fragment.startActivity(intent);
        // WebView session cookies are removed after logout, and cookies stay accepted.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeSessionCookie();
    }

    @Override
    public void onError(Throwable e) {
        // The error text is shown in a dialog that cannot be cancelled.
        WattingDialog.dismissCurrent();
        LogUtils.info(this.fragment.tag, "登录失败", e);
        PromptDialog.createNonCancelable(Error.getErrorMsg(e, "未知错误"))
                .show(this.fragment.getFragmentManager(), this.fragment.tag);
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }

    @Override
    public void onNext(Boolean result) {
        onLogoutSuccess(result);
    }
}
