/*
 * An ImageView that, when animation is enabled, wraps the click listener it is given so that a
 * click plays a scale pulse and swaps the icon before the caller's listener runs. The icon state
 * lives in the wrapper that each setOnClickListener call creates, so setting a new listener resets
 * it to unchecked. Duration and showAnim are read at click time, so changes apply from the next
 * click.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.sollavex.app.R;

public class StarView extends ImageView{
    //---------------------------Public Methods--------------------------------
    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setShowAnim(boolean showAnim){
        this.showAnim = showAnim;
    }

    @Override
    public void setOnClickListener(final OnClickListener l){
        super.setOnClickListener(new OnClickListener() {
            // Starts unchecked for each wrapper and is toggled only when an animation ends, so it
            // never changes while showAnim is false.
            boolean isChecked = false;
            @Override
            public void onClick(View v) {

                if(showAnim) {
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2f, 1f);
                    ObjectAnimator objectAnimator =
                            ObjectAnimator.ofPropertyValuesHolder(StarView.this, pvhX, pvhY);
                    objectAnimator.setDuration(duration);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setImageResource(R.drawable.evaluate_praise_icon_default);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Alternates the end icon: the first click ends on
                            // evaluate_praise_icon and sets isChecked true, the second ends on the
                            // default icon and sets it false; a cancelled animation does not
                            // toggle.
                            if (isChecked) {
                                setImageResource(R.drawable.evaluate_praise_icon_default);
                            } else {
                                setImageResource(R.drawable.evaluate_praise_icon);
                            }
                            isChecked = !isChecked;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    objectAnimator.start();
                }
                // Runs right after start() returns, before the pulse finishes, whether or not
                // showAnim is set.
                l.onClick(v);
            }
        });
    }

    /**
     * Pulse length in milliseconds, 300 unless setDuration changes it; showAnim defaults to false,
     * so clicks pass straight through without animation.
     */
    private int duration = 300;
    private boolean showAnim = false;

}
