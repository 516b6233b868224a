/*
 * Presenter contract for login by verification code: attach the view, feed in phone number and
 * code, request a code with getRegCode, then call login.
 */
package com.sollavex.app.account.presenter;

import com.sollavex.app.account.view.ILoginViewReg;
import com.sollavex.app.base.IYCFBusinessPresenterBase;

/**
 * 类说明：注册登陆 presenter 接口
 */
public interface ILoginPresenterReg extends IYCFBusinessPresenterBase {
	public void setCallback(ILoginViewReg callback);

	public void inputPhoneNumber(String text);
	
	public void inputRegCode(String regCode);

	public void getRegCode();

	public void login();

}
