/*
 * Observes a head-picture upload. It shows a waiting dialog on subscribe and handles each Integer
 * result. On error it logs, dismisses the dialog and shows a toast with the error message, using a
 * default text when there is none.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

/** 头像更新提交 */
class HeadPicUploadObserver implements io.reactivex.Observer{

    private String picUrl;

    final HeadPicModifyActivity activity;

    HeadPicUploadObserver(HeadPicModifyActivity activity, String picUrl) {
        this.activity = activity;
        this.picUrl = picUrl;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // Opens the waiting dialog; both onComplete() and onError dismiss it.
        WattingDialog.showWithMessage(activity.getFragmentManager(), activity.tag, "正在上传头像");
    }

    /**
     * Any status other than 1 counts as accepted: picUrl is posted under "setting.headpicture" and
     * loaded at once, cropped round, into the head picture view. The status must not be null, or
     * equals throws.
     */
    public void onUploadResult(Integer status){
        if(status.equals(1)){
            //收到1代表已经提交管理员，这时不能立即更新
            PromptDialog.createNonCancelable("头像已提交管理员审核").show(this.activity.getFragmentManager(), this.activity.tag);
        } else {
            MessageBus.postEvent("setting.headpicture", picUrl);

            com.bumptech.glide.Glide.with(this.activity)
                    .load(picUrl).placeholder(R.mipmap.userimg_default)
                    .transform(new GlideCircleTransform(activity.getApplication()))
                    .into(activity.headPicture);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.info(activity.tag, "", e);
        WattingDialog.dismissCurrent();
        AppManager.showToast("头像更新失败(" + com.evvedor.zwfw.exception.Error.getErrorMsg(e, "未知错误") + ")");
    }

    @Override
    public void onNext(Object o) {
        // Items arrive untyped because this observer is raw; each must be an Integer, or the cast
        // throws.
        onUploadResult((Integer) o);
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }
}
