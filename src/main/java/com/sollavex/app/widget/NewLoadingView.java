/*
 * A loading view that inflates its layout and ties two animations, a background view and a
 * frame-animated car image, to its own visibility. onFinishInflate finds both views and shows the
 * view. The setVisibility override then starts or stops the animations on each change. The views
 * are found only in onFinishInflate, so setVisibility needs that to have run first.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.internal.AnimBgView;
import com.sollavex.app.R;

public class NewLoadingView extends RelativeLayout{
	private AnimBgView mAnimBgView;
	private ImageView mCar;

	public NewLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  inflater.inflate(R.layout.new_loading_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAnimBgView = (AnimBgView) findViewById(R.id.anim_view);
		mCar = (ImageView) findViewById(R.id.anim_car);
		setVisibility(VISIBLE);

	}
	@Override
	public void setVisibility(int visibility) {
		if(visibility ==VISIBLE){
			// Starts only when the view was hidden or the background had stopped, so repeated
			// VISIBLE calls don't restart the car animation.
			if(getVisibility()!=VISIBLE||(!mAnimBgView.isRunning())){
				mAnimBgView.setRunning(true);
				((AnimationDrawable) (mCar.getDrawable())).start();
			}
		}else
		{
			// Stops when the view was visible or the background is still running.
			if(getVisibility()==VISIBLE||(mAnimBgView
					.isRunning())){
				mAnimBgView.setRunning(false);
				((AnimationDrawable) (mCar.getDrawable())).stop();
			}
		}
		// Called last so that getVisibility above still returns the previous state.
		super.setVisibility(visibility);
	}

}
