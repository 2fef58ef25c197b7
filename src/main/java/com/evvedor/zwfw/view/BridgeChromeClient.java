/*
 * Routes the WebView's browser-chrome events into the hosting WebViewActivity. JavaScript alert,
 * confirm and prompt dialogs and geolocation requests become PromptDialog instances, and their
 * ConfirmCallback objects later settle the pending JsResult or permission callback. Page titles go
 * to the activity's title view. File chooser requests start an activity whose result the activity
 * later matches by RC_GET_FILE_PATH_ARRAY. Every dialog is shown through the activity's fragment
 * manager under the activity's tag.
 */
package com.evvedor.zwfw.view;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvedor.zwfw.utils.LogUtils;

class BridgeChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    BridgeChromeClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   final GeolocationPermissions.Callback callback) {
        PromptDialog dialog = PromptDialog.create("允许" + origin + "访问你当前的地理位置信息？",
                new GeolocationCallback(this, callback, origin));
        dialog.setTitle("地理位置授权");
        dialog.show(activity.getFragmentManager(), activity.tag);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        PromptDialog dialog = PromptDialog.create(message, false,
                new JsAlertCallback(this, result));
        dialog.show(activity.getFragmentManager(), activity.tag);
        // Returning true tells WebView the dialog is handled here, so the page's alert stays
        // blocked until JsAlertCallback calls confirm or cancel on result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        PromptDialog dialog = PromptDialog.create(message, new JsConfirmCallback(this, result));
        dialog.show(activity.getFragmentManager(), activity.tag);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        PromptDialog dialog = PromptDialog.create(message,
                new JsPromptCallback(this, result, defaultValue));
        dialog.show(activity.getFragmentManager(), activity.tag);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.titleView.setText(title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The callback is stored on the activity before launching, because the chosen Uris
            // only arrive later through the activity result for RC_GET_FILE_PATH_ARRAY.
            activity.fileCallbackArray = filePathCallback;
            try {
                activity.startActivityForResult(activity.createChooserIntent(fileChooserParams.getAcceptTypes()),
                        WebViewActivity.RC_GET_FILE_PATH_ARRAY);
                return true;
            } catch (ActivityNotFoundException e) {
                LogUtils.debug(activity.tag, "打开文件选择页面失败");
            }
        }
        // False tells WebView no chooser was shown, either below Lollipop or when no activity can
        // handle the intent.
        return false;
    }
}
