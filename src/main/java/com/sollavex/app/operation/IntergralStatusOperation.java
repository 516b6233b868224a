/*
 * Decides, per phone number, whether to show the freeze dialog, and records when it has been shown
 * so it appears once until cleanAll.
 */
package com.sollavex.app.operation;

import com.sollavex.app.AppContext;
import com.sollavex.app.dao.shrprefs.IntegralStautsDao;

public class IntergralStatusOperation {



    private IntegralStautsDao mIntegralStautsDao;

    public IntergralStatusOperation() {
        mIntegralStautsDao = new IntegralStautsDao(AppContext.getAppContext());
    }

    /**
     * Returns true only when isEffict is false and this phone has no stored flag; the first such
     * call stores the flag, so later calls return false.
     */
    public boolean isShowFreezeDialog(String phone,boolean isEffict) {
        boolean showDialog = false;

        boolean hasShow = mIntegralStautsDao.openDatabase().getBoolean(phone);
        if (!isEffict) {
            showDialog = true;
        }
        if (hasShow) {
            showDialog = false;
        }
        if(showDialog){
            mIntegralStautsDao.openDatabase().putBoolean(phone,true);
        }
        return showDialog;
    }

    /**
     * 一个用户退出了,清除所有的数据
     */
    public void cleanAll() {
        mIntegralStautsDao.openDatabase().clear();
    }
}
