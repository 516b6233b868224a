/*
 * Loads hot cities and hot scenic spots for one area code, caching each area's result in
 * DestinationDao under "DESTINATION_" plus the code. The constructor calls onCreate itself, so the
 * DAO exists at once. setProvinceView must be called before requestProvince, which uses the view
 * on its first line. On a cache miss, a request goes out through APIRestClient, and the inner
 * handler caches and shows a non-empty result, shows the empty view when both lists are empty, and
 * shows the error view on failure. onDestroy cancels the request still held.
 */
package com.sollavex.app.destination.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.dao.shrprefs.DestinationDao;
import com.sollavex.app.destination.view.IProvinceView;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.model.entity.destination.ScenicCity;

import org.apache.http.Header;

public class ProvincePresentImp implements IProvincePresenter {

    /**
     * The prefix keeps each area's cache entry separate. For example, area code 11 is stored under
     * "DESTINATION_11".
     */
    public static final String mDestPrefix = "DESTINATION_";
    private Context mContext;
    private IProvinceView mProvinceView;
    private DestinationDao<ScenicCity> mCacheDao;
    private RequestHandle request;
    private String mAreaCode;

    public ProvincePresentImp(Context context) {
        mContext = context;
        onCreate();
    }

    public void setProvinceView(IProvinceView view) {
        mProvinceView = view;
    }

    @Override
    public void requestProvince(String listType, String areaCode) {
        mProvinceView.isShowLoading(true);
        // The area code is kept in a field because the response handler builds the cache key from
        // it when the response arrives.
        mAreaCode = areaCode;

        ScenicCity data = mCacheDao.getData(mDestPrefix + areaCode);
        if (data == null || mProvinceView == null) {
            // When offline, the error view is shown and no request is made, so nothing is cached.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                mProvinceView.showErrorView();
                return;
            }

            RequestParams params = new RequestParams();
            params.add("listType",listType);
            // Concatenating with an empty string turns a null areaCode into the text "null" rather
            // than leaving the parameter out.
            params.add("areaCode",areaCode+"");
            // The handle is kept so that onDestroy can cancel the request.
            request = APIRestClient.requestScenicAndCity(mContext,params,new ScenicAndCityHandler(ScenicCity.class));
            
        } else {
            mProvinceView.isShowLoading(false);
            mProvinceView.setData(data);
        }

    }

    private class ScenicAndCityHandler extends CustomObjectHttpResponseHandler<ScenicCity> {

        public ScenicAndCityHandler(Class<ScenicCity> cls) {
            super(cls);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Both callbacks check the view for null before touching it.
            if (mProvinceView != null)
                mProvinceView.showErrorView();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code, String msg,ScenicCity data) {
            if (mProvinceView!=null) {
                mProvinceView.isShowLoading(false);

                if (data!=null&&code==1000) {
                    // The result counts as empty only when both lists are null or size 0. For
                    // example, an empty hotCityList with a null hotScenicList shows the empty view
                    // and caches nothing, so the next call fetches again.
                    if ((data.getHotCityList() == null || data.getHotCityList().size() == 0) && (data.getHotScenicList() == null || data.getHotScenicList().size() == 0)) {
                        mProvinceView.showEmptyView();
                    } else {
                        mCacheDao.save(data, mDestPrefix + mAreaCode);
                        mProvinceView.setData(data);
                    }
                } else {
                    mProvinceView.showErrorView();
                }
            }
        }

    }

    @Override
    public void onCreate() {
        mCacheDao = new DestinationDao<>(mContext);
    }

    @Override
    public void onDestroy() {
    	// request stays null until the first network fetch, so a presenter that only ever served
    	// cached data has nothing to cancel.
    	if(request != null){
    		request.cancel(true);
    	}
    	Log.i("Province", "onDestroy data_unregister");
    }

    @Override
    public void onPause() {

    }
}
