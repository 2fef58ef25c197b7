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

import io.reactivex.c_2;

import java.io.File;
import java.util.List;

/**
 * Static entry point for every server call. Each method wraps a query object whose a(...) builds a
 * request, signs it with the shared options and enqueues it on CallManager; nothing is sent from
 * here directly.
 */
public class ApiClient {

    /**
     * Shared by every query's sign(...) call, so any change here alters how all requests are
     * signed at once.
     */
    static SignedParamsBuilder options = new SignedParamsBuilder();

    public static c_2<String> getSafeDomain(String appKey){
        return c_2.a(new SafeDomainQuery(appKey));
    }

    public static c_2<Banners> getBanners(String areaCode){
        return c_2.a(new BannerQuery(areaCode));
    }

    public static c_2<DayFocus> getDayFocus(String areaCode){
        return c_2.a(new FocusQuery(areaCode));
    }

    public static c_2<Weather> getWeather(String areaCode){
        return c_2.a(new WeatherQuery(areaCode));
    }

    public static c_2<Location> getLocation(String areaCode){
        return c_2.a(new LocationObservable(areaCode));
    }

    public static c_2<Pois> getPois(Integer categoryId){
        return c_2.a(new PoisObservable(categoryId));
    }

    /**
     * Only the two file transfers append an extra b(...) stage to the chain; every other method
     * returns it as built. Arguments reach the query reordered as file, fileId, listener.
     */
    public static c_2<String> uploadFile(Integer fileId, File file,ProgressListener listener){
        return c_2.a(new FileDownloadObservable(file, fileId, listener)).b(io.reactivex.d.a_2.b());
    }

    public static c_2<Boolean> checkAvailability(String appsession){
        return c_2.a(new LogoutObservable(appsession));
    }

    public static c_2<Integer> downloadFile(String path, int dir, ProgressListener listener){
        return c_2.a(new FileUploadObservable(path, dir, listener)).b(io.reactivex.d.a_2.b());
    }

    public static c_2<Boolean> submitFeedback(String token, int appId, String phone, List<Integer> files, String subject, Integer vid){
        return c_2.a(new FeedbackObservable(token, appId, phone, files, subject, vid));
    }

    public static c_2<MessageFragment> loadMessages(String token, long fromTime, long toTime){
        return c_2.a(new MessageQuery(token, fromTime, toTime));
    }

    public static c_2<Integer> getUnreadCount(String token, Integer unread){
        return c_2.a(new HeadpictureUpdateObservable(token, unread));
    }

    public static c_2<CallConfig> login(String appsession, String deviceId){
        return c_2.a(new SessionValidationObservable(appsession, deviceId));
    }

    public static c_2<CallConfig> validateIdentity(String loginName, String password, String deviceId){
        return c_2.a(new IdentityValidator(loginName, password, deviceId));
    }

    public static c_2<Boolean> updatePassword(String token, String deviceToken, boolean isOnline){
        return c_2.a(new SetDeviceTokenRequest(token, deviceToken, isOnline));
    }

    public static c_2<Boolean> updateSubscriptions(String token, List<Integer> myApps){
        return c_2.a(new SetMyAppsRequest(token, myApps));
    }

    public static c_2<User> getUser(String token){
        return c_2.a(new UserInfoObservable(token));
    }

    /**
     * 只传递包名, vname 未被使用。
     */
    public static c_2<String> getCertificate(String packageName, String vname){
        return c_2.a(new CertificateRequest(packageName));
    }

    public static c_2<List<Integer>> getFavorites(String token){
        return c_2.a(new GetMyAppsRequest(token));
    }

    /**
     * keyword is sent as the root parameter and appkey as areacode; see AreaQuery.
     */
    public static c_2<District> getDistrict(String keyword, String appkey){
        return c_2.a(new AreaQuery(keyword, appkey));
    }

    public static c_2<Apps> getApps(String districtId){
        return c_2.a(new AppsQuery(districtId));
    }

}
