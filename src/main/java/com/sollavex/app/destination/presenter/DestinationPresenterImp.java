/*
 * Loads the province list for the destination page from a PHP endpoint and passes it to an
 * IDestinationView. The constructor already registers with the EventBus. The reply comes back as a
 * "province_tag" event: one handler checks a Province result and the other reacts to an
 * ErrorEntity, and both hide the loading indicator.
 */
package com.sollavex.app.destination.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.destination.view.IDestinationView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.destination.Province;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public class DestinationPresenterImp implements IDestinationPresenter {


    private Context         mContext;
    private IDestinationView mDestinationView;
    public void setDestinationView(IDestinationView destinationView){
        mDestinationView=destinationView;
    }
    public DestinationPresenterImp(Context context){
      mContext=context;
        // Because registration happens here, replies can arrive as soon as requestProvince is
        // called; onDestroy must still be called to unregister.
        onCreate();
    }

    @Override
    public void requestProvince() {
        if(mDestinationView!=null)
            mDestinationView.isShowLoading(true);
        RestAction instance = RestAction.getInstance();
        String url=com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/dest/provinceList");
        RequestParams params=new RequestParams();
        // The outcome is delivered under this tag to the two subscribers below rather than
        // returned.
        instance.getByPhp(mContext, url, null, RestAction.generateHandler(Province.class, "province_tag"));
    }
    @Subscriber(tag = "province_tag")
    public void onSuccess(Province data) {
      // Success needs code 1000 and a non-empty content list; a null reply, another code or an
      // empty list all go to onError.
      if(data!=null&& data.getCode()== 1000&&
              data.getContent()!=null&& data.getContent().size()>0
              )
      {
          if(mDestinationView!=null)
          {
              mDestinationView.isShowLoading(false);
              mDestinationView.showData(data);
          }
      }
      else if(mDestinationView!=null)
      {
          mDestinationView.isShowLoading(false);
          mDestinationView.onError();
      }
    }
    @Subscriber(tag = "province_tag")
    public void onFailure(ErrorEntity error) {
        if(mDestinationView!=null)
        {
            mDestinationView.isShowLoading(false);
            mDestinationView.onError();
        }
    }
    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

}
