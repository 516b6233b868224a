/*
 * Holds a one-key share controller built from the hosting activity and maps a share platform to
 * the string key that the sharing code uses to look up per-platform content, such as "QQSpace" or
 * "WeixiTimeline". Subclasses use getPlatformType as the translation point from a platform object
 * to that key.
 */
package com.sollavex.app.business;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sollavex.app.common.OneKeyShareController;

public abstract class AbsShareBs {

	private OneKeyShareController osc;

	private Activity mContext;

	public AbsShareBs(Activity ctx) {
		this.mContext = ctx;
		this.osc = new OneKeyShareController(ctx);
	}

	private OneKeyShareController.ExpandClickListener mExpandClickListener = new OneKeyShareController.ExpandClickListener() {

		@Override
		public void onExpandClick(View v) {

		}

	};

	/**
	 * Compares the platform's name with each supported platform constant in turn; for example, a
	 * WechatMoments platform yields "WeixiTimeline". A platform that is not in the chain returns
	 * null, so callers must handle a null key. getName is called directly on plat, so plat must
	 * not be null.
	 */
	public String getPlatformType(Platform plat) {

		String platName = plat.getName();

		String type = null;

		if (platName.equals(QZone.NAME)) {
			type = "QQSpace";
		} else if (platName.equals(QQ.NAME)) {
			type = "QQ";
		} else if (platName.equals(Wechat.NAME)) {
			type = "WeixiSession";
		} else if (platName.equals(WechatMoments.NAME)) {
			type = "WeixiTimeline";
		} else if (platName.equals(ShortMessage.NAME)) {
			type = "sms";
		} else if (platName.equals(TencentWeibo.NAME)) {
			type = "TencentWeibo";
		} else if (platName.equals(SinaWeibo.NAME)) {
			type = "SinaWeibo";
		}

		return type;
	}

}
