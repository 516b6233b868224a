/*
 * Checks phone-number and new-password input for the account screens and moves an EditText cursor
 * to the end of its text. Each validator returns true only when the input passes, and reports the
 * first failed check as a toast through the view callback, so callers can gate a request on the
 * result and leave the messaging to the callback.
 */
package com.sollavex.app.account.utils;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.sollavex.app.base.IYCFBusinessViewBase;

public final class IViewUtils {

    private static final int VALID_PHONE_NUM_LEN = 11;

    /**
     * Checks run in order: empty, then length exactly 11, then first character "1". For example,
     * "13800138000" passes; "23800138000" has the right length but fails the prefix check and gets
     * the same toast as a wrong length.
     */
    public static boolean verifyPhoneNum(Context ctx, String inputedPhoneNum, IYCFBusinessViewBase viewCallback) {
        boolean rc = false;
        if (TextUtils.isEmpty(inputedPhoneNum)) {
            viewCallback.onShowToast("请输入11位手机号码");
        } else if (inputedPhoneNum.length() != VALID_PHONE_NUM_LEN) {
            viewCallback.onShowToast("请输入正确的手机号码");
        } else {
            String pre2 = inputedPhoneNum.substring(0, 1);
            if (!pre2.equals("1")) {
                viewCallback.onShowToast("请输入正确的手机号码");
            } else {
                rc = true;
            }
        }
        return rc;
    }

    public static boolean verifyNewPasswd(Context ctx, String strPwd, IYCFBusinessViewBase viewCallback) {
        boolean rc = false;
        if (TextUtils.isEmpty(strPwd)) {
            viewCallback.onShowToast("请填写新密码");
        } else if (strPwd.length() < 6 || strPwd.length() > 32) {
            viewCallback.onShowToast("密码长度无效！请输入6-32位的字母或数字");
        } else {
            rc = true;
        }
        return rc;
    }

    public static void setSelection(EditText et) {
        CharSequence charSeq = et.getText();
        // A null text also fails the instanceof test; putting the selection at length() places the
        // caret after the last character, and non-Spannable text is left untouched.
        if (charSeq != null && (charSeq instanceof Spannable)) {
            Spannable spanChars = (Spannable) charSeq;
            Selection.setSelection(spanChars, charSeq.length());
        }
    }
}
