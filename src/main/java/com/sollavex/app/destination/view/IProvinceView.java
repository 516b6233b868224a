/*
 * View contract for a province screen: loading toggle, scenic city data, and error and empty
 * states.
 */
package com.sollavex.app.destination.view;

import com.sollavex.model.entity.destination.ScenicCity;

public interface IProvinceView {
    void isShowLoading(boolean p);
    void setData(ScenicCity data);
    void showErrorView();
    void showEmptyView();
}
