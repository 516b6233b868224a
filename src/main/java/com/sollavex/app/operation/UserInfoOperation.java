/*
 * Keeps the current user's security key and profile in a process-wide singleton, mirrored to the
 * UserInfoDao store. The key is saved under "securityKey" and the profile as Gson JSON under
 * "userProfile". Being logged in means only that the security key is non-empty. Every getter
 * checks this and falls back to "", 0 or false. Setters change the in-memory profile first and
 * then rewrite the whole JSON. logout wipes the memory, the store and the cookies.
 */
package com.sollavex.app.operation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sollavex.app.AppContext;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.dao.shrprefs.UserInfoDao;
import com.sollavex.model.entity.LoginUserInfo_v42;
import com.sollavex.model.entity.UserProfile_v42;

public class UserInfoOperation implements UserInfoObtain {

    private UserInfoDao mUserInfoDao;
    /**
     * A null or empty value means logged out; isLogin depends on nothing else.
     */
    private String mSecurityKey;
    private UserProfile_v42 mUserProfile;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static class UserInfoOperationHolder {
        private static UserInfoOperation instance = new UserInfoOperation();
    }

    /**
     * Restores the key and profile from the store, so the login state survives process restarts.
     */
    private UserInfoOperation() {
        mUserInfoDao = new UserInfoDao(AppContext.getAppContext());
        mSecurityKey = mUserInfoDao.openDatabase().getString("securityKey");
        mUserProfile = loadUserProfile();
    }

    public static UserInfoOperation getInstance() {
        return UserInfoOperationHolder.instance;
    }

    /**
     * Copies the login fields into the existing profile. Credits, coupon, favorite and review
     * counts are not touched and keep their earlier values. The key and profile are both persisted
     * before the push tag is bound and the local "dailyActivieNofity" broadcast is sent.
     */
    public void saveUserInfo(LoginUserInfo_v42 userInfo) {
        mSecurityKey = userInfo.getSecurityKey();

        mUserProfile.setFaceUrl(userInfo.getAvatarUrl());
        mUserProfile.setUserId(userInfo.getUserId());
        mUserProfile.setUserName(userInfo.getUserName());
        mUserProfile.setEmail(userInfo.getEmail());
        mUserProfile.setCellPhone(userInfo.getPhone());
        mUserProfile.setSex(userInfo.getSex());
        mUserProfile.setBirthDay(userInfo.getBirthday());
        mUserProfile.setAddress(userInfo.getAddress());
        mUserProfile.setIsRandomPassword(userInfo.isRandomPassword());
        mUserProfile.setIsIntegralActive(userInfo.isIntegralActive());
        mUserProfile.setMemberLevelName(userInfo.getMemberLevelName());
        mUserProfile.setMemberLevelIcon(userInfo.getMemberLevelIcon());
        mUserProfile.setUserCost(userInfo.getUserCost());
        mUserProfile.setGrowthLevel(userInfo.getGrowthLevel());

        mUserInfoDao.openDatabase().putString("securityKey", mSecurityKey);
        saveUserProfile();

        JPushOperator.bindUserIdTag();

        Intent intent = new Intent("dailyActivieNofity");
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Every profile field that saveUserInfo copies is overwritten with whatever a freshly
     * constructed LoginUserInfo_v42 returns. saveUserInfo does not read the expiration time.
     */
    public void login(long userId, String securityKey, String expirationTime) {
        LoginUserInfo_v42 userInfo = new LoginUserInfo_v42();
        userInfo.setUserId(userId);
        userInfo.setSecurityKey(securityKey);
        userInfo.setExpirationTime(expirationTime);
        saveUserInfo(userInfo);
    }

    /**
     * Serialises and stores the entire profile on each call, not just the changed field.
     */
    private void saveUserProfile() {
        Gson gson = new Gson();
        mUserInfoDao.openDatabase().putString("userProfile", gson.toJson(mUserProfile));
    }

    /**
     * A missing or empty string yields a new, empty profile instead of a parse.
     */
    private UserProfile_v42 loadUserProfile() {
        String userProfile_str = mUserInfoDao.openDatabase().getString("userProfile");
        UserProfile_v42 userProfile;

        if (TextUtils.isEmpty(userProfile_str)) {
            userProfile = new UserProfile_v42();
        } else {
            Gson gson = new Gson();
            userProfile = gson.fromJson(userProfile_str, UserProfile_v42.class);
        }

        return userProfile;
    }

    /**
     * Copies the fields into the existing mUserProfile instead of replacing the reference, then
     * persists. Unlike saveUserInfo, this also copies the count fields, but not the face URL.
     */
    public void updateUserProfile(UserProfile_v42 userProfile) {
        copyUserProfile(userProfile);
        saveUserProfile();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mSecurityKey);
    }

    public String getSecurityKey() {
        return isLogin() ? StringUtils.unableNullStr(mSecurityKey) : "";
    }

    /**
     * clear() removes every key in the UserInfoDao store, including "securityKey" and
     * "userProfile", so the next startup also loads as logged out.
     */
    public void logout(Context context) {
        mSecurityKey = null;
        mUserProfile = new UserProfile_v42();
        mUserInfoDao.openDatabase().clear();
        Utilites.removeCookie(context);
        JPushOperator.unBindUserIdTag();
    }

    /**
     * Returns 0 while logged out, even if a profile with an id is still held.
     */
    public long getUserId() {
        return isLogin() ? mUserProfile.getUserId() : 0;
    }

    public String getUserIdtoString() {
        return isLogin() ? Long.toString(mUserProfile.getUserId()) : "";
    }

    @Override
    public String getUserName() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getUserName()) : "";
    }

    @Override
    public String getCellPhone() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getCellPhone()) : "";
    }

    @Override
    public String getEmail() {
        // Maps a null or empty email to "", matching the unableNullStr getters.
        return isLogin() ? (TextUtils.isEmpty(mUserProfile.getEmail()) ? "" : mUserProfile.getEmail()) : "";
    }

    @Override
    public boolean isRandomPassword() {
        return isLogin() ? mUserProfile.isRandomPassword() : false;
    }

    @Override
    public int getLevelNum() {
        return isLogin() ? mUserProfile.getGrowthLevel() : 0;
    }

    @Override
    public boolean isIntegralActive() {
        return isLogin() ? mUserProfile.isIntegralActive() : false;
    }

    @Override
    public String getUserLevel() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getMemberLevelName()) : "";
    }

    @Override
    public int getUserCost() {
        return isLogin() ? mUserProfile.getUserCost() : 0;
    }

    @Override
    public String getUserLevelIcon() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getMemberLevelIcon()) : "";
    }

    @Override
    public int getCredits() {
        return isLogin() ? mUserProfile.getCredits() : 0;
    }

    @Override
    public int getCouponCount() {
        return isLogin() ? mUserProfile.getCouponCount() : 0;
    }

    @Override
    public int getOrderCanReviewCount() {
        return isLogin() ? mUserProfile.getOrderCanReviewCount() : 0;
    }

    @Override
    public int getFavoriteCount() {
        return isLogin() ? mUserProfile.getFavoriteCount() : 0;
    }

    @Override
    public String getBirthDay() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getBirthDay()) : "";
    }

    @Override
    public String getGender() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getSex()) : "";
    }

    @Override
    public String getAddress() {
        return isLogin() ? StringUtils.unableNullStr(mUserProfile.getAddress()) : "";
    }

    /**
     * These update methods do not check isLogin, so they also store changes while logged out.
     */
    @Override
    public void updateUserName(String userName) {
        mUserProfile.setUserName(userName);
        saveUserProfile();
    }

    @Override
    public void updateEmail(String email) {
        mUserProfile.setEmail(email);
        saveUserProfile();
    }

    @Override
    public void updateBirthDay(String birthday) {
        mUserProfile.setBirthDay(birthday);
        saveUserProfile();
    }

    @Override
    public void updateGender(String gender) {
        mUserProfile.setSex(gender);
        saveUserProfile();
    }

    @Override
    public void updateAddress(String address) {
        mUserProfile.setAddress(address);
        saveUserProfile();
    }

    /**
     * The face URL is not copied, so the existing value is kept.
     */
    private void copyUserProfile(UserProfile_v42 user_profile) {
        mUserProfile.setUserId(user_profile.getUserId());
        mUserProfile.setUserName(user_profile.getUserName());
        mUserProfile.setEmail(user_profile.getEmail());
        mUserProfile.setCellPhone(user_profile.getCellPhone());
        mUserProfile.setSex(user_profile.getSex());
        mUserProfile.setBirthDay(user_profile.getBirthDay());
        mUserProfile.setAddress(user_profile.getAddress());
        mUserProfile.setCouponCount(user_profile.getCouponCount());
        mUserProfile.setFavoriteCount(user_profile.getFavoriteCount());
        mUserProfile.setCredits(user_profile.getCredits());
        mUserProfile.setOrderCanReviewCount(user_profile.getOrderCanReviewCount());
        mUserProfile.setIsRandomPassword(user_profile.isRandomPassword());
        mUserProfile.setIsIntegralActive(user_profile.isIntegralActive());
        mUserProfile.setMemberLevelName(user_profile.getMemberLevelName());
        mUserProfile.setUserCost(user_profile.getUserCost());
        mUserProfile.setGrowthLevel(user_profile.getGrowthLevel());
        mUserProfile.setMemberLevelIcon(user_profile.getMemberLevelIcon());
        mUserProfile.setGrowthLevel(user_profile.getGrowthLevel());
    }
}
