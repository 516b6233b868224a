/*
 * Shows a drop-down panel inside a RelativeLayout, placed below an anchor view, over a dimmed area
 * that covers the rest of the root. The helper owns two views: a drop area added to the root on
 * the first show, and an inner panel that hosts the content view. show and dismiss flip
 * mDismissed, then either switch visibility at once or run a 250 ms animator that slides the panel
 * down from above while the dim fades in (and the reverse on dismiss). Touches on the dim area
 * report onClickedOutside, and the callback is also told when an animation starts and ends.
 */
package com.sollavex.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 在 RelativeLayout 根布局中，于锚点视图下方弹出的下拉面板；面板以外的区域为半透明背景，点击时回调 onClickedOutside
 */
public class DropDownWidgetHelper {

	public interface Callback {
		void onAnimationStart();

		void onAnimationEnd();

		void onClickedOutside();
	}

	/**
	 * Half-transparent black for the dimmed area.
	 */
	private static final int DEFAULT_BG = 0x80000000;
	private static final long ANIM_DURATION = 250;

	private final RelativeLayout mRoot;
	// 下拉区域（锚点以下的全部区域）
	private final FrameLayout mDropArea;
	// 面板，承载 content
	private final FrameLayout mPanel;
	private View mAnchor;
	private View mContent;
	private Callback mCallback;
	private boolean mDismissed = true;
	private ValueAnimator mAnimator;

	public DropDownWidgetHelper(RelativeLayout root) {
		mRoot = root;
		mDropArea = new FrameLayout(root.getContext());
		mDropArea.setBackgroundColor(DEFAULT_BG);
		mDropArea.setVisibility(View.GONE);
		// Consumes every touch on the dim area so that views under it get none; only ACTION_DOWN
		// reports an outside click.
		mDropArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mCallback != null) {
						mCallback.onClickedOutside();
					}
				}
				return true;
			}
		});
		mPanel = new FrameLayout(root.getContext());
		// 面板自身消费触摸，不当作点击外部
		mPanel.setClickable(true);
		mDropArea.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAnchor(View anchor) {
		mAnchor = anchor;
		// Layout params are re-applied only once the area is attached; before that, show applies
		// them.
		if (anchor != null && mDropArea.getParent() != null) {
			mDropArea.setLayoutParams(createParams());
		}
	}

	public void setContentView(View content) {
		// Passing the same view again leaves it in place instead of detaching and re-adding it.
		if (mContent == content) {
			return;
		}
		mPanel.removeAllViews();
		mContent = content;
		if (content != null) {
			// A view can have only one parent, so it is detached from any old parent first.
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			mPanel.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setDropDownBg(int color) {
		mDropArea.setBackgroundColor(color);
	}

	public void setCallback(Callback cb) {
		mCallback = cb;
	}

	public boolean isDismissed() {
		return mDismissed;
	}

	public void show(boolean animate) {
		// show is ignored while already shown; mDismissed starts as true.
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		// Must come before the area is made visible. Cancelling a running dismiss animator still
		// runs its end listener, which sets GONE, and this order lets the VISIBLE below win.
		cancelAnimation();
		// The first show adds the area to the root; later shows refresh the BELOW rule in case the
		// anchor changed.
		if (mDropArea.getParent() == null) {
			mRoot.addView(mDropArea, createParams());
		} else {
			mDropArea.setLayoutParams(createParams());
		}
		mDropArea.setVisibility(View.VISIBLE);
		// Raises the area above the root's other children so it covers them.
		mDropArea.bringToFront();
		if (animate) {
			runAnimation(true);
		} else {
			// Clears any offset left by an earlier animation when showing without one.
			mPanel.setTranslationY(0);
		}
	}

	public void dismiss(boolean animate) {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// Cancelling a running show animation runs its end listener, which resets alpha and offset
		// before the dismissal starts.
		cancelAnimation();
		if (animate) {
			runAnimation(false);
		} else {
			mDropArea.setVisibility(View.GONE);
		}
	}

	/**
	 * The area fills the root; with an anchor, the BELOW rule makes it start under the anchor.
	 */
	private RelativeLayout.LayoutParams createParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (mAnchor != null) {
			// RelativeLayout.BELOW needs a real id, so an anchor without one is given a generated
			// id.
			if (mAnchor.getId() == View.NO_ID) {
				mAnchor.setId(View.generateViewId());
			}
			lp.addRule(RelativeLayout.BELOW, mAnchor.getId());
		}
		return lp;
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			// The field is cleared before cancelling, so the end listener (which runs on cancel)
			// sees a different animator and leaves the field alone.
			ValueAnimator animator = mAnimator;
			mAnimator = null;
			animator.cancel();
		}
	}

	private void runAnimation(final boolean showing) {
		// Showing runs from 0 to 1; hiding runs from 1 to 0.
		ValueAnimator animator = showing ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// At f = 0 the panel sits fully above its place; for example, with a height of 300
				// it is at -300 at f = 0 and at -150 at f = 0.5.
				mPanel.setTranslationY(-(1f - f) * mPanel.getHeight());
				// The dim alpha follows f, so the dim fades in and out together with the panel.
				mDropArea.getBackground().setAlpha((int) (255 * f));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mCallback != null) {
					mCallback.onAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The field is cleared only when this animator is still the current one, so a
				// newer animator is not forgotten.
				if (mAnimator == animation) {
					mAnimator = null;
				}
				// Restores full alpha and position so that a later show without animation starts
				// clean.
				mDropArea.getBackground().setAlpha(255);
				mPanel.setTranslationY(0);
				if (!showing) {
					// Only a dismissal hides the area, after the panel has slid out.
					mDropArea.setVisibility(View.GONE);
				}
				if (mCallback != null) {
					mCallback.onAnimationEnd();
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

}
