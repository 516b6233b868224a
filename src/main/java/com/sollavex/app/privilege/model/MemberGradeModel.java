/*
 * Requests the current user's growth-value data by user id and reports the result to the grade
 * presenter through one shared response handler. Under status 1000 a null parsed entity is
 * reported as nodata. Any other status is reported as a server exception, and transport failures
 * are split into server or network errors by their HTTP code.
 */
package com.sollavex.app.privilege.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.privilege.presenter.IMemberGradePresenter;
import com.sollavex.model.entity.growth.GrowthValueEntity;

import org.apache.http.Header;

public class MemberGradeModel implements IMemberGradeModel {

	private IMemberGradePresenter memberGradePresenter;
	private Context mContext;

	public MemberGradeModel(Context context, IMemberGradePresenter memberGradePresenter) {
		this.mContext = context;
		this.memberGradePresenter = memberGradePresenter;
	}

	@Override
	public void getMemberGradeInfo() {
		// The user id is read at call time rather than stored, so each request uses whoever is
		// signed in at that moment.
		APIRestClient.getCzz(mContext, UserInfoOperation.getInstance().getUserId(), httpResponseHandler);
	}
	
	private AsyncHttpResponseHandler httpResponseHandler = new CustomObjectHttpResponseHandler<GrowthValueEntity>(
			GrowthValueEntity.class) {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int status, String data,
				GrowthValueEntity response) {
			// Only a null entity counts as no data here; unlike the consume-record model, none of
			// its fields are checked.
			if (status == 1000) {
				if (response == null) {
					memberGradePresenter.onFailure(data, FailType.nodata);
				} else {
					memberGradePresenter.onSuccess(response);
				}
			} else {
				memberGradePresenter.onFailure(data, FailType.serException);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// An HTTP 200 failure becomes the server error text with serException; other codes get
			// the network hint and normalErr.
			if (statusCode == 200) {
				memberGradePresenter.onFailure(mContext.getString(R.string.server_error), FailType.serException);
			} else {
				memberGradePresenter.onFailure(mContext.getString(R.string.network_error_hints_text), FailType.normalErr);
			}
		}
	};
}
