// 替身：扫一扫的摄像头。本机没有摄像头设备，"拍到的画面"是事先在设置里指定的一张图片（文件或 content Uri）。
package com.sollavex.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class CameraStandIn {

	private static final String PREFS = "camera_stand_in";
	private static final String KEY_PICTURE = "picture";

	/** 指定摄像头"看到"的图片，null 表示镜头前什么也没有 */
	public static void setPicture(Context ctx, Uri picture) {
		SharedPreferences.Editor e = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (picture == null) {
			e.remove(KEY_PICTURE);
		} else {
			e.putString(KEY_PICTURE, picture.toString());
		}
		e.commit();
	}

	/** 拍一帧：读出设置的图片，没有或读不出时返回 null */
	public static Bitmap takePicture(Context ctx) {
		String uri = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PICTURE, null);
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = ctx.getContentResolver().openInputStream(Uri.parse(uri));
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
