/*
 * Read access to the logged-in user's profile values, with setters for the editable ones: user
 * name, email, birthday, gender and address. UserInfoOperation implements it and returns empty
 * strings, zero or false for the read methods while nobody is logged in.
 */
package com.sollavex.app.operation;

public interface UserInfoObtain {
    public String getUserName();

    public void updateUserName(String name);

    public String getCellPhone();

    public String getEmail();

    public void updateEmail(String email);

    public boolean isRandomPassword();

    public int getCredits();

    public int getCouponCount();

    public int getOrderCanReviewCount();

    public int getFavoriteCount();

    public String getBirthDay();

    public void updateBirthDay(String birthday);

    public String getGender();

    public void updateGender(String gender);

    public String getAddress();

    public void updateAddress(String address);

    public int getUserCost();

    public String getUserLevel();

    public String getUserLevelIcon();

    public int getLevelNum();

    public boolean isIntegralActive();

}
