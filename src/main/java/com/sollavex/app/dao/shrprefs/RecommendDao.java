/*
 * Binds the recommended-product preference store to its name and version, and gives
 * GsonShrPrefsDao ProductInfoEntity as the type of its stored value.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.model.entity.home.ProductInfoEntity;

/**
 * 产品推荐的数据库
 */
public class RecommendDao extends GsonShrPrefsDao<ProductInfoEntity> {
    private static final int VERSION = 0;
    public static final String NAME = "appconfiguration_recommend_product_db";

    public RecommendDao(Context context) {
        super(context, NAME, VERSION, ProductInfoEntity.class);
    }
}
