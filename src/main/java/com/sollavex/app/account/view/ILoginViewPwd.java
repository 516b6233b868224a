/*
 * Callbacks a password-login presenter uses to toggle the login button, read or write the phone
 * field and report success.
 */
package com.sollavex.app.account.view;

import com.sollavex.app.base.IYCFBusinessViewBase;

public interface ILoginViewPwd extends IYCFBusinessViewBase {
    void onEnableLoginBtn();
    void onDisableLoginBtn();
    void onShowPhoneNumber(String val);
    String onGetPhoneNumber();
    void onLoginSuccess();
}
