/*
 * Contract a screen implements so presenters can show message dialogs, toasts and a loading
 * dialog.
 */
package com.sollavex.app.base;

/* 通用UI控制操作接口 */
public interface IYCFBusinessViewBase {
    /**
     * 提示信息
     */
    void onShowMsgDlg(int requestCode, String title, String msg);
    void onShowToast(String msg);
    void onShowLoadingDlg(String title, String message);
    void onHideLoadingDlg();

}
