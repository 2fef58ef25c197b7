/*
 * Mutable holder for a user id and two token strings; the user id can only be set here, while the
 * token and the refresh token each have a setter and a getter.
 */
package com.evvedor.zwfw.call;

/**
 *
 * 接口调用配置类，包括登录后的token，refreshToken
 */
public class CallConfig {

    private String userId;
    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
