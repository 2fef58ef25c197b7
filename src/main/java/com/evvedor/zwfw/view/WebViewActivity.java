/*
 * Hosts a web page in a WebView and gives its scripts native features through a JSBridge object
 * registered under the name "ZWFWJSBridge". onCreate reads the "url" extra, configures the WebView
 * and calls loadPageWithTicket. When the URL holds a "ticket" placeholder, that method first
 * fetches a ticket, and this activity receives it as the Observer. Scripts call exec with a
 * callback id, a method name and JSON args. A page must succeed with "config" before exec will
 * dispatch other methods to JSBridge by reflection. Replies reach the page as handler messages on
 * the main looper. Calls that need a permission or another activity park one pending request,
 * which the result callbacks take back only if the page has not redirected since.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.evvedor.zwfw.VersionManager;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.call.ProgressListener;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.ActivityUtils;
import com.evvedor.zwfw.utils.CustomUrl;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.NetWorkUtils;
import com.evvedor.zwfw.utils.NetWorkUtils.NetState;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * H5应用视图
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Shared presenter from PresenterFactory. It answers whether the user is logged in, issues
     * tickets for both page loading and the bridge's getTicket, and is reset on finish when
     * shouldReleaseSession is set.
     */
    UserPresenter sessionPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    /**
     * 关闭时是否重置会话
     */
    boolean shouldReleaseSession;
    Toolbar toolbar;
    /**
     * The Placeholder view.
     */
    View placeholderView;
    /**
     * The Title view.
     */
    TextView titleView;
    /**
     * The Web view.
     */
    WebView webView;
    /**
     * The Web error.
     */
    View errorView;
    /**
     * The Web loading.
     */
    View loadingView;
    /**
     * The Refresh view.
     */
    View refreshView;

    /**
     * WebView 初始URL.
     */
    private String url;

    /**
     * Assistant location client tied to the WebView. It is started in onCreate and stopped in
     * onDestroy, separately from the one-shot clients that getLocation creates.
     */
    private AMapLocationClient locationClient;
    /**
     * Created in configureWebView and released and nulled in onDestroy. Activity results with
     * codes other than the two file-chooser codes, and all permission results, are forwarded to
     * it.
     */
    JSBridge jsBridge;
    /**
     * Single-file chooser callback. onActivityResult with RC_GET_FILE_PATH gives it the picked
     * Uri, or null, then clears it so it is invoked only once.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Multi-file chooser callback. onActivityResult with RC_GET_FILE_PATH_ARRAY gives it a
     * one-element array, or null when nothing was picked, then clears it.
     */
    ValueCallback<Uri[]> fileCallbackArray;

    /**
     * 加载状态: 0,成功; 1,加载中; -1,失败。
     */
    private int loadState;

    /**
     * The activity handles these two request codes itself in onActivityResult; every other code
     * goes to jsBridge.handleActivityResult.
     */
    private static final int RC_GET_FILE_PATH = 1;
    static final int RC_GET_FILE_PATH_ARRAY = 2;

    Intent createChooserIntent(String[]acceptTypes){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String mimeType = StringUtils.joinArray(acceptTypes, ",");
        intent.setType(StringUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        return Intent.createChooser(intent, "选择文件");
    }


    /**
     * JS调用处理，调用结果通过Handler发送给页面。
     *
     * 页面调用形式：window.ZWFWJSBridge.exec(callId, method, args);
     */
    class JSBridge {

        /**
         * Request codes 2 and 3 are permission request codes handled by handlePermissionResult.
         * Codes 257 to 260 are activity-result codes handled by handleActivityResult.
         */
        static final int RC_PERMISSION_CAMERA = 2;
        static final int RC_GET_LOCATION = 3;
        static final int RC_GET_TICKET = 257;
        static final int RC_TAKE_PHOTO = 258;
        static final int RC_SELECT_PHOTO = 259;
        static final int RC_SCAN_QR_CODE = 260;

        /**
         * JSBridgeHandler on the main looper. Message what 0 carries a reply, with the callback id
         * in arg1 and the JSON string in obj. What 1 carries a setToolbar request. Removing what 0
         * messages drops replies that have not been delivered yet.
         */
        private Handler handler;
        /**
         * JS异步调用处理回调请求
         */
        Map<Integer, Disposable> pendingCalls;

        /**
         * At most one request waits for a permission dialog or another activity. While it is set,
         * new calls of that kind are cancelled or refused, except selectImage, which overwrites
         * it.
         */
        private JsBridgeRequest pendingRequest;

        /**
         * Used only as the fallback source of an app's safe domain in callConfigService.
         */
        AppListFilter servicePresenter;

        /**
         * 当前页面是否已授权调用接口
         */
        boolean authorized;

        final WebViewActivity activity;

        /**
         * 标记JS请求页面，处理跳转后状态
         */
        Uri currentUri;

        /**
         * 进度监听回调ID
         */
        List<Integer> progressListeners;

        /**
         * webView引用
         */
        WebView webView;

        /**
         * pendingCalls is concurrent because exec and the methods it invokes run on the WebView's
         * bridge thread, while Rx callbacks and cancel may touch the map from other threads.
         */
        public JSBridge(WebViewActivity activity, WebView webView) {
            this.activity = activity;
            this.authorized = false;
            this.progressListeners = new LinkedList<>();
            this.pendingCalls = new ConcurrentHashMap<>();

            this.servicePresenter = PresenterFactory.getOrCreate(AppListFilter.class);
            this.handler = new JSBridgeHandler(this, Looper.getMainLooper());
            this.webView = webView;


        }

        /**
         * Wraps UploadSource in a cold Observable, so the upload starts only when uploadFile
         * subscribes, and disposing that subscription is how cancel stops it.
         */
        private Observable<String> callConfigUpload(String url, String paramKey, String path, ProgressListener listener) {
            return Observable.create(new UploadSource(this, path, paramKey, url, listener));
        }

       /**
        * Asks ApiClient for the app's safe domain. On any error it resumes with
        * servicePresenter.getApp mapped through AppSafeDomainFunction. getApp is called when the
        * chain is built, but its Observable is subscribed only if the first source fails.
        */
       private Observable<String> callConfigService(String appid) {
            return ApiClient.getSafeDomain(appid).onErrorResumeNext(servicePresenter.getApp(appid)
                    .map(new AppSafeDomainFunction(this)));
        }

        /**
         * 构建JS异步调用结果数据
         *
         * @param type     返回状态
         * @param dataMap  回调结果
         * @return JSON格式
         */
        String buildResultJson(ReturnType type, Map<String, Object> dataMap) {
            // dataMap entries are copied first and "type" is put last, so it overrides any "type"
            // key in the map. For example {code:1,msg:m} with fail gives
            // {"code":1,"msg":m,"type":"fail"}.
            JSONObject object = new JSONObject();
            if (dataMap != null) {
                object.putAll(dataMap);
            }
            object.put("type", type.name());
            return object.toString();
        }

        /**
         * Sets pending request.
         *
         * @param callbackId the callback id
         * @param json       the js object
         */
        private void setPendingRequest(int callbackId, JSONObject json) {
            // Captures currentUri at parking time so takePendingRequest can discard results that
            // arrive after the page has redirected.
            this.pendingRequest = new JsBridgeRequest(activity, currentUri, callbackId, json);
        }


        /**
         * Reply error.
         *
         * @param callbackId  the callback id
         * @param errorType   the error type
         */
        void replyError(int callbackId, ErrorCode errorType) {
            // With no message, the reply's msg falls back to the error code's own description.
            replyErrorWithMap(callbackId, errorType, null, null);
        }

        /**
         * Reply error.
         *
         * @param callbackId  the callback id
         * @param errorType   the error type
         * @param description the error description
         */

        void replyErrorWithMessage(int callbackId, ErrorCode errorType, String description) {
            replyErrorWithMap(callbackId, errorType, description, null);
        }

        /**
         * Reply error.
         *
         * @param callbackId the callback id
         * @param errorType  the error type
         * @param message    the msg
         * @param key        the key
         * @param value      the value
         */
        final void replyErrorWithData(int callbackId, ErrorCode errorType, String message, String key, Object value) {
            // Puts a single extra key into the error reply. The callers here use "id" mapped to
            // the callback id, so the page can match the failure.
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put(key, value);
            replyErrorWithMap(callbackId, errorType, message, dataMap);
        }

        /**
         * Mutates the map it is given. An empty or null msg is replaced by the enum description.
         * For example param_invalid with "" gives code 1 and that code's description as msg, plus
         * type "fail".
         */
        private void replyErrorWithMap(int callbackId, ErrorCode errorType, String msg, Map<String, Object> dataMap) {
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            dataMap.put("code", errorType.getCode());
            dataMap.put("msg", StringUtils.isEmpty(msg) ? errorType.getDescription() : msg);
            String data = buildResultJson(ReturnType.fail, dataMap);

            sendReply(callbackId, data);
        }

        /**
         * Reply with type.
         *
         * @param callbackId the callback id
         * @param type       the type
         */
        void replyWithType(int callbackId, ReturnType type) {
            String data = buildResultJson(type, null);

            sendReply(callbackId, data);
        }

        void sendReply(int callbackId, String data) {
            // Every reply goes through the main-looper handler, never straight to the WebView, so
            // callers on any thread can reply.
            handler.sendMessage(handler.obtainMessage(0, callbackId, 0, data));
        }

        /**
         * Always clears the parked request. It returns the request only if currentUri is the very
         * same Uri object captured when it was parked, compared by reference. Because
         * onPageRedirect assigns a freshly parsed Uri, any redirect in between yields null and the
         * result is silently ignored.
         */
        private JsBridgeRequest takePendingRequest() {
            JsBridgeRequest pendingRequest = null;
            if (this.pendingRequest != null) {
                if (currentUri == this.pendingRequest.uri) {
                    pendingRequest = this.pendingRequest;
                }
                this.pendingRequest = null;
            }
            return pendingRequest;
        }


        /**
         * 应用配置接口，检查调用安全域名
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        private void handleConfig(final int callbackId, final JSONObject jsObject) {
            // The "servicecode" value is the app id whose safe domain is checked. When it is
            // missing or empty, the reply is app_not_exist without any network call.
            final String appid = jsObject.getString("servicecode");

            if (StringUtils.isEmpty(appid)) {
                replyError(callbackId, ErrorCode.app_not_exist);
                return;
            }
            // The page Uri is captured now so SafeDomainChecker checks the domain of the page that
            // asked, even if a redirect happens before the lookup returns.
            final Uri uri = this.currentUri;

            // This subscription is not stored in pendingCalls, so cancel cannot stop a config
            // lookup. SafeDomainChecker and AppQueryErrorConsumer send the reply.
            callConfigService(appid).subscribe(
                    new SafeDomainChecker(this, uri, appid,callbackId),
                    new AppQueryErrorConsumer(this, appid,callbackId));
        }


        /**
         * Drops replies still queued for the page and disposes every tracked async call. onDestroy
         * calls this after the WebView is destroyed.
         */
        public void release() {
            this.handler.removeMessages(0);
            for (Disposable disposable : pendingCalls.values()) {
                disposable.dispose();
            }
            pendingCalls.clear();
        }

        /**
         * 原生异步调用回调
         *
         * @param requestCode the request code
         * @param resultCode  the result code
         * @param data        the data
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Each case first takes the parked request. A null result means nothing was parked or
            // the page changed, and the activity result is then ignored.
            switch (requestCode) {
                // 身份认证
                case RC_GET_TICKET:
                    JsBridgeRequest ticketRequest = takePendingRequest();
                    if (ticketRequest != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            // After a successful login the original getTicket call is rerun with
                            // its saved params; this time the session check passes and a ticket is
                            // requested.
                            getTicket(ticketRequest.callbackId, ticketRequest.params);
                        } else {
                            replyWithType(ticketRequest.callbackId, ReturnType.cancel);
                        }
                    }
                    break;
                // 拍照
                case RC_TAKE_PHOTO:
                    JsBridgeRequest photoRequest = takePendingRequest();
                    if (photoRequest != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The photo path is resolved on the io scheduler. PathResultConsumer
                            // or ResultErrorConsumer replies to the original callback id.
                            io.reactivex.Single.create(new PhotoPathSource(this, photoRequest))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .subscribe(new PathResultConsumer(this, photoRequest),
                                            new ResultErrorConsumer(this, photoRequest));
                        } else {
                            replyWithType(photoRequest.callbackId, ReturnType.cancel);
                        }
                    }
                    break;
                // 选择照片
                case RC_SELECT_PHOTO:
                    JsBridgeRequest selectRequest = takePendingRequest();
                    if (selectRequest != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The images picked in the returned intent are turned into paths on
                            // the io scheduler, and the reply goes to the selectImage caller's id.
                            io.reactivex.Single.create(new IntentPathsSource(this, data, selectRequest))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .subscribe(new PathsResultConsumer(this, selectRequest),
                                            new PathsErrorConsumer(this, selectRequest));

                        } else {
                            replyWithType(selectRequest.callbackId, ReturnType.cancel);
                        }
                    }
                    break;
                // 扫码
                case RC_SCAN_QR_CODE:
                    JsBridgeRequest scanRequest = takePendingRequest();
                    if (scanRequest != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            Map<String, Object> map = new HashMap<>();
                            // On RESULT_OK the scanned text is read from the "result" extra and
                            // returned as {"result":...,"type":"success"}.
                            map.put("result", data.getStringExtra("result"));
                            String jsonData = buildResultJson(ReturnType.success, map);
                            sendReply(scanRequest.callbackId, jsonData);
                        } else {
                            replyWithType(scanRequest.callbackId, ReturnType.cancel);
                        }
                    }
                    break;
            }
        }

        /**
         * Handle permission result.
         *
         * @param requestCode  the request code
         * @param permissions  the permissions
         * @param grantResults the grant results
         */
        public void handlePermissionResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // When the permission is granted, the original bridge method is rerun with its saved
            // params. It now passes its permission check and proceeds.
            switch (requestCode) {
                case RC_GET_LOCATION:
                    JsBridgeRequest locationRequest = takePendingRequest();
                    if (locationRequest != null) {
                        if (activity.permissionsGranted(permissions, grantResults)) {
                            getLocation(locationRequest.callbackId, locationRequest.params);
                        } else {
                            replyError(locationRequest.callbackId, ErrorCode.location_no_permit);
                        }
                    }
                    break;
                case RC_PERMISSION_CAMERA:
                    JsBridgeRequest cameraRequest = takePendingRequest();
                    if (cameraRequest != null) {
                        if (activity.permissionsGranted(permissions, grantResults)) {
                            // pendingRequest was just cleared by takePendingRequest, so takePhoto
                            // goes past its one-at-a-time check and launches the camera, parking a
                            // new request.
                            takePhoto(cameraRequest.callbackId, cameraRequest.params);
                        } else {
                            replyError(cameraRequest.callbackId, ErrorCode.camera_no_permit);
                        }
                    }
                    break;
            }
        }

        /**
         * 标记页面重定向
         *
         * @param url the url changed
         */
        public void onPageRedirect(String url) {
            // Replies queued for the previous page are dropped. Authorization is reset, so the new
            // page must call config again. The new Uri object also invalidates any parked request.
            this.handler.removeMessages(0);

            this.currentUri = Uri.parse(url);
            this.authorized = false;

            LogUtils.debug(activity.tag, "页面重定向，当前域名：{}", currentUri.getHost());
        }

        /**
         * 取消应用请求
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void cancel(int callbackId, final JSONObject jsObject) {
            // "id" is the callback id of the call to cancel. If it is still tracked, it is
            // disposed and answered with type "cancel" plus the fields of jsObject. The cancel
            // call itself is always answered with success, even when nothing was found.
            final Integer id = jsObject.getInteger("id");
            if (id != null) {
                Disposable disposable = pendingCalls.remove(id);
                if (disposable != null) {
                    disposable.dispose();
                    sendReply(id, buildResultJson(ReturnType.cancel, jsObject));
                }
            }
            replyWithType(callbackId, ReturnType.success);
        }

        /**
         * 关闭窗口
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void closeWindow(int callbackId, JSONObject jsObject) {
            // No reply is sent; the page is torn down together with the activity.
            activity.finish();
        }

        /**
         * 下载文件
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void downloadFile(int callbackId, JSONObject jsObject) {
            // "fileid" selects the file. When it is missing, the reply is param_invalid carrying
            // "id" set to the callback id.
            final Integer id = jsObject.getInteger("fileid");
            if (id == null) {
                replyErrorWithData(callbackId, ErrorCode.param_invalid, "", "id", callbackId);
                return;
            }
            try {
                final File parent = FileUtils.getStorageDir(activity.getApplicationContext(), "download");
                // DownloadProgressCallback reports progress under this callback id.
                // FilePathConsumer replies with the saved path, or FileDownloadErrorConsumer with
                // the error.
                final Disposable subscription = ApiClient.downloadFile(id, parent, new DownloadProgressCallback(this, callbackId))
                        .subscribe(new FilePathConsumer(this, callbackId),
                                new FileDownloadErrorConsumer(this, callbackId));
                // Tracked under the callback id so cancel can dispose the download and release can
                // dispose it on destroy.
                pendingCalls.put(callbackId, subscription);
            } catch (UnableStorageException e) {
                replyErrorWithData(callbackId, ErrorCode.unablestorage, "", "id", callbackId);
            }
        }

        /**
         * Request异步调用处理
         * JS请求入口
         *
         * @param callbackId   方法回调ID
         * @param methodName 调用方法名称
         * @param args       参数Json
         */
        @JavascriptInterface
        public void exec(int callbackId, String methodName, String args) {
            // Entry point for all page calls. As a JavascriptInterface method it runs on a WebView
            // background thread, not the main thread.
            LogUtils.debug(activity.tag, "js exec(" + callbackId + ", " + methodName + ", " + args + ")");
            // A non-positive id is rejected with no reply, since there is no valid id to reply to.
            if (callbackId <= 0) {
                LogUtils.error(activity.tag, "JS调用callid不正确 {}", callbackId);
                return;
            }
            // Both the method name and the args must be non-empty. Otherwise control falls through
            // to the param_invalid reply at the end.
            if (!(StringUtils.isEmpty(methodName) || StringUtils.isEmpty(args))) {
                JSONObject jsObject;
                try {
                    jsObject = JSONObject.parseObject(args);
                } catch (Exception ex) {
                    replyErrorWithMessage(callbackId, ErrorCode.param_invalid,
                            "JS调用Args不是有效的JSON");
                    return;
                }

                // config is the only method a page may call before it is authorized.
                if ("config".equals(methodName)) {
                    this.handleConfig(callbackId, jsObject);
                    return;
                } else if (this.authorized) {
                    try {
                        // Any public JSBridge method with an (int, JSONObject) signature is
                        // callable by name; @Keep keeps those names intact for this lookup. For
                        // example exec(5, "getNetworkType", "{}") invokes getNetworkType(5, {}).
                        // Exceptions thrown inside the invoked method arrive wrapped and are
                        // answered with unknow.
                        Method method = this.getClass().getMethod(methodName, int.class, JSONObject.class);
                        method.invoke(this, callbackId, jsObject);
                    } catch (NoSuchMethodException ex) {
                        LogUtils.error(activity.tag, "JS2Native 接口不存在");
                        replyError(callbackId, ErrorCode.no_method);
                    } catch (Exception ex) {
                        LogUtils.error(activity.tag, "JS2Native error", ex);
                        replyError(callbackId, ErrorCode.unknow);
                    }
                    return;
                } else {
                    // 返回安全错误
                    replyError(callbackId, ErrorCode.un_auth);
                    return;
                }
            }
            replyError(callbackId, ErrorCode.param_invalid);
        }

        /**
         * 获取地理位置
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void getLocation(final int callbackId, final JSONObject jsObject) {
            // Only coarse location is checked, but both coarse and fine are requested. If a
            // request is already parked, the call is refused with location_no_permit instead of
            // being queued.
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (pendingRequest != null) {
                    replyError(callbackId, ErrorCode.location_no_permit);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, RC_GET_LOCATION);
                    setPendingRequest(callbackId, jsObject);
                }
            } else {
                // Each call creates a fresh one-shot client with address lookup and high-accuracy
                // mode. The client is handed to LocationResultListener together with the callback
                // id, and that listener produces the reply.
                AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置定位回调监听
                mLocationClient.setLocationListener(new LocationResultListener(this,callbackId, mLocationClient));
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
                //设置只定位一次
                mLocationOption.setOnceLocation(true);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        }


        /**
         * 获取网络状态
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void getNetworkType(int callbackId, JSONObject jsObject) {

            // The network state's string form is returned as "networkType". A null state is
            // answered with unknow.
            NetState netState = NetWorkUtils.getNetState(activity.getApplication());

            if (netState != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("networkType", netState.toString());
                sendReply(callbackId, buildResultJson(ReturnType.success, map));
            } else {
                replyError(callbackId, ErrorCode.unknow);
            }
        }

        /**
         * 获取用户Ticket，用于Web验证
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void getTicket(final int callbackId, JSONObject jsObject) {
            // "proxyapp" is passed to requestTicket and may be null. When logged in,
            // TicketConsumer or RequestErrorConsumer replies. Otherwise a LoginActivity is
            // launched for a result and the call is parked, or the call is cancelled if another
            // request is already parked.
            String appid = jsObject.getString("proxyapp");
            if (activity.sessionPresenter.isLoggedIn()) {
                activity.sessionPresenter.requestTicket(appid,false).subscribe(new TicketConsumer(this, callbackId), new RequestErrorConsumer(this, callbackId));
            } else if (pendingRequest == null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("result", true);
                activity.startActivityForResult(intent, RC_GET_TICKET);
                setPendingRequest(callbackId, jsObject);
            } else {
                replyWithType(callbackId, ReturnType.cancel);
            }
        }

        /**
         * 监听事件移除
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void off(int callbackId, JSONObject jsObject) {
            // Integer.valueOf makes this remove by value; List.remove(int) would remove by index
            // instead. No reply is sent.
            progressListeners.remove(Integer.valueOf(callbackId));
        }

        /**
         * 监听进度事件
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void onProgress(int callbackId, JSONObject jsObject) {
            // Registers the callback id to receive progress events; no reply is sent. Duplicates
            // are kept, so off removes only one occurrence at a time.
            progressListeners.add(callbackId);
        }

        /**
         * 打开位置信息页面
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void openLocation(int callbackId, JSONObject jsObject) {

            // getDoubleValue yields 0 for a missing key, so absent coordinates pass the range
            // check as 0.
            double latitude = jsObject.getDoubleValue("latitude");
            double longitude = jsObject.getDoubleValue("longitude");
            String name = jsObject.getString("name"); // 必须
            String address = jsObject.getString("address");
            Float scale = jsObject.getFloat("scale");
            String infoUrl = jsObject.getString("infoUrl");

            // Valid input needs a non-empty name, latitude in [-90, 90], longitude in [-180, 180],
            // and scale absent or in [1, 28]. For example scale 30 gives param_invalid.
            if (StringUtils.isEmpty(name) || latitude < -90 || latitude > 90
                    || longitude < -180 || longitude > 180
                    || (scale != null && (scale < 1 || scale > 28))) {
                replyError(callbackId, ErrorCode.param_invalid);
            } else {
                Intent intent = new Intent(activity, LocationInfoActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("scale", scale);
                intent.putExtra("infoUrl", infoUrl);

                activity.startActivity(intent);
                replyWithType(callbackId, ReturnType.success);
            }
        }

        /**
         * JS打开URL.
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void openURL(int callbackId, JSONObject jsObject) {
            // Empty values, unparsable values and schemes other than intent, http and file all
            // fall through to the url_invalid reply at the end.
            String value = jsObject.getString("url");
            if (!StringUtils.isEmpty(value)) {
                // url 处理
                CustomUrl url = CustomUrl.parse(value);
                if (url != null) {
                    if (url.getScheme().equals(CustomUrl.Scheme.intent)) {
                        try {
                            // Parses an intent: URI into an Intent. A malformed value raises
                            // URISyntaxException, which is answered with url_invalid.
                            final Intent intent = Intent.getIntent(value);
                            final String action = intent.getAction();
                            // Actions beginning with "android" are refused unless the action is
                            // MAIN, or VIEW without an explicit component. For example
                            // android.intent.action.VIEW with no component is allowed,
                            // android.intent.action.CALL is refused, and an action such as
                            // com.x.ACTION is allowed.
                            if (action.startsWith("android") && !Intent.ACTION_MAIN.equals(action) &&
                                    (!Intent.ACTION_VIEW.equals(action) || intent.getComponent() != null)) {
                                replyError(callbackId, ErrorCode.url_forbidden);
                                return;
                            }
                            // The selector and component parsed from the URI are cleared so the
                            // intent resolves implicitly. setFlags replaces any flags carried in
                            // the URI with NEW_TASK alone.
                            intent.setSelector(null);
                            intent.setComponent(null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            String jsonData = buildResultJson(ReturnType.success, null);
                            sendReply(callbackId, jsonData);
                            return;
                        } catch (URISyntaxException e) {
                            LogUtils.error(activity.tag, e.getMessage());
                            replyError(callbackId, ErrorCode.url_invalid);
                            return;
                        } catch (ActivityNotFoundException e) {
                            LogUtils.error(activity.tag, e.getMessage());
                            replyError(callbackId, ErrorCode.url_nofound);
                            return;
                        }
                        // 协议拦截处理 http:// https://  file://
                    } else if (url.getScheme().equals(CustomUrl.Scheme.http) || url.getScheme().equals(CustomUrl.Scheme.file)) {

                        // Matching URLs open in a new instance of this activity, which reads the
                        // "url" extra in onCreate.
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", value);
                        activity.startActivity(intent);
                        replyWithType(callbackId, ReturnType.success);
                        return;
                    }
                }
            }
            replyError(callbackId, ErrorCode.url_invalid);
        }

        /**
         * 打开二维码扫描器.
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void scanQRCode(int callbackId, JSONObject jsObject) {
            // With needResult equal to 1, the scanner runs for a result and the call is parked
            // until RC_SCAN_QR_CODE returns. Any other value opens it fire-and-forget and replies
            // success at once.
            if (pendingRequest != null) {
                replyWithType(callbackId, ReturnType.cancel);
            } else {
                Integer needResult = jsObject.getInteger("needResult");
                Intent intent = new Intent(activity, CaptureActivity.class);
                if (needResult != null && needResult == 1) {
                    intent.putExtra("autoResult", false);
                    activity.startActivityForResult(intent, RC_SCAN_QR_CODE);
                    setPendingRequest(callbackId, jsObject);
                } else {
                    activity.startActivity(intent);
                    replyWithType(callbackId, ReturnType.success);
                }
            }
        }

        /**
         * 选择照片
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void selectImage(int callbackId, JSONObject jsObject) {
            // "count" is forwarded as maxCount even when null. Any non-null "original" value sets
            // optionOriginal to false, regardless of its content. There is no pendingRequest
            // check, so any request already parked is replaced.
            Integer original = jsObject.getInteger("original");
            Intent intent = new Intent(activity, SelectImageActivity.class);
            intent.putExtra("maxCount", jsObject.getInteger("count"));
            if (original != null) {
                intent.putExtra("optionOriginal", false);
            }
            activity.startActivityForResult(intent, JSBridge.RC_SELECT_PHOTO);
            setPendingRequest(callbackId, jsObject);
        }

        @Keep
        public void setToolbar(int callbackId, JSONObject jsObject) {
            // Forwarded as handler message what 1 with the raw JSON so the toolbar is changed on
            // the main thread. No reply is sent from here.
            handler.sendMessage(handler.obtainMessage(1, callbackId, 0, jsObject));
        }

        @Keep
        public void stopVoiceInput(int callbackId, JSONObject jsObject) {
            // Always answers unimplemented.
            replyError(callbackId, ErrorCode.unimplemented);
        }


        /**
         * 移动端拍照.
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void takePhoto(int callbackId, JSONObject jsObject) {

            // 一次只处理一个拍照调用
            if (pendingRequest != null) {
                // Only one photo, or any other parked call, is handled at a time; a concurrent
                // call is answered with cancel.
                replyWithType(callbackId, ReturnType.cancel);
            } else if (ActivityCompat.checkSelfPermission(activity.getApplication(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requests CAMERA and FLASHLIGHT. The call is parked so handlePermissionResult can
                // rerun takePhoto once the user answers.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.FLASHLIGHT}, RC_PERMISSION_CAMERA);
                setPendingRequest(callbackId, jsObject);
            } else {
                try {
                    File parent = FileUtils.getStorageDir(activity.getApplication(), "img");
                    // Output is named photo_<current millis>.jpg in the "img" storage directory,
                    // so repeated shots do not overwrite each other.
                    File output = new File(parent,
                            "photo_" + System.currentTimeMillis() + ".jpg");

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));

                    activity.startActivityForResult(intent, RC_TAKE_PHOTO);

                    // The output File is stored in the params as "photoPath" so PhotoPathSource
                    // can find it when RC_TAKE_PHOTO returns.
                    jsObject.put("photoPath", output);
                    setPendingRequest(callbackId, jsObject);
                } catch (UnableStorageException ex) {
                    replyError(callbackId, ErrorCode.unablestorage);
                }
            }
        }

        /**
         * 上传文件
         *
         * @param callbackId the callback id
         * @param jsObject   the js object
         */
        @Keep
        public void uploadFile(int callbackId, JSONObject jsObject) {
            // Reads "url", "paramkey" and "path". Without "url" the default upload API is used.
            final String url = jsObject.getString("url");
            final String paramkey = jsObject.getString("paramkey");
            final String path = jsObject.getString("path");

            // 检查文件路径：不上传应用私有目录的文件，桥自己选取或拍摄后压缩到缓存img目录的图片除外
            if (StringUtils.isEmpty(path) || FileUtils.isInDataDir(activity, path)
                    && !FileUtils.isInDir(new File(activity.getCacheDir(), "img"), path)) {
                // A path is refused when it is empty, or when it lies in the app data directory
                // but not under cacheDir/img. For example cacheDir/img/a.jpg is accepted and
                // filesDir/x is refused.
                replyErrorWithData(callbackId, ErrorCode.file_not_exist, null, "id", callbackId);
                return;
            }
            // 根据参数：url，paramkey 直接上传文件
            Observable upload;
            if (StringUtils.isNotEmpty(url)) {
                // A custom target needs a paramkey and a URL that HttpUrl can parse, which means
                // an http or https URL.
                if (StringUtils.isEmpty(paramkey) || HttpUrl.parse(url) == null) {
                    replyErrorWithData(callbackId, ErrorCode.param_invalid, null, "id", callbackId);
                    return;
                }
                upload = callConfigUpload(url, paramkey, path, new ThrottledProgressCallback(this,callbackId));
            } else {
                // 使用默认文件上传接口
                upload = ApiClient.uploadFile(path, 9020, new ThrottledProgressCallback(this,callbackId));
            }

            // 订阅返回
            Disposable disposable =
                    upload.subscribe(new UploadResponseConsumer(this,callbackId),
                            new UploadErrorConsumer(this, callbackId));
            // Tracked under the callback id so cancel and release can stop the upload.
            this.pendingCalls.put(callbackId, disposable);

        }

        @Keep
        public void voiceInput(int callbackId, JSONObject jsObject) {
            // Always answers unimplemented.
            replyError(callbackId, ErrorCode.unimplemented);
        }
    }


    /**
     * State 0 hides both the loading and error views. Any other value records -1 and shows the
     * error view. The refresh animation is stopped in both cases.
     */
    void showState(int state) {

        refreshView.clearAnimation();
        if (state == 0) {
            loadState = 0;
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else {
            loadState = -1;
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void configureWebView(@NonNull WebView view) {
        WebSettings webSettings = view.getSettings();
        // JavaScript is enabled because the bridge and the hosted pages depend on it.
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The user-agent suffix is built from the package name segments from the third one on,
        // joined by "/", with the version name appended. For example package a.b.c.d with version
        // 1.2 appends " EvveDor(c/d/1.2)". With fewer than three segments the name part is "zwfw".
        String[] pkgArray = getApplicationContext().getPackageName().split("\\.");
        StringBuilder clientAgent = new StringBuilder();
        if(pkgArray.length > 2) {
            for(int i = 2; i < pkgArray.length; i++){
                if(clientAgent.length() != 0){
                    clientAgent.append("/");
                }
                clientAgent.append(pkgArray[i]);
            }
        } else {
            clientAgent.append("zwfw");
        }
        String versionName = VersionManager.getInstance().getVersionName();
        if(StringUtils.isNotEmpty(versionName)){
            clientAgent.append("/"+versionName);
        }
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " EvveDor("+clientAgent+")");

        view.setWebChromeClient(new BridgeChromeClient(this));
        view.setWebViewClient(new BridgeWebViewClient(this));
        view.setDownloadListener(new FileDownloadListener(this));

        view.setOnLongClickListener(new WebViewLongClickListener(this));
        // The bridge is created with this WebView and registered before loadPageWithTicket runs in
        // onCreate, so the first page already sees it.
        jsBridge = new JSBridge(this, view);

        view.addJavascriptInterface(jsBridge, "ZWFWJSBridge");
    }

    /**
     * Loading is posted to the UI thread because callers include the ticket Observer callbacks.
     * With no WebView, the error state is shown instead.
     */
    private void loadUrlInView(String pageUrl) {
        if (webView != null) {
            runOnUiThread(new LoadUrlRunnable(this, pageUrl));
        } else {
            LogUtils.warn(tag, "loadUrl:WebView is null");
            showState(-1);
        }
    }

    /**
     * If the URL has a "ticket" placeholder and the user is logged in, a ticket is requested and
     * delivered on the main thread to onNext or onError. When not logged in, the placeholder is
     * replaced with an empty string.
     */
    private void loadPageWithTicket() {
        showLoading();
        if (StringUtils.hasPlaceholder(url, "ticket")) {
            if (sessionPresenter.isLoggedIn()) {
                sessionPresenter.requestTicket(null,false).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this);
            }else {
                loadUrlInView(StringUtils.replacePlaceholder(url,"ticket",""));
            }
        } else {
            loadUrlInView(url);
        }

    }

    /**
     * 显示刷新状态动画
     */
    final void showLoading() {
        // The animation starts only when the page is not already loading. Coming from the error
        // state, the error view is swapped for the loading view; coming from success, only the
        // animation runs.
        if (loadState != 1) {
            // 未在加载中时启动动画
            refreshView.startAnimation(AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.progress_circle));
            if (loadState < 0) {
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
            loadState = 1;
        }
    }

    /**
     * The Disposable is not kept, so the ticket request cannot be disposed from this activity.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * Fills the URL's "ticket" placeholder with the given value and loads the result.
     */
    public void loadUrlWithTicket(String ticket){
        loadUrlInView(StringUtils.replacePlaceholder(url,"ticket",ticket));
    }

    @Override
    public void onError(Throwable e) {
        // A missing session still loads the page, with an empty ticket. Any other failure shows
        // the error view, from which refresh restarts the whole flow.
        LogUtils.error(tag, "票据获取失败", e);
        if(e instanceof com.evvedor.zwfw.exception.Error
                && ((com.evvedor.zwfw.exception.Error)e).is(ErrorEnum.session_notexist)) {
            loadUrlInView(StringUtils.replacePlaceholder(url, "ticket", ""));
        }else {
            showState(-1);
        }
    }

    @Override
    public void onNext(Object o) {
        // The ticket Observable emits a String, which is substituted into the URL.
        loadUrlWithTicket((String)o);
    }

    @Override
    public void onComplete() {

    }

    /**
     * 定制关闭
     *
     */
    @Override
    public void finish(){
        // Resets the presenter's last fetch when shouldReleaseSession is true, before the normal
        // finish.
        if(shouldReleaseSession){
            sessionPresenter.resetLastFetch();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_GET_FILE_PATH:
                if (fileCallback != null) {
                    // The callback gets null when the picker was cancelled or returned no data, so
                    // the web file input receives no file.
                    Uri result = data == null || resultCode != Activity.RESULT_OK
                            ? null : data.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
                break;
            case RC_GET_FILE_PATH_ARRAY:
                if(fileCallbackArray != null){
                    Uri result = data == null || resultCode != Activity.RESULT_OK
                            ? null : data.getData();
                    // A single pick is wrapped in a one-element array; a cancel passes null rather
                    // than an empty array.
                    fileCallbackArray.onReceiveValue(result == null ? null: new Uri[]{result});
                    fileCallbackArray = null;
                }
                break;
            default:
                jsBridge.handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates the page history first and closes the activity only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                if (webView != null) {
                    // A null URL means nothing has loaded yet, for example after a ticket failure,
                    // so the full ticket flow is rerun instead of a plain reload.
                    if (webView.getUrl() == null) {
                        // 重新加载处理
                        loadPageWithTicket();
                    } else {
                        webView.reload();
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_webview);
        ActivityUtils.setupActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        View toolbarLayout = setupToolbarLayout(toolbar, R.layout.b_webview);
        toolbar.setNavigationIcon(R.mipmap.actionbar_icon_close);
        placeholderView = findViewById(R.id.placeholder);
        // The placeholder takes the toolbar's height so the content below starts beneath the
        // toolbar.
        placeholderView.getLayoutParams().height = toolbar.getLayoutParams().height;

        // 初始URL处理
        this.url = getIntent().getStringExtra("url");
        titleView = (TextView) toolbarLayout.findViewById(R.id.title);
        refreshView = toolbarLayout.findViewById(R.id.refresh);
        webView = (WebView) findViewById(R.id.web_view);
        errorView = findViewById(R.id.web_error);
        loadingView = findViewById(R.id.web_loading);
        titleView.setText(getIntent().getStringExtra("title"));
        refreshView.setOnClickListener(this);

        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // The assistant location client is bound to the WebView before configureWebView, which
        // installs the clients and the bridge.
        locationClient.startAssistantLocation(webView);

        // Configuration must come before loading so the bridge, clients and user agent are in
        // place for the first request.
        configureWebView(webView);
        loadPageWithTicket();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled. Then the assistant location is stopped and the
        // bridge drops queued replies and disposes tracked calls.
        super.onDestroy();

        webView.destroy();
        webView = null;

        locationClient.stopAssistantLocation();
        if (jsBridge != null) {
            // 释放资源
            jsBridge.release();
            jsBridge = null;
        }
    }

    /**
     * The constant's name is written into the "type" field of every reply.
     */
    enum ReturnType {
        success,
        cancel,
        fail
    }

    /**
     * Each constant's code and description become the "code" and default "msg" fields of a fail
     * reply.
     */
    enum ErrorCode {

        param_invalid(1,"参数不正确"),
        un_auth(2,"接口未鉴权"),
        no_method(3,"方法不存在"),
        connect_error(4,"无法连接服务器"),
        unimplemented(5,"方法未实现"),
        unablestorage(6,"存储设备不可用"),
        unknow(99,"未知错误"),
        app_not_exist(1001,"接入资源不存在"),
        app_no_permit(1002,"当前应用没有权限"),
        camera_no_permit(1201,"没有相机权限"),
        file_not_exist(1401,"文件不存在"),
        file_upload_error(1402,"文件上传失败"),
        file_download_error(1403,"文件下载失败"),
        location_no_permit(1701,"没有定位权限"),
        location_failed(1702,"获取位置失败"),
        url_invalid(1901,"无效的url"),
        url_forbidden(1902,"禁止访问url"),
        url_nofound(1903,"地址不存在");

        private int code;
        private String desc;

        private ErrorCode(int code,String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return desc;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity.
        webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permission results go to the bridge, which acts only on RC_GET_LOCATION and
        // RC_PERMISSION_CAMERA.
        jsBridge.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // Resumes the WebView before the activity's own resume handling.
        webView.onResume();
        super.onResume();
    }
}
