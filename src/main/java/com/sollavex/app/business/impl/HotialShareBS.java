/*
 * Drives a share sheet for one shareable item. setShareData stores the item and, for promotions,
 * hides the SMS platform; share() then starts an asynchronous fetch of server texts and opens
 * OneKeyShareController with a default title, text, cached image path and link. Fetched
 * ShareContent entries are cached in shares by their type, and the per-platform callbacks read
 * that map when the user picks a target, falling back to string resources when it is empty. Weibo
 * text is set in the edit callback and the other platforms' text in CustomerContent; completion is
 * reported to analytics and GrowUpManager, and finish() clears the cache.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.business.GrowUpManager;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.ShareAble;
import com.sollavex.app.entity.ShareContent;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.ychufa.androideventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HotialShareBS implements ShareBS {
	protected Activity mCtx;
	/**
	 * Controller that shows the share UI; built once in the constructor and reused by every
	 * share() call on this instance.
	 */
	private OneKeyShareController sc;

	/**
	 * Base link; each fallback link is this base followed by the item's share resource id.
	 */
	private static final String SHARE_URL = "http://www.sollavex.com/package/";

	/**
	 * Server share texts keyed by ShareContent type, such as "QQ", "sms", "SinaWeibo.lottery" or
	 * "lottery". The map stays empty until a fetch succeeds, and every callback checks it to
	 * choose server text over local resources.
	 */
	private HashMap<String, ShareContent> shares = new HashMap<String, ShareContent>();

	/**
	 * Item being shared; while it is null, share() only does the network check and never opens the
	 * sheet.
	 */
	protected ShareAble shareAble;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Copy-link action: copies the "WeixiSession" entry's URL when that entry has both a title and
	 * a URL. Otherwise it copies SHARE_URL plus the resource id, so id 123 gives the base followed
	 * by "123". It then shows a toast and logs an event.
	 */
	private OneKeyShareController.ExpandClickListener mExpandClickListener = new OneKeyShareController.ExpandClickListener() {
		@Override
		public void onExpandClick(View v) {
			ShareContent sc = shares.get("WeixiSession");
			String url;
			if (sc == null || TextUtils.isEmpty(sc.getTitle()) || TextUtils.isEmpty(sc.getUrl())) {
				url = SHARE_URL + shareAble.getShareResId();
			} else {
				url = sc.getUrl();
			}
			Utilites.copyText(mCtx, url);
			Toast.makeText(mCtx, R.string.share_copy_succeed, Toast.LENGTH_SHORT).show();
			UmengUtils.onEvent("Click_Resort_Share_Copy");
		}
	};

	public HotialShareBS(Activity mCtx) {
		this.mCtx = mCtx;
		sc = new OneKeyShareController(mCtx);
	}

	/**
	 * Fills shares from the share-content request; the map is replaced only when success is true
	 * and the list is non-null, so a failed or null reply keeps what was cached before. Entries
	 * with the same type overwrite each other and the last one wins.
	 */
	protected AsyncHttpResponseHandler responseHandler = new NCustomArrayHttpResponseHandler<ShareContent>(
			ShareContent.class) {

		@Override
		public void onSuccess(int statusCode, String responseString,
				boolean success, int code, String message,
				List<ShareContent> response) {

			if (success && response != null) {
				shares.clear();
				for (ShareContent entity : response) {
					shares.put(entity.getType(), entity);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString, int code,
				String msg) {
		}
	};

	/**
	 * Returns the display name for the QQ, QZone, Wechat and WechatMoments platforms, or null for
	 * any other, in which case no tip toast is shown.
	 */
	private String readyTo(Platform plantform) {
		String name = plantform.getName();
		if (QQ.NAME.equals(name)) {
			return mCtx.getString(R.string.share_qq_name);
		}
		if (QZone.NAME.equals(name)) {
			return mCtx.getString(R.string.share_qzone_name);
		}
		if (Wechat.NAME.equals(name)) {
			return mCtx.getString(R.string.share_weixin_name);
		}
		if (WechatMoments.NAME.equals(name)) {
			return mCtx.getString(R.string.share_pengyou_name);
		}
		return null;

	}

	@Override
	public void setOutSideHandler(Handler _handler) {
		sc.setOutSideHandler(_handler);
	}

	@Override
	public void share() {
		// A NullPointerException anywhere in the body ends in the catch below with a failure toast
		// instead of a crash.
		try {
			// Offline, only a toast is shown and no fetch is made, but the sheet still opens below
			// and uses whatever shares already holds.
			if (!NetworkUtils.isNetworkConnected(mCtx)) {
				Toast.makeText(mCtx, R.string.network_error_hints_text, Toast.LENGTH_SHORT).show();
			} else {
				getShareContent();
			}
			if (shareAble != null) {
				// The image path comes from the image loader's disc cache file for the item's
				// image URL.
				File file = imageLoader.getDiscCache().get(
						shareAble.getShareImgUrl());
				String path = file.getPath();

				sc.setModifyEditCallback(new ModifyEditCallback() {

					// 按平台修正微博分享文字
					@Override
					public void onModifyEdit(HashMap<String, Object> data,
							Platform plant) {
						APIRestClient.cancelRequest(mCtx); // 取消对网络的请求
						String ready = readyTo(plant);
						if (ready != null) {
							Toast.makeText(mCtx,
									mCtx.getString(R.string.share_tips, ready),
									Toast.LENGTH_SHORT).show();
						}

						// Only the SinaWeibo and TencentWeibo platforms get their text replaced
						// here. With server texts present, promotions look up "<platform>.lottery"
						// and then the generic "lottery" entry, while other items use the plain
						// platform key; a missing entry leaves the default text from share()
						// untouched.
						if (!shares.isEmpty()) {
							if (isPromotion()) {
								if (plant.getName().equals(SinaWeibo.NAME)) {
									ShareContent sc = shares
											.get("SinaWeibo.lottery");
									if (sc != null) {
										data.put("text", sc.getContent());
									} else {
										sc = shares.get("lottery");
										if (sc != null)
											data.put("text", sc.getContent());
									}
								} else if (plant.getName().equals(
										TencentWeibo.NAME)) {
									ShareContent sc = shares
											.get("TencentWeibo.lottery");
									if (sc != null) {
										data.put("text", sc.getContent());
									} else {
										sc = shares.get("lottery");
										if (sc != null)
											data.put("text", sc.getContent());
									}
								}
							} else {
								if (plant.getName().equals(SinaWeibo.NAME)) {
									ShareContent sc = shares.get("SinaWeibo");
									if (sc != null)
										data.put("text", sc.getContent());
								} else if (plant.getName().equals(
										TencentWeibo.NAME)) {
									ShareContent sc = shares
											.get("TencentWeibo");
									if (sc != null)
										data.put("text", sc.getContent());
								}
							}
						} else {
							// With no server texts, the text is formatted from string resources:
							// promotions include name, content and link, regular items only name
							// and link.
							if (isPromotion()) {
								if (plant.getName().equals(SinaWeibo.NAME)) {
									data.put(
											"text",
											mCtx.getString(
													R.string.share_promotional_sina,
													shareAble.getShareName(),
													shareAble.getShareContent(),
													SHARE_URL
															+ shareAble
																	.getShareResId()));
								} else if (plant.getName().equals(
										TencentWeibo.NAME)) {
									data.put(
											"text",
											mCtx.getString(
													R.string.share_promotional_ten,
													shareAble.getShareName(),
													shareAble.getShareContent(),
													SHARE_URL
															+ shareAble
																	.getShareResId()));
								}
							} else {
								if (plant.getName().equals(SinaWeibo.NAME)) {
									data.put(
											"text",
											mCtx.getString(
													R.string.share_sina,
													shareAble.getShareName(),
													SHARE_URL
															+ shareAble
																	.getShareResId()));
								} else if (plant.getName().equals(
										TencentWeibo.NAME)) {
									data.put(
											"text",
											mCtx.getString(
													R.string.share_ten,
													shareAble.getShareName(),
													SHARE_URL
															+ shareAble
																	.getShareResId()));
								}
							}
						}
					}
				});
				// Promotions get a default text that includes the item's content, regular items
				// only name and link; both pass the item link as the URL along with the same three
				// callbacks.
				if (isPromotion()) {
					sc.share(
							shareAble.getShareName(),
							mCtx.getString(
									R.string.share_promotional_weibo,
									shareAble.getShareName(),
									shareAble.getShareContent(),
									SHARE_URL + shareAble.getShareResId()),
							path, null, SHARE_URL + shareAble.getShareResId(),
							new CustomerCallBack(), new CustomerContent(), this.mExpandClickListener);
				} else {
					sc.share(
							shareAble.getShareName(),
							mCtx.getString(R.string.share_weibo,
									shareAble.getShareName(), SHARE_URL
											+ shareAble.getShareResId()),
							path, null, SHARE_URL + shareAble.getShareResId(),
							new CustomerCallBack(), new CustomerContent(), this.mExpandClickListener);
				}
			}
		} catch (NullPointerException ne) {
			Toast.makeText(mCtx, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setShareData(ShareAble data) {
		try {
			shareAble = data;
			// Promotional items drop the SMS platform from the sheet; a ClassCastException here is
			// ignored, leaving shareAble already assigned.
			if (isPromotion()) {
				sc.addHidePlatform(ShortMessage.NAME);
			}
		} catch (ClassCastException cce) {
		}
	}

	@Override
	public void getShareContent() {
		// Skipped when no item is set or its resource id is zero or negative, so shares keeps its
		// previous content.
		if (shareAble == null || shareAble.getShareResId() <= 0) {
			return;
		}
		APIRestClient.getShareContent(mCtx, shareAble.getShareResId(), null,
				responseHandler);
	}

	private boolean isPromotion() {
		// Defaults to false while no item is set.
		return shareAble != null ? shareAble.isPromotion() : false;
	}

	/**
	 * Computes how many characters of server content fit in an SMS: 68 minus the fixed prefix
	 * length, the URL length and 3 for the ellipsis. With the 8-character prefix and a
	 * 30-character URL this gives 68 - 8 - 30 - 3 = 27. A null or empty URL counts as 0, and a
	 * long URL can make the result negative.
	 */
	private int calculateLeftMsmLength(String url) {

		String fix = "【要出发周边游】";
		int youxiao = 68;
		int fixLength = fix.length();

		int argu_len2 = 0;
		if (!TextUtils.isEmpty(url)) {
			argu_len2 = url.length();
		}
		int maxlength = youxiao - fixLength - argu_len2 - "...".length();
		YcfLog.d("剩余的文本长度是：" + maxlength);
		return maxlength;
	}

	/**
	 * Builds local title, text and URL when no server texts are cached. Promotions use a common
	 * promotional title and texts with name and content, and regular items use a title with the
	 * name and texts with current price and content. SMS gets an empty title.
	 */
	private void localShare(String type, Platform.ShareParams sp) {
		String text = null;
		String title = null;
		String url = SHARE_URL + shareAble.getShareResId();

		if (isPromotion()) {
			title = mCtx.getString(R.string.share_promotional_title);
			if (type.equals("QQ")) {
				text = mCtx.getString(R.string.share_promotional_qq,
						shareAble.getShareName(), shareAble.getShareContent());
			} else if (type.equals("QQSpace")) {
				text = mCtx.getString(R.string.share_promotional_qzone,
						shareAble.getShareName(), shareAble.getShareContent());
			} else if (type.equals("WeixiSession")) {
				text = mCtx.getString(R.string.share_promotional_weixin_friend,
						shareAble.getShareName(), shareAble.getShareContent());
			} else if (type.equals("WeixiTimeline")) {
				text = mCtx.getString(R.string.share_promotional_weixin_group,
						shareAble.getShareName(), shareAble.getShareContent());
			} else if (type.equals("SinaWeibo")) {
				text = mCtx.getString(R.string.share_promotional_sina,
						shareAble.getShareName(), shareAble.getShareContent(),
						url);
			} else if (type.equals("TencentWeibo")) {
				text = mCtx.getString(R.string.share_promotional_ten,
						shareAble.getShareName(), shareAble.getShareContent(),
						url);
			} else if (type.equals("sms")) {
				text = mCtx.getString(R.string.share_promotional_sms,
						shareAble.getShareName(), url);
				title = "";
			}
		} else {
			title = mCtx.getString(R.string.share_title,
					shareAble.getShareName());
			if (type.equals("QQ")) {
				text = mCtx.getString(R.string.share_qq,
						shareAble.getCurrentPrice(), shareAble.getShareContent());
			} else if (type.equals("QQSpace")) {
				text = mCtx.getString(R.string.share_qzone,
						shareAble.getCurrentPrice(), shareAble.getShareContent());
			} else if (type.equals("WeixiSession")) {
				text = mCtx.getString(R.string.share_weixin_friend,
						shareAble.getCurrentPrice(), shareAble.getShareContent());
			} else if (type.equals("WeixiTimeline")) {
				text = mCtx.getString(R.string.share_weixin_group);
			} else if (type.equals("SinaWeibo")) {
				text = mCtx.getString(R.string.share_sina,
						shareAble.getShareName(), url);
			} else if (type.equals("TencentWeibo")) {
				text = mCtx.getString(R.string.share_ten,
						shareAble.getShareName(), url);
			} else if (type.equals("sms")) {
				text = mCtx.getString(R.string.share_mms,
						shareAble.getShareName(), url);
				title = "";
			}
		}
		// Moments shares put the text into the title as well.
		if (type.equals("WeixiTimeline")) {
			sp.setTitle(text);
			sp.setUrl(url);
			sp.setText(text);
		} else {
			sp.setTitle(title);
			sp.setText(text);
			sp.setUrl(url);
		}
	}

	/**
	 * Clears the cached server texts, so later shares use local texts until a new fetch succeeds.
	 */
	@Override
	public void finish() {
		shares.clear();
	}

	/**
	 * Sets per-platform share parameters when the user picks a target: it logs a click event and
	 * maps the platform name to the type key used in shares.
	 */
	private class CustomerContent implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			String platFormName = platform.getName();
			String shortTitle = "【要出发周边游】";
			String type = null;
			if (platFormName.equals(QZone.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_QQ_Zone");
				type = "QQSpace";
			} else if (platFormName.equals(QQ.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_QQ_Friend");
				type = "QQ";
			} else if (platFormName.equals(Wechat.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_Wechat_Friend");
				type = "WeixiSession";
			} else if (platFormName.equals(WechatMoments.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_Wechat_Circle");
				type = "WeixiTimeline";
			} else if (platFormName.equals(ShortMessage.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_SMS");
				type = "sms";
			} else if (platFormName.equals(SinaWeibo.NAME)) {
				UmengUtils.onEvent("Click_Resort_Share_Sina_Weibo");
				return;
			} else if (platFormName.equals(TencentWeibo.NAME)) {
				return;
			}

			// Both Wechat targets share as a web page.
			if ("WeixiSession".equals(type) || "WeixiTimeline".equals(type)) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}

			if (!shares.isEmpty()) {

				// Promotions try "<type>.lottery" and then "lottery"; if neither exists, the
				// defaults from share() remain. For Moments the content becomes the title and the
				// text is blanked.
				if (isPromotion()) {
					ShareContent sc = shares.get(type + ".lottery");
					if (sc != null) {
						if ("WeixiTimeline".equals(type)) {
							paramsToShare.setTitle(sc.getContent());
							paramsToShare.setText("");
						} else {
							paramsToShare.setTitle(sc.getTitle());
							paramsToShare.setText(sc.getContent());
						}
						paramsToShare.setUrl(sc.getUrl());
					} else {
						sc = shares.get("lottery");
						if (sc != null) {
							if ("WeixiTimeline".equals(type)) {
								paramsToShare.setTitle(sc.getContent());
								paramsToShare.setText("");
							} else {
								paramsToShare.setTitle(sc.getTitle());
								paramsToShare.setText(sc.getContent());
							}
							paramsToShare.setUrl(sc.getUrl());
						}
					}
				} else {
					ShareContent sc = shares.get(type);
					if (sc != null) {
						if ("WeixiTimeline".equals(type)) {
							paramsToShare.setTitle(sc.getContent());
							paramsToShare.setText("");
						} else if ("sms".equals(type)) {
							String shortContent = "";
							if (!TextUtils.isEmpty(sc.getContent())) {
								// 截断到短信剩余可用长度，内容较短时保留全文
								int leftLength = Math.max(0, Math.min(sc.getContent().length(),
										calculateLeftMsmLength(sc.getUrl())));
								shortContent = sc.getContent().substring(0, leftLength);
							}
							paramsToShare
									.setText(shortTitle + shortContent + "..." + sc.getUrl());
							paramsToShare.setImagePath("");// 短信不附带图片
						} else {
							paramsToShare.setTitle(sc.getTitle());
							paramsToShare.setText(sc.getContent());
						}
						paramsToShare.setUrl(sc.getUrl());
					}
				}
			} else {
				localShare(type, paramsToShare);
			}
		}
	}

	/**
	 * Share-result listener; only completion does anything, and cancel and error are ignored.
	 */
	private class CustomerCallBack implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (platform != null) {
				String platFormName = platform.getName();
				if (!TextUtils.isEmpty(platFormName)) {
					if (platFormName.equals(QZone.NAME)) {
						UmengUtils.onEvent("Share_Resort_QQ_Zone_Succeed");
					} else if (platFormName.equals(QQ.NAME)) {
						UmengUtils.onEvent("Share_Resort_QQ_Friend_Succeed");
					} else if (platFormName.equals(Wechat.NAME)) {
						UmengUtils.onEvent("Share_Resort_Wechat_Friend_Succeed");
					} else if (platFormName.equals(WechatMoments.NAME)) {
						UmengUtils.onEvent("Share_Resort_Wechat_Circle_Succeed");
					} else if (platFormName.equals(ShortMessage.NAME)) {
						UmengUtils.onEvent("Share_Resort_SMS_Succeed");
					} else if (platFormName.equals(SinaWeibo.NAME)) {
						UmengUtils.onEvent("Share_Resort_Sina_Weibo_Succeed");
					}
				}

				// Logged-in users trigger the grow-up callback with 1; otherwise an empty string
				// is posted on the "toast" tag.
				if (UserInfoOperation.getInstance().isLogin()) {
					GrowUpManager.getInstance().hotelShareCallBack(mCtx, 1);
				}else{
					EventBus.getDefault().post("", "toast");
				}
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable cause) {
		}

	}

}
