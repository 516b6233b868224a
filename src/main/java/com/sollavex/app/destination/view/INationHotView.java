/*
 * View contract for a national hot-destination screen that switches between content, loading and
 * error views and lists hot scenic spots and hot cities.
 */
package com.sollavex.app.destination.view;

import com.sollavex.model.entity.destination.ScenicCity;

import java.util.List;

public interface INationHotView {
    void showContentView() ;
    void showLoadingView();
    void showErrorView();

    void showHotScenic(List<ScenicCity.HotScenic> data);
    void showHotCity(List<ScenicCity.HotCity> data);
}
