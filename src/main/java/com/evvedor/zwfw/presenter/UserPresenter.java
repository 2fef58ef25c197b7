/*
 * Keeps the signed-in user's state and wraps the server calls that need a short-lived token. The
 * token lives only in memory and is obtained from the stored session through refreshToken.
 * fetchUser, fetchMyAppIds, uploadMyApps and requestTicket use the current token directly and, on
 * a token-invalid error, retry once with refresh set, which goes through refreshToken first.
 * Fetched users are cached in memory with a timestamp and saved through userDao. App ids are
 * cached per user, or under a shared local key when no session exists.
 */
package com.evvedor.zwfw.presenter;

import android.support.annotation.NonNull;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.call.ApiClient;
import com.evvedor.zwfw.call.CallConfig;
import com.evvedor.zwfw.call.ErrorEnum;
import com.evvedor.zwfw.dao.DaoFactory;
import com.evvedor.zwfw.dao.UserDao;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public class UserPresenter extends CachedPresenterBase {
	UserDao userDao = DaoFactory.getDao(UserDao.class);
	/**
	 * Set from the config's refresh token in storeSession and cleared by clearLocal. An empty
	 * value sends every token-using call through refreshToken first.
	 */
	private String token;
	/**
	 * Time of the last successful user fetch. It is null until the first fetch and after
	 * resetLastFetch, and fetchUserIfStale compares it against a five-minute window.
	 */
	Date lastFetch;
	User user;
	
	UserPresenter() {
	}

	/**
	 * Follows the same two-branch pattern as the other token calls. The refresh branch installs no
	 * error handler of its own, so a failure there ends the stream.
	 */
	Observable<Integer> setHeadPicture(Integer fileId, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().flatMap(new HeadPictureIdMapper(this, fileId)) : ApiClient.setHeadPicture(token, fileId).onErrorResumeNext(new HeadUpdateErrorHandler(this, fileId));
	}

	Observable<Boolean> uploadMyApps(@NonNull final List<Integer> appIds, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().flatMap(new SetMyAppsRemoteMapper(this, appIds)) : ApiClient.setMyApps(token, appIds).onErrorResumeNext(new SetMyAppsErrorHandler(this, appIds));
	}

	/**
	 * The in-memory token comes from getRefreshToken, while the persisted session comes from
	 * getToken. refreshToken later reads that session back to get a new token.
	 */
	void storeSession(CallConfig config) {
		this.token = config.getRefreshToken();
		userDao.saveSession(config.getToken());
	}
	
	Observable<User> fetchUser(boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().flatMap(new UserByTokenMapper(this)) : fetchUserByToken(token).onErrorResumeNext(new UserTokenInvalidHandler(this));
	}
	
	/**
	 * Every fetch by token, on either branch of fetchUser, passes through UserFetchConsumer, which
	 * updates lastFetch, the cached user and storage.
	 */
	Observable<User> fetchUserByToken(String token) {
		return ApiClient.getUser(token).doOnNext(new UserFetchConsumer(this));
	}
	
	Observable<List<Integer>> fetchMyAppIds(boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().flatMap(new AppIdsFetchMapper(this)) : ApiClient.getMyApps(token).onErrorResumeNext(new AppIdsErrorHandler(this));
	}

	/**
	 * Read failures are logged and swallowed. The method then returns whatever user was already in
	 * memory, which may be null.
	 */
	final User getLocalUser() {
		try {
			user = userDao.getUser();
		} catch (Exception e) {
			LogUtils.error("UserPersenter", "本地获取用户信息失败", e);
		}			
		return user;
	}

	/**
	 * lastFetch is left as it is, so afterwards fetchUserIfStale refetches only because user is
	 * null.
	 */
	final void clearLocal() {
		user = null;
		token = null;
		userDao.clearSession();
		userDao.clearUser();
	}
	
	final Observable<List<Integer>> getLocalAppIds() {
		return Observable.create(new LocalAppIdsSource(this));
	}


	public Observable<Integer> uploadAvatar (@NonNull String avatarPath) {
		// The path moves to the io scheduler before the upload. The second flatMap sends the
		// returned file id as the head picture and then updates the saved user.
		return Observable.just(avatarPath).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new UploadAvatarMapper(this)).flatMap(new HeadPictureMapper(this));
	}
	
	@NonNull
	public Observable<User> login(String account, String password) {
		return ApiClient.validateIdentity(account, password, userDao.getDeviceId()).flatMap(new TokenRefreshFunction (this)).doOnNext(new LoginConsumer(this));
	}

	public Observable<String> requestTicket (String appId, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().flatMap(new ReceiptRequestMapper(this, appId)) : ApiClient.generateTicket(token, appId).onErrorResumeNext(new ReceiptErrorHandler(this, appId));
	}

	/**
	 * Without a session the ids are only kept under localappids. With one they are uploaded for
	 * the current user and mirrored into that user's cache.
	 */
	public Observable<Boolean> setMyApps(@NonNull final List<Integer> appIds) {
		return isLoggedIn() ? fetchUserIfStale().flatMap(new SetMyAppsMapper(this, appIds)) : Observable.create(new LocalAppIdsSaveSource(this, appIds));
	}

	/**
	 * refresh matters only for a logged-in user. The signed-out branch always reads localappids
	 * and fails with no_data when it is empty.
	 */
	public Observable<List<Integer>> getMyAppIds(final boolean refresh) {
		return isLoggedIn() ? fetchUserIfStale().flatMap(new MyAppIdsMapper(this, refresh)) : getLocalAppIds();
	}
	
	/**
	 * The id is sent only when it differs from the one last accepted: a cached abc and a new abc
	 * send nothing, while a new abd is sent. An empty id only logs a warning.
	 */
	public void registerPush() {
		String regId = MiPushClient.getRegId(AppManager.getContext());
		if (StringUtils.isNotEmpty(regId)) {
			String cached = userDao.getStringOrNull("pushtoken");
			if (StringUtils.isEmpty(cached) || !cached.equals(regId)) {
				ApiClient.setDeviceToken(userDao.getDeviceId(), regId, true).subscribe(new PushTokenSuccessConsumer(this, regId), new PushTokenErrorConsumer(this));
			}
		} else
			LogUtils.warn("UserPersenter", "小米推送还未注册成功");
	}
	
	/**
	 * 忽略缓存重新加载用户，引起本地保存的信息更新，如果返回异常会尝试读取本地缓存的数据来返回
	 * @return 用户信息
	 */
	public Observable<User> reloadUser () {
		return refreshToken().flatMap(new UserRefreshTrigger(this)).onErrorResumeNext(new CachedUserFallback(this));
	}

	public void saveLocation(String areaCode) {
		userDao.saveLocation(areaCode);
	}

	/**
	 * Without a stored session the result is an immediate session_notexist error and no request is
	 * made. Otherwise the session is validated with the device id before ValidatedTokenMapper maps
	 * the result.
	 */
	Observable<String> refreshToken() {
		String session = userDao.getSession();
		LogUtils.debug("UserPersenter", "刷新令牌");
		return StringUtils.isEmpty(session) ? Observable.error(Error.create(ErrorEnum.session_notexist)) : ApiClient.validateSession(session, userDao.getDeviceId()).map(new ValidatedTokenMapper(this)).onErrorResumeNext(new LogoutOnErrorFunction(this));
	}

	/**
	 * 获取当前调用调用接口的sessionToken
	 */
	String getToken() {
		return token;
	}

	/**
	 * 获取当前内存中保留的用户信息
	 */
	User getUser() {
		// Falls back to storage only when nothing is in memory, and getLocalUser may still leave
		// the user null.
		if (user == null)
			getLocalUser();
		return user;
	}

	public Observable<User> fetchUserIfStale () {
		// Refetches when there is no user, no fetch time, or the last fetch is older than 300000
		// ms. For example, a fetch 301 seconds ago is stale, while one 299 seconds ago returns the
		// cached user without a request.
		if (user == null || lastFetch == null || System.currentTimeMillis() - lastFetch.getTime() > 300000) { //5min
			return fetchUser(false).onErrorResumeNext(new UserOrErrorFallback(this));
		}
		return Observable.just(user);
	}

	public void resetLastFetch() {
		lastFetch = null;
	}
	
	/**
	 * Being logged in means only that a non-empty session is stored. The token and the user may
	 * still be missing.
	 */
	public boolean isLoggedIn() {
		return StringUtils.isNotEmpty(userDao.getSession());
	}

	public Observable<Boolean> logout() {
		// doFinally sits before the error handler, so local data is cleared whether the server
		// call succeeds or fails, and a failure still reaches callers as true.
		return ApiClient.logout(userDao.getSession()).doFinally(new LogoutFinallyAction(this)).onErrorResumeNext(new LogoutErrorHandler(this));
	}

	public String getCachedLocation() {
		return userDao.getCachedLocation();
	}
}
