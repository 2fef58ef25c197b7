/*
 * Turns WebView download requests into system DownloadManager jobs once the user agrees.
 * onDownloadStart saves the url, MIME type and content disposition in fields and shows a confirm
 * dialog with this object as its callback. onConfirm then reads those fields, picks a file in the
 * app's download storage directory and enqueues the request.
 */
package com.evvedor.zwfw.view;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.zhuji.R;

import java.io.File;

class FileDownloadListener implements DownloadListener, ConfirmCallback {
    final WebViewActivity activity;
    /**
     * These hold the most recent onDownloadStart values until onConfirm reads them, and each new
     * request replaces them.
     */
    private String url;
    private String mimeType;
    private String contentDisposition;

    FileDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean confirm) {
        if (confirm) {
            try {
                File downloadDirectory = FileUtils.getStorageDir(activity.getApplicationContext(),
                        "download");//默认下载存储地址
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
                request.allowScanningByMediaScanner();
                request.setMimeType(this.mimeType);
                String fileName = FileUtils.getFileName(url, contentDisposition);//文件名
                // The name of the file returned by createUniqueFile, not the raw fileName, becomes
                // both the download title and its destination.
                File targetFile = FileUtils.createUniqueFile(downloadDirectory, fileName);
                request.setTitle(targetFile.getName());
                request.setDestinationUri(Uri.fromFile(targetFile));
                DownloadManager downloadManager = (DownloadManager) activity
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
            } catch (UnableStorageException e) {
                AppManager.showToast("下载失败，没有存储读写权限");
            } catch (Exception e) {
                LogUtils.info(activity.tag, "文件下载异常", e);
                AppManager.showToast("下载失败，未知错误");
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.url = url;
        this.mimeType = mimeType;
        this.contentDisposition = contentDisposition;
        PromptDialog dialog = PromptDialog.create(this.url, this);
        dialog.setTitle("是否下载");
        dialog.setOkText(R.string.download);
        // Taps outside cannot dismiss the dialog, so the user must answer it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(activity.getFragmentManager(), activity.tag);
    }
}
