/*
 * Demo login call whose result arrives through EventBus on "tag_user_login"; the handlers fire
 * only if an instance is registered, which this class does not do.
 */
package com.sollavex.app.sceinc;

import android.content.Context;

import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.Subscriber;

public class Test {

    public void testApi(Context context) {
        TestApiClient client = new TestApiClient();

        client.login(context, "", "");

    }


    @Subscriber(tag = "tag_user_login")
    public void onEvent(Object loginEntity){
        //处理返回结果

    }

    @Subscriber(tag = "tag_user_login")
    public void onLoginError(ErrorEntity errorEntity){
        //错误处理

    }
}
