/*
 * Scroll view that stretches an attached image when the user drags down while already at its top,
 * and springs the image back on release. onInterceptTouchEvent records the ACTION_DOWN position
 * and uses accumulated movement to decide whether to claim the gesture. onTouchEvent then uses
 * that position to scale the image's layout size and, for a BlurImageView, fade its marks. Scroll
 * offsets are passed on to an optional ScrollChangedListener.
 */
package com.sollavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sollavex.app.common.Animations;
import com.sollavex.app.common.Utilites;

public class ObservableScrollView extends ScrollView{

	private ImageView thumb;
	private int orgHeight;
	private int orgWidth;
	private boolean isScare = false;
	private int mTouchSlop;
	private int mScreenHeigh;

	public ObservableScrollView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The context must be an Activity, or this cast throws.
		mScreenHeigh = Utilites.requestScreenHeight((Activity) context);
	} 
	
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	public void setImageView(ImageView view){
		this.thumb = view;
	}
	
	/**
	 * Both values are the base the stretch multiplies and the size restored on release; they stay
	 * zero until set.
	 */
	public void setOrgHeightWeight(int orgHeight, int orgWidth){
		this.orgHeight = orgHeight;
		this.orgWidth = orgWidth;
	}
	
	private float downX, downY;
	private float currX, currY;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(thumb != null){
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				currX = ev.getX();
				currY = ev.getY();
				
				// Stretches only when the signed downward drag exceeds the signed sideways drag
				// and the content is at its top; downY comes from onInterceptTouchEvent's
				// ACTION_DOWN.
				if(currY - downY > currX - downX && getScrollY() == 0){
					// Grows 0.05% per pixel: a 200px drag gives scale 1.1, so a 400px height
					// becomes 440.
					double scale = 1 + (currY - downY) * 0.0005;
					int height = (int) (orgHeight * scale);
					int width = (int) (orgWidth * scale);
					
					if(thumb instanceof BlurImageView){
						int disHeight = 0;
						if(mScreenHeigh != 0){
							disHeight = mScreenHeigh / 4; 
						}else{
							disHeight = 500;
						}
						
						int distanceY = (int) (currY - downY);
						// With disHeight 500 and a 250px drag, alpha is 255 - 63750/500 = 255 -
						// 127 = 128.
						int alpha = 255 - (distanceY * 255)/disHeight;
						((BlurImageView)thumb).setMarksAlpha(alpha);
					}
					
					thumb.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					isScare = true;
				}
				
				
			}else if(ev.getAction() == MotionEvent.ACTION_UP){
				if(isScare){
					Animations.ScareAnimation anim = new Animations.ScareAnimation(thumb);
					anim.setToValue(orgHeight, orgWidth);
					
					if(thumb instanceof BlurImageView){
						((BlurImageView)thumb).setMarksAlpha(255);
					}
					
					thumb.startAnimation(anim);
					isScare = false;
				}
			}
		}
	
		boolean isExe = false;
		// An IllegalArgumentException from the base handler is swallowed, and the event is then
		// reported as unhandled.
		try {
			isExe = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return isExe;
	}
	
	
	private float xDistance, yDistance, xLast, yLast;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0f;
            xLast = ev.getX();
            yLast = ev.getY();
            
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
        	
            final float curX = ev.getX();
            final float curY = ev.getY();
 
            // Sums absolute steps since ACTION_DOWN, so back-and-forth motion still adds to the
            // totals.
            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;
 
            // Mostly horizontal gestures are left to the children; on Jelly Bean and later, a
            // vertical total past the touch slop is claimed here.
            if (xDistance > yDistance) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	if (yDistance > mTouchSlop) {
            		return true;
            	}
            }

            break;
    }
 
    return super.onInterceptTouchEvent(ev);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }
    private ScrollChangedListener listener;
     
    public void setListener(ScrollChangedListener listener) {
        this.listener = listener;
    }
     
    public interface ScrollChangedListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
 
     
 
}
