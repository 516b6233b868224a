/*
 * Presenter contract for password login: a view callback is attached, phone number and password
 * are fed in as typed, and login submits them.
 */
package com.sollavex.app.account.presenter;

import com.sollavex.app.account.view.ILoginViewPwd;
import com.sollavex.app.base.IYCFBusinessPresenterBase;

/**
 * 类说明：密码登陆 presenter 接口
 */
public interface ILoginPresenterPwd extends IYCFBusinessPresenterBase {
	public void setCallback(ILoginViewPwd callback);
	
	public void inputPhoneNumber(String text);
	
	public void inputPasswd(String passwd);
	
	public void login();
}
