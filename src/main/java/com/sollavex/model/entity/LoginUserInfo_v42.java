/*
 * Holds the user record from the login response: session credentials, profile fields and
 * membership data. Only securityKey, userId and expirationTime have setters, so those three can be
 * replaced after parsing. The profile and membership fields can only be read. OrderInfo returns
 * fields with the same three names.
 */
package com.sollavex.model.entity;

/**
 * 登录接口返回的用户信息
 */
public class LoginUserInfo_v42 {
    private String securityKey;
    private long userId;
    /**
     * The expiration time is kept as the raw string; nothing here parses or checks it.
     */
    private String expirationTime;
    private String avatarUrl;
    private String userName;
    private String email;
    private String phone;
    private String sex;
    private String birthday;
    private String address;
    /**
     * These two flags are plain booleans, so they read false unless something sets them.
     */
    private boolean isRandomPassword;
    private boolean isIntegralActive;
    private String memberLevelName;
    private String memberLevelIcon;
    /**
     * userCost and growthLevel are int, so they read 0 unless something sets them.
     */
    private int userCost;
    private int growthLevel;

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public boolean isRandomPassword() {
        return isRandomPassword;
    }

    public boolean isIntegralActive() {
        return isIntegralActive;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public String getMemberLevelIcon() {
        return memberLevelIcon;
    }

    public int getUserCost() {
        return userCost;
    }

    public int getGrowthLevel() {
        return growthLevel;
    }
}
