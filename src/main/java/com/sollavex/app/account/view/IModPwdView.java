/*
 * View callbacks for changing a password: security-code and submit button states, a resend
 * countdown, the typed phone and success.
 */
package com.sollavex.app.account.view;

import com.sollavex.app.base.IYCFBusinessViewBase;

public interface IModPwdView extends IYCFBusinessViewBase {
    void onEnableGetSecurityCodeBtn();
    void onDisableGetSecurityCodeBtn();
    void onEnableModBtn();
    void onDisableModBtn();
    void onShowCountingMsg(int count);
    String onGetPhoneNumber();
    void onModSuccess();
}
