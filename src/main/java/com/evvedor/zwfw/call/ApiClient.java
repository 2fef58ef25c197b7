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

    public static Observable<String> getSafeDomain(String appKey){
        return Observable.create(new SafeDomainQuery(appKey));
    }

    public static Observable<Banners> getBanners(String areaCode){
        return Observable.create(new BannerQuery(areaCode));
    }

    public static Observable<DayFocus> getDayFocus(String areaCode){
        return Observable.create(new FocusQuery(areaCode));
    }

    public static Observable<Weather> getWeather(String areaCode){
        return Observable.create(new WeatherQuery(areaCode));
    }

    public static Observable<Location> getLocation(String areaCode){
        return Observable.create(new LocationObservable(areaCode));
    }

    public static Observable<Pois> getPois(Integer categoryId){
        return Observable.create(new PoisObservable(categoryId));
    }

    /**
     * Only the two file transfers append an extra subscribeOn(...) stage to the chain; every other method
     * returns it as built. Arguments reach the query reordered as file, fileId, listener.
     */
    public static Observable<String> downloadFile(Integer fileId, File file,ProgressListener listener){
        return Observable.create(new FileDownloadObservable(file, fileId, listener)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<Boolean> checkAvailability(String appsession){
        return Observable.create(new LogoutObservable(appsession));
    }

    public static Observable<Integer> uploadFile(String path, int dir, ProgressListener listener){
        return Observable.create(new FileUploadObservable(path, dir, listener)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<Boolean> submitFeedback(String token, int appId, String phone, List<Integer> files, String subject, Integer vid){
        return Observable.create(new FeedbackObservable(token, appId, phone, files, subject, vid));
    }

    public static Observable<MessageFragment> loadMessages(String token, long fromTime, long toTime){
        return Observable.create(new MessageQuery(token, fromTime, toTime));
    }

    public static Observable<Integer> getUnreadCount(String token, Integer unread){
        return Observable.create(new HeadpictureUpdateObservable(token, unread));
    }

    public static Observable<CallConfig> login(String appsession, String deviceId){
        return Observable.create(new SessionValidationObservable(appsession, deviceId));
    }

    public static Observable<CallConfig> validateIdentity(String loginName, String password, String deviceId){
        return Observable.create(new IdentityValidator(loginName, password, deviceId));
    }

    public static Observable<Boolean> updatePassword(String token, String deviceToken, boolean isOnline){
        return Observable.create(new SetDeviceTokenRequest(token, deviceToken, isOnline));
    }

    public static Observable<Boolean> updateSubscriptions(String token, List<Integer> myApps){
        return Observable.create(new SetMyAppsRequest(token, myApps));
    }

    public static Observable<User> getUser(String token){
        return Observable.create(new UserInfoObservable(token));
    }

    /**
     * 只传递包名, vname 未被使用。
     */
    public static Observable<String> getCertificate(String packageName, String vname){
        return Observable.create(new CertificateRequest(packageName));
    }

    public static Observable<List<Integer>> getFavorites(String token){
        return Observable.create(new GetMyAppsRequest(token));
    }

    /**
     * keyword is sent as the root parameter and appkey as areacode; see AreaQuery.
     */
    public static Observable<District> getDistrict(String keyword, String appkey){
        return Observable.create(new AreaQuery(keyword, appkey));
    }

    public static Observable<Apps> getApps(String districtId){
        return Observable.create(new AppsQuery(districtId));
    }

    public static Observable<com.evvedor.zwfw.VersionManager.Version> checkVersion(int versionCode){
        return Observable.create(new VersionQuery(versionCode));
    }

}
