/*
 * Fetches one page of the user's cost records and forwards the result to the presenter.
 * getConsumeRecord sends the request with the security key read once at construction. A single
 * response handler maps each reply either to onSuccess with the parsed entity or to onFailure with
 * a message and a FailType.
 */
package com.sollavex.app.privilege.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.privilege.presenter.IConsumeRecordListPresenter;
import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

import org.apache.http.Header;

public class ConsumeRecordListModel implements IConsumeRecordListModel {

	private IConsumeRecordListPresenter consumeRecordListPresenter;

	private Context mContext;

	/**
	 * Assigned only in the constructor, so every request from this instance uses the key as it was
	 * when the model was built.
	 */
	private String securityKey;

	public ConsumeRecordListModel(Context context, IConsumeRecordListPresenter consumeRecordListPresenter) {
		this.consumeRecordListPresenter = consumeRecordListPresenter;
		this.mContext = context;
		securityKey = UserInfoOperation.getInstance().getSecurityKey();
	}

	@Override
	public void getConsumeRecord(int pageNum, int pageSize) {
		APIRestClient.getUserCostRecords(mContext, securityKey, pageNum, pageSize, httpResponseHandler);
	}

	/**
	 * One handler instance serves every page request this model makes.
	 */
	private AsyncHttpResponseHandler httpResponseHandler = new CustomObjectHttpResponseHandler<ConsumeRecordEntity>(
			ConsumeRecordEntity.class) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int status, String data,
				ConsumeRecordEntity consumeRecord) {

			// Under status 1000, a null record or an empty list is reported as nodata with the
			// server's data text as the message; any other status is reported as a server
			// exception.
			if (status == 1000) {
				if (consumeRecord == null || consumeRecord.getList().size() == 0) {
					consumeRecordListPresenter.onFailure(data, FailType.nodata);
				} else {
					consumeRecordListPresenter.onSuccess(consumeRecord);
				}
			} else {
				consumeRecordListPresenter.onFailure(data, FailType.serException);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// A failure that still carries HTTP 200 is reported as a server error with
			// serException; any other status code gets the network hint text and normalErr.
			if (statusCode == 200) {
				consumeRecordListPresenter.onFailure(mContext.getString(R.string.server_error), FailType.serException);
			} else {
				consumeRecordListPresenter.onFailure(mContext.getString(R.string.network_error_hints_text),
						FailType.normalErr);
			}
		}
	};

}
