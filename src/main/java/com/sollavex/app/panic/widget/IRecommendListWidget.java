/*
 * Receives the product list a presenter loaded so the view can display it.
 */
package com.sollavex.app.panic.widget;

import com.sollavex.model.entity.PanicListProductBean;

import java.util.List;

public interface IRecommendListWidget {

	void bindDataListView(List<PanicListProductBean> listProductBeans);

}
