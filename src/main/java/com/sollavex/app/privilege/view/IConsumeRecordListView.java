/*
 * Declares the callbacks a consume-record list screen offers its presenter: filling and clearing
 * list data, ending a refresh, showing no-data, error and loading states, and picking a footer
 * from a size and a type.
 */
package com.sollavex.app.privilege.view;

import android.content.Context;

import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

import java.util.List;

public interface IConsumeRecordListView {
    // adapter
    void setData(List<ConsumeRecordEntity.ListEntity> entities);

    void dataClear();

    // list control
    void onRefreshComplete();

    void showNodata();

    int getCurrentListSize();

    void selectFooterView(int size, int type);

    //Loading
    void showLoadError();

    void dismissLoading();

    void showLoading();

    void showToast(String message);

    Context getContext();
}
