/*
 * Shows a list footer's loading state: a centered row holding an animated image and a text label,
 * whose visibility and label are switched by status codes. init builds the row and starts in NOR.
 * setStatus stores the code and picks what to show, starting or stopping the image's frame
 * animation. onClick reads the stored code and, in BAD or MORE only, calls the LoadAgain callback
 * set through setmLoadagain. The labels are protected static fields, and a subclass may declare
 * its own fields of the same names and override setStatus to use them.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public class LoadMoreFtView extends LinearLayout implements View.OnClickListener {
	/**
	 * Status codes accepted by setStatus. A code outside 1 to 9 is still stored, but it only makes
	 * the text visible and leaves the label and image as they were.
	 */
	public static final int LOAD = 1;
	public static final int NOR = 2;
	public static final int FINISH = 3;
	public static final int BAD = 4;
	public static final int NUL = 5;
	public static final int EMPTY = 6;
	public static final int MORE = 7;
	public static final int NO_MORE_TAG = 8;
	public static final int COMMENT_EMPTY= 9;
	
	/**
	 * These labels are static and not final, so they are shared by every instance; reassigning one
	 * changes the label every footer shows on its next setStatus.
	 */
	protected static String LOADING = "加载中...";
	protected static String NORMAL = "上拉加载更多";
	protected static String FNI = "已经全部加载完成";
	protected static String BADNET = "网络有点问题,点击重新加载";
	protected static String NULL = "网络有点问题,点击重新加载";
	protected static String MORE_DATA = "查看更多";
	
	protected static String TAG_NO_MORE = "没有更多商品了";
	protected static String COMMENT_EMPTY_LABEL = "没有更多评论了";

	protected ImageView mImageView;
	protected TextView mTextView;
	protected int mStatus;
	protected RelativeLayout mLLContent;
	/**
	 * Callback for reload clicks; while it is null, clicks do nothing.
	 */
	protected LoadAgain mLoadagain;
	
	public void setmLoadagain(LoadAgain mLoadagain) {
		this.mLoadagain = mLoadagain;
	}

	public LoadMoreFtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreFtView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {

		this.setOrientation(LinearLayout.VERTICAL);
		
		mLLContent = new RelativeLayout(getContext());
		mLLContent.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(mLLContent);

		mImageView = new ImageView(getContext());
		// The drawable must be an AnimationDrawable, because every branch of setStatus casts it to
		// one and would throw ClassCastException otherwise.
		mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pullup_car_anim));
		LayoutParams llp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mImageView.setLayoutParams(llp);

		mTextView = new TextView(ctx);
		mTextView.setText(LOADING);
		mTextView.setTextColor(getResources().getColor(R.color.t3_50));

		mLLContent.setGravity(Gravity.CENTER);
		mLLContent.setBackgroundColor(getResources().getColor(R.color.loading_bg));
		mLLContent.addView(mImageView);
		mLLContent.addView(mTextView);
		
		// The same padding is applied above and below the content, read in pixels from a dimension
		// resource.
		int padding = getResources().getDimensionPixelSize(R.dimen.fviewm);
		mLLContent.setPadding(0, padding, 0, padding);
		
		// This runs last so that both views already exist. setStatus is overridable, so a
		// subclass's version runs here, before that subclass's constructor body.
		setStatus(NOR);
		this.setOnClickListener(this);
	}

	/**
	 * Uses one color resource for both the inner row and this view, replacing the loading
	 * background set in init.
	 */
	public void setDefBackgroundColor() {
		mLLContent.setBackgroundColor(getResources().getColor(R.color.background_color));
		this.setBackgroundColor(getResources().getColor(R.color.background_color));
	}
	
	public void setDefBackgroundColor(int color) {
		mLLContent.setBackgroundColor(color);
		this.setBackgroundColor(color);
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * The text is made visible first, so each branch only has to hide it; LOAD and EMPTY do.
	 */
	public void setStatus(int status) {
		mTextView.setVisibility(View.VISIBLE);
		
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
				// INVISIBLE, unlike GONE in the other states, keeps the image's space in the
				// layout.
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

			case EMPTY: {
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				// EMPTY hides both views, leaving only the padded background row.
				mTextView.setVisibility(View.GONE);
			}
				break;
			case MORE: {
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(MORE_DATA);
			}
				break;
			case NO_MORE_TAG:{
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(TAG_NO_MORE);
			}
			break;
			case COMMENT_EMPTY:{
				mImageView.setVisibility(View.GONE);
				((AnimationDrawable) (mImageView.getDrawable())).stop();
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(COMMENT_EMPTY_LABEL);
			}
		}
	}

	/**
	 * Only BAD and MORE react to clicks. In every other status, or with no callback set, a click
	 * does nothing.
	 */
	public void onClick(View v) {
		if (mStatus == BAD || mStatus == MORE) {
			if (this.mLoadagain != null) {
				this.mLoadagain.loadDataAgain();
			}
		}
	}

	/**
	 * Replaces the label without changing mStatus; the next setStatus call to any code that sets
	 * text overwrites it.
	 */
	public void setText(String txt) {
		mTextView.setText(txt);
	}

	/**
	 * Implemented by the list owner to start another load, and called from onClick.
	 */
	public static interface LoadAgain {
		public void loadDataAgain();
	}

}
