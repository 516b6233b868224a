/*
 * Receives the product list of one scenic tab so it can be rendered.
 */
package com.sollavex.app.sceinc.view;

import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

public interface IScenicTabView {
	
	void onSetTabContent(List<ScenicEntity.ProductEntity.ProductInfo> infoList);
}
