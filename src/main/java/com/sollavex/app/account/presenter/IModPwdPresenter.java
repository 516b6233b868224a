/*
 * Presenter contract for changing the password: the view supplies the phone number, the security
 * code and the new password twice, getSecurityCode requests a code and modPwd submits the change.
 */
package com.sollavex.app.account.presenter;

import com.sollavex.app.account.view.IModPwdView;
import com.sollavex.app.base.IYCFBusinessPresenterBase;

/**
 * 类说明：修改密码 presenter接口
 */
public interface IModPwdPresenter extends IYCFBusinessPresenterBase {
	public void setCallback(IModPwdView callback);

	public void inputPhoneNumber(String text);

	public void inputSecurityCode(String text);
	
	public void inputPasswd(String text);
	
	public void inputPasswdAgain(String text);
	
	public void getSecurityCode();
	
	public void modPwd();

}
