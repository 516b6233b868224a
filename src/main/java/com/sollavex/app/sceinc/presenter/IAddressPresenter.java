/*
 * Contract for the address presenter: read the Bundle, start navigation, convert coordinates and
 * copy the address.
 */
package com.sollavex.app.sceinc.presenter;

import android.os.Bundle;

import com.sollavex.app.base.IYCFBusinessPresenterBase;

/**
 * 景区地址业务类
 */
public interface IAddressPresenter extends IYCFBusinessPresenterBase{
    void getIntentData(Bundle bundle);

    void toNavigate();

    void toNavigate(String locate);

    double[] parseLaLong();

    void copyText();
}
