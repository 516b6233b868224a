// 替身：ShareSDK 的 cn.sharesdk.framework.Platform（分享平台）。
// 本机没有各分享平台的客户端与服务：share() 把标题、文字、链接交给 Android 自带的分享选择框（ACTION_SEND），
// 交出后在主线程向 PlatformActionListener 报告完成（交不出时报告出错）。getName() 与各平台类的 NAME 相同。
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_VIDEO = 6;

	/** 回调里的 action：分享 */
	private static final int ACTION_SHARE = 9;

	private Context mContext;
	private PlatformActionListener mListener;

	protected Platform(Context context) {
		mContext = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** 把分享内容交给系统的分享选择框，然后报告结果 */
	public void share(ShareParams params) {
		Intent send = new Intent(Intent.ACTION_SEND);
		// Unlike ShareSDK, which posts the content to the chosen platform (including local images
		// from imagePath), this stub sends only plain text to the system chooser: imagePath, site
		// and siteUrl are ignored, and an image appears only as its URL in the text.
		send.setType("text/plain");
		if (!TextUtils.isEmpty(params.title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, params.title);
		}
		send.putExtra(Intent.EXTRA_TEXT, buildText(params));
		Intent chooser = Intent.createChooser(send, "分享");
		if (!(mContext instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Throwable error = null;
		try {
			mContext.startActivity(chooser);
		} catch (RuntimeException e) {
			error = e;
		}
		report(error);
	}

	private static String buildText(ShareParams params) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(params.text)) {
			text.append(params.text);
		} else if (!TextUtils.isEmpty(params.title)) {
			text.append(params.title);
		}
		String link = !TextUtils.isEmpty(params.url) ? params.url : params.titleUrl;
		appendIfMissing(text, link);
		if (params.shareType == SHARE_IMAGE) {
			appendIfMissing(text, params.imageUrl);
		}
		return text.toString();
	}

	private static void appendIfMissing(StringBuilder text, String part) {
		if (!TextUtils.isEmpty(part) && text.indexOf(part) < 0) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(part);
		}
	}

	private void report(final Throwable error) {
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		// onComplete here fires once the chooser has started, whether or not the user finishes
		// sharing, unlike ShareSDK, which reports after the platform has handled the share.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, error);
				}
			}
		});
	}

	/** 一次分享的内容 */
	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String url;
		String imageUrl;
		String imagePath;
		String titleUrl;
		String site;
		String siteUrl;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
