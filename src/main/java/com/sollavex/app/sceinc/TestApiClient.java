/*
 * Starts a login request through the RestAction singleton with a handler built for Object.class
 * and tagged "tag_user_login", the tag Test's subscribers listen on, and returns its
 * RequestHandle.
 */
package com.sollavex.app.sceinc;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.sollavex.model.net.RestAction;

import java.util.Map;

public class TestApiClient {

    public RequestHandle login(Context context, String account, String password){
        final String url = "url";

        Map<String,String> params = null;

        AsyncHttpResponseHandler handler = RestAction.getInstance().generateHandler(Object.class,
                "tag_user_login");

        return RestAction.getInstance().getByPhp(context,url,new com.loopj.android.http.RequestParams(params),handler);
    }
}
