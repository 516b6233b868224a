/*
 * Requests the pop-up banner advertisement list for an area, with the column fixed to
 * "appBannerPop". The parsed AdInfoWrap result is delivered under the tag "adlist_pop_dialog".
 */
package com.sollavex.app.maintab.rest;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.model.entity.AdInfoWrap;
import com.sollavex.model.net.RestAction;

public class MainTabRest {

    public static RequestHandle getPopAdBanner(String area_code) {

        RequestParams reParams = new RequestParams();

        reParams.put("area_code", area_code);
        reParams.put("column", "appBannerPop");

        return RestAction.getByPhp(null, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "you/advertiselist/AdList"), reParams, RestAction.generateHandler
                (AdInfoWrap.class, "adlist_pop_dialog"));
    }

}
