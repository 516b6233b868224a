/*
 * Keeps the phone number and login mode in a TinyDB store named after the class, and passes the
 * logged-in user on to UserInfoOperation.
 */
package com.sollavex.app.account.model;

import android.content.Context;
import android.util.Log;

import com.sollavex.app.db.TinyDB;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.LoginUserInfo_v42;

/**
 * 类说明：登录Model 实现，使用TinyDB保存手机号和登录方式
 */
public final class LoginModelImpl implements ILoginModel {
	private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
	private static final String KEY_LOGIN_MODE = "KEY_LOGIN_MODE";
	final Context ctx ; 
	final TinyDB db ;
	
	public LoginModelImpl(Context context){
		// The application context is stored, so the store never holds a reference to the caller's
		// activity.
		ctx = context.getApplicationContext();
		db = new TinyDB(ctx,"LoginModelImpl");
	}
	
	@Override
	public void onSaveLoginedUserInfo(LoginUserInfo_v42 loginedUserInfo) {
		UserInfoOperation.getInstance().saveUserInfo(loginedUserInfo);
	}

	@Override
	public void onSavePhoneNumber(String phoneNum) {
		Log.w("", "onSavePhoneNumber:"+phoneNum);
		db.putString(KEY_PHONE_NUMBER, phoneNum);
	}

	@Override
	public String onLoadPhoneNumber() {
		return db.getString(KEY_PHONE_NUMBER);
	}
	
	@Override
	public void setLoginMode(int mode) {
		db.putInt(KEY_LOGIN_MODE, mode);
	}
	
	public int getLoginMode(){
		// Returns the password mode when no mode has been saved yet.
		return db.getInt(KEY_LOGIN_MODE, ILoginModel.LOGIN_MODE_PWD);
	}
}
