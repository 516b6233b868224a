// 替身：新浪微博 SDK 的 com.sina.weibo.sdk.api.share.WeiboShareSDK（造出微博分享接口）。
// 本机没有微博客户端：sendRequest 把视频的标题、描述和链接交给 Android 自带的分享选择框（ACTION_SEND），
// 交出后在主线程以 ERR_OK 回报给 handleWeiboResponse 记下的 IWeiboHandler.Response，交不出时回报 ERR_FAIL。
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	/**
	 * Both arguments are ignored, and each call returns a fresh instance with no handler recorded.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI();
	}

	private static class ShareAPI implements IWeiboShareAPI {

		private IWeiboHandler.Response mHandler;

		@Override
		public boolean registerApp() {
			// Always reports success here, whether or not a Weibo client is installed.
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			// 没有微博客户端把结果带回 intent：只记下 handler，sendRequest 的结果交给它
			mHandler = handler;
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
			StringBuilder text = new StringBuilder();
			String subject = null;
			if (request.message != null && request.message.mediaObject != null) {
				VideoObject video = request.message.mediaObject;
				subject = video.title;
				append(text, video.title);
				append(text, video.description);
				append(text, video.actionUrl);
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			if (!TextUtils.isEmpty(subject)) {
				send.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			send.putExtra(Intent.EXTRA_TEXT, text.toString());
			BaseResponse resp = new BaseResponse();
			try {
				activity.startActivity(Intent.createChooser(send, "分享到微博"));
				resp.errCode = WBConstants.ErrorCode.ERR_OK;
			} catch (RuntimeException e) {
				resp.errCode = WBConstants.ErrorCode.ERR_FAIL;
				resp.errMsg = e.getMessage();
			}
			deliver(resp);
			return resp.errCode == WBConstants.ErrorCode.ERR_OK;
		}

		/**
		 * The result is dropped unless handleWeiboResponse ran before sendRequest, because
		 * mHandler is only set there.
		 */
		private void deliver(final BaseResponse resp) {
			final IWeiboHandler.Response handler = mHandler;
			if (handler == null) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResponse(resp);
				}
			});
		}

		private static void append(StringBuilder text, String part) {
			if (!TextUtils.isEmpty(part)) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(part);
			}
		}
	}
}
