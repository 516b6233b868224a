/*
 * Shows a full-width bottom dialog with five share buttons, built in code as two rows from the
 * parallel mTitle and res arrays, and shares the hotel's video when one is tapped. Each button
 * carries its index as a tag, and onClick maps that index to a share method, then dismisses the
 * dialog. The four platform methods build ShareSDK parameters from mInfo's main and sub titles,
 * its first image URL and its first video URL. Index 4 does no sharing and only forwards to the
 * caller's CallBack.
 */
package com.sollavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.io.File;

public class HDShareVideoDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private CallBack mCallBack;
	private HotelInfoDetail_V42 mInfo;
	private TextView mCancelBtn;
	/**
	 * Loaded from resources in the constructor; it needs at least five entries, since getItem
	 * reads indexes 0 to 4.
	 */
	private String[] mTitle;
	/**
	 * Icon order must match the string array and the switch in onClick: 0 WeChat friends, 1
	 * Moments, 2 QQ, 3 QZone, 4 the entry handled by onShareToSinaWeibo.
	 */
	private int[] res = { R.drawable.logo_wechat, R.drawable.logo_wechatmoments, R.drawable.logo_qq, 
			              R.drawable.logo_qzone, R.drawable.logo_sinaweibo };
	private ImageLoader mImageLoader;

	public HDShareVideoDialog(Context context, HotelInfoDetail_V42 info, CallBack callBack) {
		super(context, R.style.dialog_style);
		mContext = context;
		mCallBack = callBack;
		// mInfo is read only when a button is tapped, and each share method takes element 0 of its
		// image and video lists, so both lists must be non-empty by then.
		mInfo = info;
		mTitle = mContext.getResources().getStringArray(R.array.hotel_ditail_dialog);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detial_dialog);
		onInitView();
	}

	private void onInitView() {
		// Taps outside close the dialog; the window is then stretched to the display width and
		// pinned to the bottom of the screen.
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = UIHelper.getDisplayWidth(mContext);
		dialogWindow.setAttributes(params);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_anim_style);

		// The cancel view shares this listener; onClick tells it apart by id.
		findViewById(R.id.cancel).setOnClickListener(this);

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.addView(getFirstRow());
		container.addView(getSecondRow());
	}

	private View getFirstRow() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setPadding(0, UIHelper.dip2px(mContext, 15), 0, 0);
		// Zero width with weight 1 splits the row into equal columns; this one params object is
		// reused for all four items.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		for (int i = 0; i < 4; i++) {
			View view = getItem(i);
			layout.addView(view, params);
		}
		return layout;
	}

	private View getItem(int i) {
		TextView view = (TextView) View.inflate(mContext, R.layout.hotel_dialog_item, null);
		view.setText(mTitle[i]);
		view.setCompoundDrawablesWithIntrinsicBounds(0, res[i], 0, 0);
		// The index is read back and unboxed in onClick to pick the platform.
		view.setTag(i);
		view.setOnClickListener(this);
		return view;
	}

	private View getSecondRow() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setPadding(0, UIHelper.dip2px(mContext, 15), 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		View view = getItem(4);
		layout.addView(view, params);

		// Three blank weight-1 spacers keep item 4 at a quarter of the row width, under item 0,
		// instead of letting it stretch across the whole row.
		for (int i = 0; i < 3; i++) {
			View blankView = new View(mContext);
			LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(0, 10, 1);
			layout.addView(blankView, blankParams);
		}
		return layout;
	}

	public void setData(HotelInfoDetail_V42 info) {

	}

	/** 微信好友 */
	private void onShareToWeChat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Video share type; title and text come from the hotel's main and sub titles.
		sp.setShareType(Platform.SHARE_VIDEO);
		sp.setTitle(mInfo.getAppMainTitle());
		sp.setText(mInfo.getAppSubTitle());
		
		//先判断缩略图是否已经下载到磁盘缓存中
		String imgPath  = mImageLoader.getDiskCache().get(mInfo.getImageList().get(0).getUrl()).getAbsolutePath();
		// The disk cache path for the first image URL is checked: if the file is present, the
		// local path is shared, otherwise the SDK is given the remote URL.
		File file = new File(imgPath);
		if(file.exists()) {
			sp.setImagePath(imgPath);
		}else{
			sp.setImageUrl(mInfo.getImageList().get(0).getUrl());
		}
		
		// The first video URL is passed as the share URL.
		sp.setUrl(mInfo.getVideoList().get(0).getUrl());
		Platform weChat = ShareSDK.getPlatform(mContext, Wechat.NAME);
		weChat.share(sp);
	}

	/** 微信朋友圈 */
	private void onShareToWechatMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_VIDEO);
		sp.setTitle(mInfo.getAppMainTitle());
		sp.setText(mInfo.getAppSubTitle());
		
		//先判断缩略图是否已经下载到磁盘缓存中
		String imgPath  = mImageLoader.getDiskCache().get(mInfo.getImageList().get(0).getUrl()).getAbsolutePath();
		// Same cache check as in onShareToWeChat.
		File file = new File(imgPath);
		if(file.exists()) {
			sp.setImagePath(imgPath);
		}else{
			sp.setImageUrl(mInfo.getImageList().get(0).getUrl());
		}
		sp.setUrl(mInfo.getVideoList().get(0).getUrl());
		Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		wechatMoments.share(sp);
	}

	/** QQ好友 */
	private void onShareToQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// QQ gets no share type and no local thumbnail: the video URL is passed as the title link
		// and the image is given only by URL.
		sp.setTitle(mInfo.getAppMainTitle());
		sp.setText(mInfo.getAppSubTitle());
		sp.setTitleUrl(mInfo.getVideoList().get(0).getUrl());
		sp.setImageUrl(mInfo.getImageList().get(0).getUrl());
		Platform qqPlatform = ShareSDK.getPlatform(mContext, QQ.NAME);
		qqPlatform.share(sp);
	}

	/** QQ空间 */
	private void onShareToQQZone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mInfo.getAppMainTitle());
		sp.setTitleUrl(mInfo.getVideoList().get(0).getUrl());
		sp.setText(mInfo.getAppSubTitle());
		// QZone also takes a site URL and site name, filled with the video URL and the subtitle.
		sp.setSiteUrl(mInfo.getVideoList().get(0).getUrl());
		sp.setSite(mInfo.getAppSubTitle());
		sp.setImageUrl(mInfo.getImageList().get(0).getUrl());
		Platform qqPlatform = ShareSDK.getPlatform(mContext, QZone.NAME);
		qqPlatform.share(sp);
	}

	/** 新浪微博 */
	private void onShareToSinaWeibo() {
		// The callback is optional; with none set, this tap only dismisses the dialog.
		if (mCallBack != null)
			mCallBack.onCallBack();
	}

	@Override
	public void onClick(View v) {
		// Cancel is matched by id first, so its view never reaches the Integer cast of a tag.
		if (v.getId() == R.id.cancel) {
			dismiss();
		} else {
			// Tags are set only on the item views; an index outside 0 to 4 matches no case but
			// still dismisses.
			int i = (Integer) v.getTag();
			switch (i) {
			case 0: // 微信好友
				onShareToWeChat();
				break;
			case 1: // 微信朋友圈
				onShareToWechatMoments();
				break;
			case 2: // qq好友
				onShareToQQ();
				break;
			case 3: // qq空间
				onShareToQQZone();
				break;
			case 4: // 新浪微博
				onShareToSinaWeibo();
				break;
			}
			// Dismissal follows the share call on every item tap.
			dismiss();
		}
	}

	/**
	 * Implemented by the caller to handle index 4, the one button the dialog does not share
	 * itself.
	 */
	public interface CallBack {
		void onCallBack();
	}
}
