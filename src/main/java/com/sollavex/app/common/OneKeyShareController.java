/*
 * Wraps a OnekeyShare panel for one Activity. share() fills the panel with title, text, image,
 * link and listeners, then shows it. When no listener is passed, OneKeyCallBack posts
 * SHARE_SUCCESS, SHARE_FAIL or SHARE_CANCEL to mHandler. By default mHandler routes to
 * handleMessage here, which shows a toast; setOutSideHandler sends the codes elsewhere. finish()
 * sets oks to null, so it must be the last call made on the controller.
 */
package com.sollavex.app.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 微信短信分享QQ朋友圈*
 * 
 * */
public class OneKeyShareController  implements  Handler.Callback {

	/** 分享微信 **/
	public static final String TYPE_WECHAT = "WeixiSession";
	/** 分享朋友圈 **/
	public static final String TYPE_WechatMoments = "WeixiTimeline";
	/** 分享短信 **/
	public static final String TYPE_SMS = "sms";
	/** 分享QQ **/
	public static final String TYPE_QQ = "QQ";
	/** 分享QQ空间 **/
	public static final String TYPE_QZONE = "QQSpace";
	/**分享新浪微博*/
	public static final String TYPE_SINAWEIBO = "SinaWeibo";
	/**分享腾讯微博*/
	public static final String TYPE_TENCENTWEIBO = "TencentWeibo";
	private static final String TAG = "OneKeyShareControler";
	/**活动・专题*/
	public static final String TYPE_LOTTERY = "lottery";
	/** 分享成功 **/
	public static final int SHARE_SUCCESS = 1;
	/** 分享失败 **/
	public static final int SHARE_FAIL = -1;
	/** 分享取消 **/
	public static final int SHARE_CANCEL = 0;

	/**
	 * One panel is created in the constructor and reused by every share call; it is set to null
	 * only by finish().
	 */
	private OnekeyShare oks;
	private Activity mCtx;
	/**
	 * Receives the result codes as Message.what; the default instance delivers them to
	 * handleMessage on the looper of the thread that built the controller.
	 */
	private Handler mHandler;
	private boolean mIsAddLogo = false;

	public OneKeyShareController(Activity ctx) {
		this.mHandler = new Handler(this);
		this.mCtx = ctx;
		oks = new OnekeyShare();
	}
	/**
	 * After this call, OneKeyCallBack posts to the given handler, so the toasts in handleMessage
	 * no longer appear.
	 */
	public void setOutSideHandler( Handler _handler ){
		this.mHandler = _handler;
	}
	public void addHidePlatform(String name) {
		oks.addHiddenPlatform(name);
	}

	/***
	 * 
	 * @param title
	 * @param text
	 * @param imgPath
	 * @param imgUrl
	 * @param url
	 * @param three_p_callback
	 * @param callback
	 * @param expand_icon
	 *            当需要增加新的icon的时候需要使用，必须是本地的图片
	 */
	public void share(String title, String text, String imgPath, String imgUrl, String url,
                      @Nullable PlatformActionListener three_p_callback, @Nullable ShareContentCustomizeCallback callback, @Nullable ExpandClickListener expand_icon) {
		// While the panel is already open, the call returns before any setter runs, so a second
		// tap neither reconfigures nor reopens it.
		if(oks.isShowing()) return;
		// 信息提示
		oks.setNotification(R.drawable.ic_launcher, mCtx.getString(R.string.app_name));
		// 设置分享的好友的信息
		oks.setAddress("");
		// 设置分享标题,分享到QQ的数据源，分享到朋友圈的数据源
		if (title != null) {
			oks.setTitle(title);
		}
		// 设置分享的路径
		if (url != null) {
			oks.setTitleUrl(url);
		}
		// 设置分享的文字内容
		if (text != null) {
			oks.setText(text);
		}
		// 设置分享 本地图片（不存在时使用默认图片），否则使用网络图片
		if (imgPath != null) {
			File file = new File(imgPath);
			// A missing local file is replaced by the asset default_icon.png, copied in 1024-byte
			// chunks into ImageLoader's disc cache file for that key.
			if (!file.exists()) {
				InputStream inputStream = null;
				FileOutputStream os = null;
				try {
					inputStream = mCtx.getAssets().open("default_icon.png");
					byte[] buffer = new byte[1024];
					os = new FileOutputStream(ImageLoader.getInstance().getDiscCache().get("default_icon.png"));
					int len;
					while ((len = inputStream.read(buffer)) != -1){
						os.write(buffer, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null){
							inputStream.close();
						}
						if (os != null){
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imgPath = ImageLoader.getInstance().getDiscCache().get("default_icon.png").getAbsolutePath();
			}

			// A local path takes precedence; imgUrl is used only when imgPath is null.
			oks.setImagePath(imgPath);
		} else if (imgUrl != null) {
			oks.setImageUrl(imgUrl);
		}
		// 设置默认回调机制
		if (three_p_callback == null) {
			oks.setCallback(new OneKeyCallBack());
		} else {
			oks.setCallback(three_p_callback);
		}
		// 设置分享内容自定义的监听
		if (callback != null) {
			oks.setShareContentCustomizeCallback(callback);
		}
		// 分享微博所用
		oks.setSite(mCtx.getString(R.string.app_name));
		if (url != null) {
			// The same url serves as both the title link and the site link.
			oks.setSiteUrl(url);
		}
		// 增加额外的Listener监听
		if (expand_icon != null) {
			addCopyIcon(expand_icon);
		}
		// 显示分享框
		oks.show(mCtx);

	}

	/**
	 * Adds one extra icon to the panel, labelled with share_copy_url; a click closes the panel and
	 * then passes the clicked view to the caller's listener.
	 */
	private void addCopyIcon(final ExpandClickListener expand_icon) {
		Bitmap bitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.share_copy_icon);
		String label = mCtx.getResources().getString(R.string.share_copy_url);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oks.finish();
				expand_icon.onExpandClick(v);
			}
		};
		oks.setCustomerLogo(bitmap, label, listener);
		mIsAddLogo = true;
	}

	public void setModifyEditCallback(ModifyEditCallback modifyEditCallback) {
		oks.setModifyEditCallback(modifyEditCallback);
	}

	/** 使用的时候一定要在OnDestroy()中调用一次 */
	public void finish() {
		oks.finish();
		oks = null;
	}

	/**
	 * Maps each share outcome to one SHARE_* code sent as an empty message; only onError logs,
	 * with the platform name and error text.
	 */
	class OneKeyCallBack implements PlatformActionListener {

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			mHandler.sendMessage(mHandler.obtainMessage(SHARE_SUCCESS));
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.v("show", arg0.getName() + "---" + arg2.getMessage());
			mHandler.sendMessage(mHandler.obtainMessage(SHARE_FAIL));
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			mHandler.sendMessage(mHandler.obtainMessage(SHARE_CANCEL));
		}
	}

	public interface ExpandClickListener {
		void onExpandClick(View v);
	}

	/**
	 * Every message returns true, including codes other than the three handled here, which show
	 * nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHARE_SUCCESS:
			Toast.makeText(mCtx, "操作完成", Toast.LENGTH_SHORT).show();
			break;
		case SHARE_FAIL:
			Toast.makeText(mCtx, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case SHARE_CANCEL:
			Toast.makeText(mCtx, "分享已取消", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}

}
