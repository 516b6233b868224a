// 替身：ShareSDK 的一键分享界面 cn.sharesdk.onekeyshare.OnekeyShare。
// show() 弹出一个平台列表（未隐藏的平台 + setCustomerLogo 加的图标）；选中平台后依次调用 ModifyEditCallback
// （改写 "text" 等字段，本替身没有编辑页）、ShareContentCustomizeCallback，再由平台替身交给系统分享选择框，
// 结果报告给 setCallback 给的 PlatformActionListener。
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	/** 列表中的平台（顺序即显示顺序）与名称 */
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME,
			SinaWeibo.NAME, TencentWeibo.NAME, ShortMessage.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "腾讯微博", "短信" };

	private HashMap<String, Object> mFields = new HashMap<String, Object>();
	private List<String> mHiddenPlatforms = new ArrayList<String>();
	private List<CustomerLogo> mCustomerLogos = new ArrayList<CustomerLogo>();
	private PlatformActionListener mCallback;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private ModifyEditCallback mModifyEditCallback;
	private Dialog mDialog;

	public OnekeyShare() {
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void addHiddenPlatform(String name) {
		mHiddenPlatforms.add(name);
	}

	public void setNotification(int icon, String title) {
		mFields.put("notifyIcon", icon);
		mFields.put("notifyTitle", title);
	}

	public void setAddress(String address) {
		mFields.put("address", address);
	}

	public void setTitle(String title) {
		mFields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mFields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mFields.put("text", text);
	}

	public void setImagePath(String imagePath) {
		mFields.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		mFields.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		mFields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mFields.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void setModifyEditCallback(ModifyEditCallback callback) {
		mModifyEditCallback = callback;
	}

	/** 在列表末尾加一个自定义图标，点击时调用 listener */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		mCustomerLogos.add(new CustomerLogo(logo, label, listener));
	}

	/** 显示平台列表 */
	public void show(final Context context) {
		// 行与对话框同一主题（对话框的文字颜色），不用 Activity 的浅色主题
		mDialog = new Dialog(context);
		Context themed = mDialog.getContext();
		LinearLayout list = new LinearLayout(themed);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final String name = PLATFORMS[i];
			if (mHiddenPlatforms.contains(name)) {
				continue;
			}
			TextView item = newItem(themed, LABELS[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					share(context, name);
				}
			});
			list.addView(item);
		}
		for (final CustomerLogo logo : mCustomerLogos) {
			TextView item = newItem(themed, logo.label);
			if (logo.logo != null) {
				item.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(context.getResources(), logo.logo), null, null, null);
			}
			item.setOnClickListener(logo.listener);
			list.addView(item);
		}
		ScrollView content = new ScrollView(themed);
		content.addView(list);
		mDialog.setTitle("分享到");
		mDialog.setContentView(content);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	/** 关闭平台列表 */
	public void finish() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private TextView newItem(Context context, String label) {
		TextView item = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		item.setPadding(pad * 2, pad, pad * 2, pad);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setCompoundDrawablePadding(pad);
		item.setTextSize(16);
		item.setText(label);
		item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}

	/** 用当前内容分享到 name 平台 */
	private void share(Context context, String name) {
		Platform platform = ShareSDK.getPlatform(context, name);
		platform.setPlatformActionListener(mCallback);
		HashMap<String, Object> fields = new HashMap<String, Object>(mFields);
		if (mModifyEditCallback != null) {
			mModifyEditCallback.onModifyEdit(fields, platform);
		}
		// shareType is never set, so it stays 0 and the stub Platform treats every share as text:
		// imageUrl is appended only when shareType is SHARE_IMAGE, and imagePath is not used. The
		// notification and address fields are also never passed on.
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(stringOf(fields, "title"));
		params.setTitleUrl(stringOf(fields, "titleUrl"));
		params.setText(stringOf(fields, "text"));
		params.setImagePath(stringOf(fields, "imagePath"));
		params.setImageUrl(stringOf(fields, "imageUrl"));
		params.setSite(stringOf(fields, "site"));
		params.setSiteUrl(stringOf(fields, "siteUrl"));
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}

	private static String stringOf(HashMap<String, Object> fields, String key) {
		Object value = fields.get(key);
		return value == null ? null : String.valueOf(value);
	}

	private static class CustomerLogo {
		final Bitmap logo;
		final String label;
		final View.OnClickListener listener;

		CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
			this.logo = logo;
			this.label = label;
			this.listener = listener;
		}
	}
}
