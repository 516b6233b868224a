/*
 * Requests the user's privilege package list with the security key read at construction and
 * reports the result to its presenter. The context is held only weakly, and both callbacks do
 * nothing once it has been collected, so a released screen gets no callback. Under status 1000, a
 * response without user info is reported as nodata.
 */
package com.sollavex.app.privilege.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.privilege.presenter.IMemberPrivilegetPresenter;
import com.sollavex.model.entity.privilege.MemberPrivilegeEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class MemberPrivilegeModel implements IMemberPrivilegeModel {

	private IMemberPrivilegetPresenter memberPrivilegetPresenter;
	/**
	 * Held weakly so that a pending request does not keep the context alive.
	 */
	private Reference< Context > mContext;
	private String securityKey ;
	
	public MemberPrivilegeModel(Context context,IMemberPrivilegetPresenter memberPrivilegetPresenter) {
		this.mContext = new WeakReference<Context>(context);
		this.memberPrivilegetPresenter=memberPrivilegetPresenter;
		securityKey = UserInfoOperation.getInstance().getSecurityKey();
	}

	@Override
	public void getMemberPrivilegeInfo() {
		APIRestClient.getPackageList(mContext.get(), securityKey, memberPrivilegeResponseHandler);
	}
	
	/**
	 * True once the context has been garbage-collected; each callback checks it before doing
	 * anything.
	 */
	private boolean isContextDestroy(){
		return mContext.get()== null;
	}

	private AsyncHttpResponseHandler memberPrivilegeResponseHandler=new CustomObjectHttpResponseHandler<MemberPrivilegeEntity>(MemberPrivilegeEntity.class){

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int status, String data,
				MemberPrivilegeEntity response) {
			if(!isContextDestroy()){
				if (status == 1000) {
					// A response that lacks user info is treated the same as having no response at
					// all.
					if (response == null || response.getUserInfo() == null) {
						memberPrivilegetPresenter.onFailure(data,FailType.nodata);
					} else {
						memberPrivilegetPresenter.onSuccess(response);
					}
				} else {
					memberPrivilegetPresenter.onFailure(data,FailType.serException);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Drops the failure without a callback when the context is gone, because the message
			// strings are loaded through that context.
			if(!isContextDestroy()){
				if (statusCode == 200) {
					memberPrivilegetPresenter.onFailure(mContext.get().getString(R.string.server_error), FailType.serException);
				} else {
					memberPrivilegetPresenter.onFailure(mContext.get().getString(R.string.network_error_hints_text), FailType.normalErr);
				}
			}
		}
	};
}
