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
import com.xiaomi.mipush.sdk.i;

import io.reactivex.c_2;

import java.util.Date;
import java.util.List;

/**
 * Token and user are kept in memory, while the session lives in userDao, so login state does not
 * depend on this instance.
 */
public class UserPresenter extends CachedPresenterBase {
	UserDao userDao = DaoFactory.getDao(UserDao.class);
	/**
	 * An empty token or refresh=true makes the fetch methods get a new token first. A reported
	 * invalid token is retried once with refresh=true, and that path has no retry handler, so it
	 * cannot loop.
	 */
	private String token;
	/**
	 * Set on each successful user fetch; null makes fetchUserIfStale call the server.
	 */
	Date lastFetch;
	User user;
	
	UserPresenter() {
	}

	c_2<Integer> fetchHeadPictureId(Integer appId, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().a(new HeadPictureIdMapper(this, appId)) : ApiClient.getUnreadCount(token, appId).c(new HeadUpdateErrorHandler(this, appId));
	}

	c_2<Boolean> uploadMyApps(@NonNull final List<Integer> appIds, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().a(new SetMyAppsRemoteMapper(this, appIds)) : ApiClient.updateSubscriptions(token, appIds).c(new SetMyAppsErrorHandler(this, appIds));
	}

	void storeSession(CallConfig config) {
		this.token = config.getRefreshToken();
		userDao.saveSession(config.getToken());
	}
	
	c_2<User> fetchUser(boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().a(new UserByTokenMapper(this)) : fetchUserByToken(token).c(new UserTokenInvalidHandler(this));
	}
	
	c_2<User> fetchUserByToken(String token) {
		return ApiClient.getUser(token).b(new UserFetchConsumer(this));
	}
	
	c_2<List<Integer>> fetchMyAppIds(boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().a(new AppIdsFetchMapper(this)) : ApiClient.getFavorites(token).c(new AppIdsErrorHandler(this));
	}

	/**
	 * A failure is logged and the previous in-memory user is returned, which may be null.
	 */
	final User getLocalUser() {
		try {
			user = userDao.getUser();
		} catch (Exception e) {
			LogUtils.error("UserPersenter", "本地获取用户信息失败", e);
		}			
		return user;
	}

	final void clearLocal() {
		user = null;
		token = null;
		userDao.clearSession();
		userDao.clearUser();
	}
	
	final c_2<List<Integer>> getLocalAppIds() {
		return c_2.a(new LocalAppIdsSource(this));
	}


	public c_2<Integer> uploadAvatar (@NonNull String avatarPath) {
		// The Integer from the upload goes to HeadPictureMapper, which records it on the user.
		return c_2.a(avatarPath).a(io.reactivex.d.a_2.b()).a(new UploadAvatarMapper(this)).a(new HeadPictureMapper(this));
	}
	
	@NonNull
	public c_2<User> login(String account, String password) {
		return ApiClient.validateIdentity(account, password, userDao.getDeviceId()).a(new TokenRefreshFunction (this)).b(new LoginConsumer(this));
	}

	public c_2<String> requestTicket (String ticket, boolean refresh) {
		return (StringUtils.isEmpty(token) || refresh) ? refreshToken().a(new ReceiptRequestMapper(this, ticket)) : ApiClient.getCertificate(token, ticket).c(new ReceiptErrorHandler(this, ticket));
	}

	public c_2<Boolean> setMyApps(@NonNull final List<Integer> appIds) {
		// Logged in, the list is uploaded and cached per user; logged out, it is saved only under
		// "localappids".
		return isLoggedIn() ? fetchUserIfStale().a(new SetMyAppsMapper(this, appIds)) : c_2.a(new LocalAppIdsSaveSource(this, appIds));
	}

	public c_2<List<Integer>> getMyAppIds(final boolean refresh) {
		// A logged-out user gets the locally saved list, which fails with no_data when nothing is
		// stored.
		return isLoggedIn() ? fetchUserIfStale().a(new MyAppIdsMapper(this, refresh)) : getLocalAppIds();
	}
	
	public void registerPush() {
		String token = i.l(AppManager.getContext());
		if (StringUtils.isNotEmpty(token)) {
			String cached = userDao.getString("pushtoken");
			// Sent only when the push token differs from the last one the server accepted.
			// PushTokenSuccessConsumer writes that cache, so a failed send is retried on the next
			// call.
			if (StringUtils.isEmpty(cached) || !cached.equals(token)) {
				ApiClient.updatePassword(userDao.getDeviceId(), token, true).a(new PushTokenSuccessConsumer(this, token), new PushTokenErrorConsumer(this));
			}
		} else
			LogUtils.warn("UserPersenter", "小米推送还未注册成功");
	}
	
	/**
	 * 忽略缓存重新加载用户，引起本地保存的信息更新，如果返回异常会尝试读取本地缓存的数据来返回
	 * @return 用户信息
	 */
	public c_2<User> reloadUser () {
		return refreshToken().a(new UserRefreshTrigger(this)).c(new CachedUserFallback(this));
	}

	public void setSessionToken(String location) {
		userDao.saveLocation(location);
	}

	c_2<String> refreshToken() {
		String session = userDao.getSession();
		LogUtils.debug("UserPersenter", "刷新令牌");
		// Without a stored session this fails at once with session_notexist and no server call.
		return StringUtils.isEmpty(session) ? c_2.a(Error.create(ErrorEnum.session_notexist)) : ApiClient.login(session, userDao.getDeviceId()).b(new ValidatedTokenMapper(this)).c(new LogoutOnErrorFunction(this));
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
		// Loads from userDao only when nothing is in memory, and the result may still be null.
		if (user == null)
			getLocalUser();
		return user;
	}

	public c_2<User> fetchUserIfStale () {
		// 300000 ms is 5 minutes; a user fetched 4 minutes ago is returned without a call.
		if (user == null || lastFetch == null || System.currentTimeMillis() - lastFetch.getTime() > 300000) { //5min
			return fetchUser(false).c(new UserOrErrorFallback(this));
		}
		return c_2.a(user);
	}

	public void resetLastFetch() {
		lastFetch = null;
	}
	
	public boolean isLoggedIn() {
		// Only the stored session counts here, not the in-memory token.
		return StringUtils.isNotEmpty(userDao.getSession());
	}

	public c_2<Boolean> logout() {
		return ApiClient.checkAvailability(userDao.getSession()).a(new LogoutFinallyAction(this)).c(new LogoutErrorHandler(this));
	}

	public String getSavedAccount() {
		return userDao.getCachedLocation();
	}
}
