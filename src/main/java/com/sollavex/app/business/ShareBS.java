/*
 * Contract for a share flow: set the data, fetch share content, start the share, accept an outside
 * handler and finish.
 */
package com.sollavex.app.business;

import android.os.Handler;

import com.sollavex.app.entity.ShareAble;

public interface ShareBS {

	public void share();

	public void setShareData(ShareAble data);

	public void getShareContent();
	
	public void finish();

	public void setOutSideHandler(Handler _handler);
}
