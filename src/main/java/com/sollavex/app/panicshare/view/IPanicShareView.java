/*
 * Callbacks a panic-share screen implements to receive toasts, share data, loading and reward
 * visibility, and creation results.
 */
package com.sollavex.app.panicshare.view;

import com.sollavex.app.entity.PanicOrderShareInfo;

public interface IPanicShareView {

	void showToast(String toast);

	void getShareInfo(PanicOrderShareInfo.ActionInfo shareinfo);

	void isShowLoading(boolean b);

	void isShareRewardVisible(boolean b);

	void createSuccess(String awardInfo);

	void createFailed(String failedInfo);

}
