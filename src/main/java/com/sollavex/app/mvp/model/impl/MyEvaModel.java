/*
 * Loads a page of a user's personal comments through APIRestClient and passes the outcome to the
 * presenter given by setPresenter. A single shared Gson handler parses every response. A missing
 * body or missing data, or a failure with status 200, is reported as a server error; any other
 * failure is reported as a network error. Call setPresenter before getPersonComment, because the
 * callbacks use the presenter without a null check.
 */
package com.sollavex.app.mvp.model.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.GsonObjectHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.mvp.model.IMyEvaModel;
import com.sollavex.app.mvp.presenter.IMyEvaPresenter;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.model.entity.MyCommentEntity;

import org.apache.http.Header;

public class MyEvaModel implements IMyEvaModel {
    private IMyEvaPresenter myEvaPresenter;
    private Context context;

    public static IMyEvaModel newInstance(Context context) {
        return new MyEvaModel(context);
    }

    public MyEvaModel(Context context) {
        this.context = context;
    }

    @Override
    public void getPersonComment(int pagesize, int pageindex, String userCode) {
        // The client takes the page index before the page size, the reverse of this method's
        // parameter order.
        APIRestClient.getPersonalComments(context, pageindex, pagesize, userCode, httpResponseHandler);
    }

    @Override
    public void setPresenter(IMyEvaPresenter myEvaPresenter) {
        this.myEvaPresenter = myEvaPresenter;
    }

    @Override
    public IMyEvaPresenter getPresenter() {
        return myEvaPresenter;
    }

    /**
     * This one handler instance is reused for every request this model makes.
     */
    private AsyncHttpResponseHandler httpResponseHandler = new GsonObjectHttpResponseHandler<MyCommentEntity>(MyCommentEntity.class){

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyCommentEntity response) {
            // A null body or null data is treated as a failure of type nodata, not as an empty
            // success.
            if (response != null && response.getData() != null) {
                myEvaPresenter.onSuccess(response);
            } else {
                myEvaPresenter.onFailure(context.getString(R.string.server_error), FailType.nodata);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A 200 status means the server did answer, so the failure is classed as a server
            // exception rather than a network error.
            if (statusCode == 200) {
                myEvaPresenter.onFailure(context.getString(R.string.server_error), FailType.serException);
                return;
            }
            myEvaPresenter.onFailure(context.getString(R.string.network_error_hints_text), FailType.normalErr);
        }
    };


}
