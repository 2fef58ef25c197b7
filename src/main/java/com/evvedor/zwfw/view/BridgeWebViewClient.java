/*
 * Tracks page loads for WebViewActivity. Each page start resets the list of URLs that reported
 * load errors and shows the loading state. Errors during the load add their URL to that list. When
 * the page finishes, showState receives 404 if the finished URL is in the list, else 0. Page
 * starts also tell the JS bridge the new URL and may raise the activity's shouldReleaseSession
 * flag.
 */
package com.evvedor.zwfw.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvedor.zwfw.zhuji.R;

import java.util.ArrayList;
import java.util.List;

class BridgeWebViewClient extends WebViewClient{
    final WebViewActivity activity;
    /**
     * URLs that failed during the current load. The list is cleared on each onPageStarted, so an
     * error from an earlier page never marks a later one.
     */
    private List<String> failedUrls = new ArrayList<>();

    BridgeWebViewClient(WebViewActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.showState(failedUrls.contains(url) ? 404 : 0);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!activity.shouldReleaseSession && url.startsWith(activity.getString(R.string.idm_host) + "/user/")) {//个人中心
            activity.shouldReleaseSession = true;
        }
        activity.jsBridge.onPageRedirect(url);
        failedUrls.clear();
        activity.showLoading();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            failedUrls.add(request.getUrl().toString());
        }
    }

    /** Android 6.0 以前只调用这个回调 */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failedUrls.add(failingUrl);
    }
}
