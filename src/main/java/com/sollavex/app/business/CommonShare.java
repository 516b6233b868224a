/*
 * Wraps a one-key share controller for an activity and supplies per-platform text and a copy-link
 * action from a map of share contents keyed by platform strings such as "SinaWeibo" or
 * "WeixiSession". share() with no arguments only installs the edit callback on the controller. The
 * overloads with arguments launch a share, and one of them adds a copy action. The callbacks read
 * the shares map when they run, not when they are installed.
 */
package com.sollavex.app.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.sollavex.app.R;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.ShareContent;

import java.util.HashMap;

public class CommonShare {

	private OneKeyShareController sc;

	private Activity mCtx;
	/**
	 * Keyed by platform type string. While it is empty, the weibo edit callback uses string
	 * resources instead of entries from the map.
	 */
	private HashMap<String, ShareContent> shares = new HashMap<String, ShareContent>();

	public CommonShare(Activity ctx) {

		mCtx = ctx;
		sc = new OneKeyShareController(ctx);
	}

	/**
	 * Installs the edit callback and starts no share itself.
	 */
	public void share() {

		sc.setModifyEditCallback(new ModifyEditCallback() {

			@Override
			public void onModifyEdit(HashMap<String, Object> hashMap,
					Platform platform) {

				// For the two weibo platforms the text field is replaced. If the map has any
				// entries, the platform's own entry is used, and the text is left unchanged when
				// that entry is missing. If the map is empty, a bundled string is used.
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
	}

	public void share(String title, String content, String imgPath,
			String imageUrl, String url, ShareContentCustomizeCallback callback) {

		// Passes null where AppShareBS passes its completion listener, and no expand listener, so
		// no copy action is attached.
		sc.share(title, content, imgPath, imageUrl, url, null, callback, null);
	}

	public void shareWithCopy(String title, String content, String imgPath,
			String imageUrl, String url, ShareContentCustomizeCallback callback) {

		sc.share(title, content, imgPath, imageUrl, url, null, callback,
				new OneKeyShareController.ExpandClickListener() {

					@Override
					public void onExpandClick(View v) {

						// Copies the "WeixiSession" entry's URL only when that entry has both a
						// title and a URL; otherwise it copies the bundled app URL. It then
						// confirms with a short toast.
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
}
