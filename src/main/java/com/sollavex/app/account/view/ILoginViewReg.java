/*
 * Callbacks for the SMS-code login screen: separate get-code and login button states, a countdown
 * value, phone field access and success.
 */
package com.sollavex.app.account.view;

import com.sollavex.app.base.IYCFBusinessViewBase;

public interface ILoginViewReg extends IYCFBusinessViewBase {
    void onEnableGetRegCodeBtn();
    void onDisableGetRegCodeBtn();
    void onEnableLoginBtn();
    void onDisableLoginBtn();
    void onShowPhoneNumber(String val);
    void onShowCountingMsg(int count);
    String onGetPhoneNumber();
    void onLoginSuccess();
}
