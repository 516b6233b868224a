/*
 * Contract for keeping login results: the logged-in user, the last phone number and which login
 * mode was used, given by the two mode constants.
 */
package com.sollavex.app.account.model;

import com.sollavex.model.entity.LoginUserInfo_v42;

/**
 * 类说明：登录Model 接口
 */
public interface ILoginModel {
	public static final int LOGIN_MODE_PWD = 0;
	public static final int LOGIN_MODE_REG = 1;
	
	public void onSaveLoginedUserInfo(LoginUserInfo_v42 loginedUserInfo);
	
	public void onSavePhoneNumber(String phoneNum);
	
	public String onLoadPhoneNumber();
	
	public void setLoginMode(int mode);
}
