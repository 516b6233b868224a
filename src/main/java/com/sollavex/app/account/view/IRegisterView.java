/*
 * Registration view callbacks: security-code and register button states, a resend countdown,
 * success, and onDumplicateRegister as an outcome separate from success.
 */
package com.sollavex.app.account.view;

import com.sollavex.app.base.IYCFBusinessViewBase;

public interface IRegisterView extends IYCFBusinessViewBase {
    void onEnableGetSecurityCodeBtn();
    void onDisableGetSecurityCodeBtn();
    void onEnableRegBtn();
    void onDisableRegBtn();
    void onShowCountingMsg(int count);
    void onRegisterSuccess();
    void onDumplicateRegister();
}
