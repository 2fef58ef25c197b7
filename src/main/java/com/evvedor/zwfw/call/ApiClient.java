/*
 * Every method here only builds a query object and wraps it in Observable.create, so nothing is
 * built or sent until a subscriber arrives. Each new subscription runs that query's subscribe
 * again, which means each subscriber gets its own request. Queries read ApiClient.options while
 * they build, after any earlier change to it. Each Observable's element type matches what the
 * query's parser returns.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.model.Apps;
import com.evvedor.zwfw.model.Banners;
import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.model.Pois;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.model.Weather;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * Static entry point for every server call. Each method wraps a query object whose subscribe(...) builds a
 * request, signs it with the shared options and enqueues it on CallManager; nothing is sent from
 * here directly.
 */
public class ApiClient {

    /**
     * Shared by every query's setParamsBuilder(...) call, so any change here alters how all requests are
     * signed at once.
     */
    static SignedParamsBuilder options = new SignedParamsBuilder();

    /**
     * Emits the domains string. SafeDomainParser turns a missing value into an empty string.
     */
    public static Observable<String> getSafeDomain(String appKey){
        return Observable.create(new SafeDomainQuery(appKey));
    }

    /**
     * The area code is sent as areacode to servlet/local/getBanner. The emitted Banners is mapped
     * from the whole response data.
     */
    public static Observable<Banners> getBanners(String areaCode){
        return Observable.create(new BannerQuery(areaCode));
    }

    /**
     * DayFocus and Weather both come back stamped with the version and livetime read from the top
     * level of the response.
     */
    public static Observable<DayFocus> getDayFocus(String areaCode){
        return Observable.create(new FocusQuery(areaCode));
    }

    public static Observable<Weather> getWeather(String areaCode){
        return Observable.create(new WeatherQuery(areaCode));
    }

    public static Observable<Location> getLocation(String areaCode){
        return Observable.create(new LocationObservable(areaCode));
    }

    /**
     * This is the only query here keyed by a category id rather than an area code or token.
     */
    public static Observable<Pois> getPois(Integer categoryId){
        return Observable.create(new PoisObservable(categoryId));
    }

    /**
     * Only the two file transfers append an extra subscribeOn(...) stage to the chain; every other method
     * returns it as built. Arguments reach the query reordered as dir, fileId, listener.
     */
    public static Observable<String> downloadFile(Integer fileId, File dir,ProgressListener listener){
        // Schedulers.io() makes the query's subscribe, including the enqueue on CallManager, run
        // on an IO worker instead of the subscribing thread.
        return Observable.create(new FileDownloadObservable(dir, fileId, listener)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<Boolean> logout(String appsession){
        return Observable.create(new LogoutObservable(appsession));
    }

    public static Observable<Integer> uploadFile(String path, int dir, ProgressListener listener){
        return Observable.create(new FileUploadObservable(path, dir, listener)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<Boolean> submitFeedback(String ticket, int type, String content, List<Integer> imageIds, String phone, Integer logId){
        return Observable.create(new FeedbackObservable(ticket, type, content, imageIds, phone, logId));
    }

    public static Observable<MessageFragment> loadMessages(String token, long fromTime, long toTime){
        return Observable.create(new MessageQuery(token, fromTime, toTime));
    }

    public static Observable<Integer> setHeadPicture(String token, Integer fileId){
        return Observable.create(new HeadpictureUpdateObservable(token, fileId));
    }

    /**
     * Both validation calls emit a CallConfig. For validateIdentity it is filled by IdentityParser
     * from uid, appsession and token.
     */
    public static Observable<CallConfig> validateSession(String appsession, String deviceId){
        return Observable.create(new SessionValidationObservable(appsession, deviceId));
    }

    /**
     * The login name and password go through the three-argument addParam with 1, and the parser is
     * built with mode 1 as well.
     */
    public static Observable<CallConfig> validateIdentity(String loginName, String password, String deviceId){
        return Observable.create(new IdentityValidator(loginName, password, deviceId));
    }

    public static Observable<Boolean> setDeviceToken(String deviceId, String deviceToken, boolean online){
        return Observable.create(new SetDeviceTokenRequest(deviceId, deviceToken, online));
    }

    public static Observable<Boolean> setMyApps(String token, List<Integer> appIds){
        return Observable.create(new SetMyAppsRequest(token, appIds));
    }

    public static Observable<User> getUser(String token){
        return Observable.create(new UserInfoObservable(token));
    }

    /**
     * 只传递 token, appId 未被使用。
     */
    public static Observable<String> generateTicket(String token, String appId){
        return Observable.create(new CertificateRequest(token));
    }

    public static Observable<List<Integer>> getMyApps(String token){
        return Observable.create(new GetMyAppsRequest(token));
    }

    public static Observable<District> getDistrict(String rootCode, String areaCode){
        return Observable.create(new AreaQuery(rootCode, areaCode));
    }

    public static Observable<Apps> getApps(String areaCode){
        return Observable.create(new AppsQuery(areaCode));
    }

    public static Observable<com.evvedor.zwfw.VersionManager.Version> checkVersion(int versionCode){
        return Observable.create(new VersionQuery(versionCode));
    }

}
