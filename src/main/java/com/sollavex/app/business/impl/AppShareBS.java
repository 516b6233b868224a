/*
 * Shares the app itself through the one-key share controller. share() checks the network and, if
 * connected, asks the server for per-platform share content; the response handler fills the shares
 * map keyed by platform type. The share then starts with bundled strings. The customize callback,
 * the weibo edit callback and the copy action each read the map when the user acts, using server
 * content if the map holds any entries and bundled strings otherwise. A completed share is
 * reported to GrowUpManager for a growth-point award. The fetch is asynchronous, so a platform
 * chosen before the reply arrives gets the bundled text.
 */
package com.sollavex.app.business.impl;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.R;
import com.sollavex.app.business.GrowUpManager;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.ShareAble;
import com.sollavex.app.entity.ShareContent;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.statistics.StatisticsClient;

import java.util.HashMap;
import java.util.List;

public class AppShareBS implements ShareBS {

	private OneKeyShareController sc;

	private Activity mCtx;
	/**
	 * Filled only by a successful content response, which clears the map first, so entries from an
	 * earlier fetch are replaced rather than merged.
	 */
	private HashMap<String, ShareContent> shares = new HashMap<String, ShareContent>();

	public AppShareBS(Activity ctx) {
		this.mCtx = ctx;
		this.sc = new OneKeyShareController(ctx);
	}

	@Override
	public void share() {

		// Without a network, the content fetch is skipped but the share below still runs, so the
		// callbacks fall back to bundled strings.
		if (!NetworkUtils.isNetworkConnected(mCtx)) {
			Toast.makeText(mCtx, R.string.network_error_hints_text,
					Toast.LENGTH_SHORT).show();
		} else {
			getShareContent();
		}

		// For the two weibo platforms the text is overridden. If the map has any entries, the
		// platform's own entry is used, and the text is left unchanged when that entry is missing.
		// If the map is empty, a bundled string is used.
		sc.setModifyEditCallback(new ModifyEditCallback() {

			@Override
			public void onModifyEdit(HashMap<String, Object> hashMap,
					Platform platform) {

				if (SinaWeibo.NAME.equals(platform.getName())) {

					if (!shares.isEmpty()) {
						ShareContent weiboShare = shares.get("SinaWeibo");

						if (weiboShare != null) {
							hashMap.put("text", weiboShare.getContent());
						}
					} else {
						hashMap.put("text",
								mCtx.getString(R.string.share_app_sina));
					}

				} else if (TencentWeibo.NAME.equals(platform.getName())) {

					if (!shares.isEmpty()) {
						ShareContent weiboShare = shares
								.get("TencentWeibo");

						if (weiboShare != null) {
							hashMap.put("text", weiboShare.getContent());
						}
					} else {
						hashMap.put("text",
								mCtx.getString(R.string.share_app_ten));
					}

				}
			}
		});

		String title = mCtx.getString(R.string.share_app_title);
		String content = mCtx.getString(R.string.share_app_weibo);
		String filePath = "";

		// An empty file path and a null image URL are passed. CustomerCallback receives the
		// outcome, and CustomerContent adjusts each platform's parameters.
		sc.share(title, content, filePath, null,
				mCtx.getString(R.string.share_app_url),
				new CustomerCallback(), new CustomerContent(),
				new OneKeyShareController.ExpandClickListener() {

					@Override
					public void onExpandClick(View v) {

						// Records a statistics event for the copy action before copying.
						StatisticsClient.getInstance().onEvent(4L, 0L, 88L, 7L, "");

						// Copies the URL from the "WeixiSession" entry only when that entry has
						// both a title and a URL; otherwise it copies the bundled app URL.
						ShareContent shareContent = shares
								.get("WeixiSession");
						String copyText;

						if (shareContent != null
								&& !TextUtils.isEmpty(shareContent.getTitle())
								&& !TextUtils.isEmpty(shareContent.getUrl())) {
							copyText = shareContent.getUrl();
						} else {
							copyText = mCtx.getString(R.string.share_app_url);
						}

						Utilites.copyText(mCtx, copyText);
						Toast.makeText(mCtx, R.string.share_copy_succeed,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void finish() {

	}

	@Override
	public void setOutSideHandler(Handler _handler) {

	}

	@Override
	public void setShareData(ShareAble data) {

	}

	@Override
	public void getShareContent() {

		// Asynchronous: results arrive in responseHandler, not in this method.
		APIRestClient.getAppShareContent(mCtx, null, responseHandler);
	}

	/**
	 * Parses the reply as a list of ShareContent. A failure leaves the map as it was, and so does
	 * a success with a null list.
	 */
	private AsyncHttpResponseHandler responseHandler = new NCustomArrayHttpResponseHandler<ShareContent>(
			ShareContent.class) {

		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {

		}

		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code,
				String message, List<ShareContent> response) {

			if (success && response != null) {
				shares.clear();

				for (ShareContent item : response) {
					// Each item's type becomes its key, so a later item with the same type
					// replaces an earlier one.
					shares.put(item.getType(), item);
				}
			}
		}
	};

	/**
	 * 自定义各平台的分享内容
	 * */
	private class CustomerContent implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

			String platName = platform.getName();
			String shareTo = null;

			if (platName.equals(QZone.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 85L, 4L, "");

				shareTo = "QQSpace";

			} else if (platName.equals(QQ.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 84L, 3L, "");

				shareTo = "QQ";

			} else if (platName.equals(Wechat.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 82L, 1L, "");

				shareTo = "WeixiSession";

			} else if (platName.equals(WechatMoments.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 83L, 2L, "");

				shareTo = "WeixiTimeline";

			} else if (platName.equals(ShortMessage.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 87L, 6L, "");

				shareTo = "sms";

			} else if (platName.equals(TencentWeibo.NAME)) {

				return;

			} else if (platName.equals(SinaWeibo.NAME)) {

				StatisticsClient.getInstance().onEvent(4L, 0L, 86L, 5L, "");
				return;
			}

			// Only the two WeChat targets have their share type changed.
			if ("WeixiSession".equals(shareTo)
					|| "WeixiTimeline".equals(shareTo)) {
				paramsToShare.setShareType(4);
			}

			// When the map has entries, a platform with no entry of its own keeps the controller's
			// default parameters. Bundled strings are used only when the map is empty.
			if (!shares.isEmpty()) {
				ShareContent share = shares.get(shareTo);

				if (share != null) {

					// For "WeixiTimeline", the entry's content becomes the title and the text is
					// blanked. Other platforms get the entry's title and content separately.
					if ("WeixiTimeline".equals(shareTo)) {
						paramsToShare.setTitle(share.getContent());
						paramsToShare.setText("");
					} else {
						paramsToShare.setTitle(share.getTitle());
						paramsToShare.setText(share.getContent());
					}

					paramsToShare.setUrl(share.getUrl());
				}
			} else {
				localShare(shareTo, paramsToShare);
			}
		}

	}

	/**
	 * Fills the parameters from bundled strings for the given type key; for example, "sms" gets
	 * the short-message text and an empty title. "WeixiTimeline" uses its content string as both
	 * title and text, and each branch sets the app URL. A key that matches no branch leaves
	 * content null.
	 */
	private void localShare(String shareTo, Platform.ShareParams paramsToShare) {

		String content = null;
		String url = mCtx.getString(R.string.share_app_url);
		String title = mCtx.getString(R.string.share_app_title);

		if (shareTo.equals("QQ")) {

			content = mCtx.getString(R.string.share_app_qq);
		} else if (shareTo.equals("QQSpace")) {

			content = mCtx.getString(R.string.share_app_qzone);
		} else if (shareTo.equals("SinaWeibo")) {

			content = mCtx.getString(R.string.share_app_sina);
		} else if (shareTo.equals("sms")) {

			content = mCtx.getString(R.string.share_app_shortmsg);
			title = "";
		} else if (shareTo.equals("TencentWeibo")) {

			content = mCtx.getString(R.string.share_app_ten);
		} else if (shareTo.equals("WeixiSession")) {

			content = mCtx.getString(R.string.share_app_pengyou);
		} else if (shareTo.equals("WeixiTimeline")) {

			content = mCtx.getString(R.string.share_app_weixin);
		}

		if (shareTo.equals("WeixiTimeline")) {
			paramsToShare.setTitle(content);
			paramsToShare.setUrl(url);
			paramsToShare.setText(content);
		} else {
			paramsToShare.setTitle(title);
			paramsToShare.setText(content);
			paramsToShare.setUrl(url);
		}
	}

	/**
	 * Only completion acts: it asks GrowUpManager for a growth-point award, which is sent only for
	 * a logged-in user. Cancel and error do nothing.
	 */
	private class CustomerCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {

			YcfLog.d("分享成功");
			GrowUpManager.getInstance().appDownloadShareCallBack(mCtx, GrowUpManager.TYPE_APP_DOWNLOAD);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
		}

	}

}
