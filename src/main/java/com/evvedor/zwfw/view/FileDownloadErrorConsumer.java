/*
 * Handles a failed download for one request id. It logs the failure and drops the id from the
 * bridge's pendingCalls, which stops ThrottledProgressCallback from reporting it. It then replies
 * to the page with an error code chosen from the failure's ErrorEnum, always attaching the id as
 * data.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.functions.Consumer;

class FileDownloadErrorConsumer implements Consumer<Throwable>{
    final WebViewActivity.JSBridge bridge;
    final int id;

    FileDownloadErrorConsumer(WebViewActivity.JSBridge bridge, int id){
        this.bridge = bridge;
        this.id = id;
    }

    @Override
    public void accept(Throwable throwable) {
        LogUtils.info(bridge.activity.tag, "文件下载失败", throwable);
        bridge.pendingCalls.remove(id);
        // Only the project's Error type carries an ErrorEnum. connect_error maps to connect_error
        // and server_error to file_download_error. Any other value, or any other Throwable, maps
        // to unknow.
        if (throwable instanceof com.evvedor.zwfw.exception.Error){
            com.evvedor.zwfw.exception.Error error = (com.evvedor.zwfw.exception.Error) throwable;
            if (error.is(ErrorEnum.connect_error)){
                // The request id also serves as the reply's callback id.
                bridge.replyErrorWithData(id, WebViewActivity.ErrorCode.connect_error, "", "id", id);
            }else if (error.is(ErrorEnum.server_error)){
                bridge.replyErrorWithData(id, WebViewActivity.ErrorCode.file_download_error, "", "id", id);
            }else {
                bridge.replyErrorWithData(id, WebViewActivity.ErrorCode.unknow, "", "id", id);
            }
        }else {
            bridge.replyErrorWithData(id, WebViewActivity.ErrorCode.unknow, "", "id", id);
        }
    }
}
