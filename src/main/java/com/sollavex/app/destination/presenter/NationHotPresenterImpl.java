/*
 * Loads the nation-wide hot scenic spots and hot cities for a view, serving them from NationHotDao
 * when it holds data and otherwise fetching them with RestAction. The network result does not come
 * back through a callback argument: the handler is tagged "nation_hot", and the EventBus delivers
 * it to onSuccess or onFailure in this class. onCreate must run before requestNation, because it
 * registers with the bus and creates the DAO. Successful responses are stored with a timestamp and
 * then shown through the same showView path as cached data.
 */
package com.sollavex.app.destination.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.dao.shrprefs.NationHotDao;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.destination.view.INationHotView;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.destination.ScenicCity;
import com.sollavex.model.entity.destination.ScenicCityData;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public class NationHotPresenterImpl implements INationHotPresenter {

    private Context mContext;
    private INationHotView mNationHotView;
    private NationHotDao mNationHotDao;

    public NationHotPresenterImpl(Context context, INationHotView nationHotView) {
        this.mContext = context;
        this.mNationHotView = nationHotView;
    }

    @Override
    public void onCreate() {
        // Registration lets this object receive events posted under "nation_hot". Without it, a
        // response would never reach onSuccess or onFailure, and the view would stay on its
        // loading state.
        EventBus.getDefault().register(this);
        mNationHotDao = new NationHotDao(mContext);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops responses that arrive after teardown from calling into a destroyed
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestNation(String listType) {
        mNationHotView.showLoadingView();
        // The cache is not keyed by listType, and the stored time is not read here. Any non-null
        // cached data is therefore shown, whatever listType is passed in.
        ScenicCityData scenicCityData = mNationHotDao.getData();
        if (scenicCityData == null) {
            RestAction restAction = RestAction.getInstance();
            RequestParams params = new RequestParams();
            params.add("listType", listType);
            restAction.getByPhp(mContext, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/dest/scenicCity"), params,
                        RestAction.generateHandler(ScenicCityData.class, "nation_hot"));    
            
        } else {
            showView(scenicCityData);
        }

    }

    @Override
    public void startScenicDetail(long scenicId) {
        ScenicActivity_1.startScenicActivity(mContext, scenicId, 2L);
    }

    @Override
    public void startNearCity(String cityName, String cityCode) {
        CityNearbyProductsActivity_v1.start(mContext, cityName, cityCode, 2L);
    }

    /**
     * Both subscribers share one tag. The bus picks between them by payload type: a ScenicCityData
     * goes here and an ErrorEntity goes to onFailure.
     */
    @Subscriber(tag = "nation_hot")
    public void onSuccess(ScenicCityData updateInfo) {
        if(updateInfo != null) {
            // Only code 1000 with a non-null body counts as success. A null event, any other code,
            // or a missing body all fall through to the error view.
            if (updateInfo.getCode() == 1000 && updateInfo.getData() != null) {
                save(updateInfo);
                showView(updateInfo);
                return;
            }
        }
        mNationHotView.showErrorView();
    }

    @Subscriber(tag = "nation_hot")
    public void onFailure(ErrorEntity errorResponse) {
        mNationHotView.showErrorView();
    }

    /**
     * Data and time are written as two separate entries. The timestamp records when this response
     * was stored.
     */
    private void save(ScenicCityData updateInfo) {
        mNationHotDao.saveData(updateInfo);
        mNationHotDao.saveTime(System.currentTimeMillis());
    }

    /**
     * Each list is passed on only if it is non-null. The content view is shown even when both
     * lists are null.
     */
    private void showView(ScenicCityData scenicCityData) {
        ScenicCity scenicCity = scenicCityData.getData();
        if (scenicCity.getHotScenicList() != null)
            mNationHotView.showHotScenic(scenicCity.getHotScenicList());
        if (scenicCity.getHotCityList() != null)
            mNationHotView.showHotCity(scenicCity.getHotCityList());
        mNationHotView.showContentView();
    }
}
