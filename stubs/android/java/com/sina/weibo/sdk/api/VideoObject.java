// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.VideoObject（要分享的视频）。
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class VideoObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String dataUrl;
	public String dataHdUrl;
	public String defaultText;
	public int duration;
	public Bitmap thumbImage;

	public VideoObject() {
	}

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
