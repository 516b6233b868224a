/*
 * Presenter contract for registration: phone number, security code and password come in from the
 * view, getSecurityCode requests a code and register submits them.
 */
package com.sollavex.app.account.presenter;

import com.sollavex.app.account.view.IRegisterView;
import com.sollavex.app.base.IYCFBusinessPresenterBase;

/**
 * 类说明：注册 presenter 接口
 */
public interface IRegisterPresenter extends IYCFBusinessPresenterBase {
	public void setCallback(IRegisterView callback);

	public void inputPhoneNumber(String text);

	public void inputSecurityCode(String text);

	public void inputPasswd(String text);

	public void getSecurityCode();

	public void register();

}
