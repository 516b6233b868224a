/*
 * Contract for a bottom area that sets its page titles and receives its page fragments.
 */
package com.sollavex.app.product.view;

import android.support.v4.app.Fragment;

import java.util.List;

public interface IHotelBottom {
    void setPageTitle();
    void setPageFragments(List<Fragment> fragmentList);
}
