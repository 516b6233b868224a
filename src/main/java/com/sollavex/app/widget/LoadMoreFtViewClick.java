/*
 * A list footer that shows one of five load states and, when tapped, asks a listener to load data
 * again. setStatus records the state in the inherited mStatus, switches between text and image,
 * and starts or stops the image's frame animation; onClick reads that state.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class LoadMoreFtViewClick extends LoadMoreFtView implements View.OnClickListener {
	private static String LOADING = "加载中...";
	private static String NORMAL = "点击加载更多";
	private static String FNI = "已全部加载完成";
	private static String BADNET = "网络错误,点击重新加载";
	private static String NULL = "";

	public LoadMoreFtViewClick(Context context) {
		super(context);
	}

	/**
	 * The image's drawable must be an AnimationDrawable or the cast throws; an unmatched status
	 * only updates mStatus.
	 */
	public void setStatus(int status) {
		mStatus = status;

		switch (status) {
			case LOAD: {
				mTextView.setText(LOADING);
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				((AnimationDrawable)(mImageView.getDrawable())).start();
			}
				break;
			case NOR: {
				mTextView.setText(NORMAL);
				mTextView.setVisibility(View.VISIBLE   );
				// INVISIBLE keeps the image's layout space here, unlike GONE in other states.
				mImageView.setVisibility(View.INVISIBLE);
				((AnimationDrawable)(mImageView.getDrawable())).stop();
			}
				break;
			case FINISH: {
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable)(mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(FNI);
			}
				break;
			case BAD: {
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(BADNET);
			}
				break;
			case NUL: {
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(NULL);
			}
				break;
		}
	}

	public void onClick(View v) {
		// Taps are ignored in LOAD and FINISH, so NOR, BAD and NUL allow a reload.
		if (mStatus == FINISH || mStatus == LOAD)
			return;

		// With no listener set, a tap does nothing.
		if (this.mLoadagain != null) {
			this.mLoadagain.loadDataAgain();
		}

	}
}
