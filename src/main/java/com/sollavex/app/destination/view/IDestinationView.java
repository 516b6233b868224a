/*
 * View contract for a destination screen: loading state, province data, errors and data requests.
 */
package com.sollavex.app.destination.view;

import com.sollavex.model.entity.destination.Province;

public interface IDestinationView {
    void isShowLoading(boolean p);
    void showData(Province p);

    void onError();

    void requestData();
}
