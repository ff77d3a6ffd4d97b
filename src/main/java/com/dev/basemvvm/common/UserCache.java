/*
 * Holds the signed-in user's app id, user id and signature in one instance created when the class
 * loads. The values live only in memory and stay 0 and null until the setters run.
 */
package com.dev.basemvvm.common;

/**
 * 登录用户的 sdkAppId、userId、userSign
 */
public class UserCache {

    private static final UserCache instance = new UserCache();

    private int sdkAppid;
    private String userId;
    private String userSign;

    public static UserCache getInstance() {
        return instance;
    }

    public void setSdkAppid(int sdkAppid) {
        this.sdkAppid = sdkAppid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
}
