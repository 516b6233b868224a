/*
 * Holds three view animations that change layout parameters rather than drawing transforms: each
 * applyTransformation writes an interpolated size or margin into the view's LayoutParams object
 * and calls requestLayout, so the real layout moves with the animation.
 */
package com.sollavex.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class Animations {

    //缩放动画效果
    public static class ScareAnimation extends Animation {
        ViewGroup.LayoutParams params;
        View view;
        int fromWidth, fromHeight;
        int toWidth, toHeight;

        public ScareAnimation(View view) {
            this.view = view;
            this.params = view.getLayoutParams();
            this.setDuration(100);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            fromWidth = width;
            fromHeight = height;
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }

        /**
         * Takes height before width. Unset targets stay 0, so without this call the view shrinks
         * to zero size.
         */
        public void setToValue(int height, int width) {
            toHeight = height;
            toWidth = width;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: going from width 200 to 100, interpolatedTime 0.5 gives 200 - 100 * 0.5 =
            // 150.
            params.width = (int) (fromWidth - (fromWidth - toWidth) * interpolatedTime);
            params.height = (int) (fromHeight - (fromHeight - toHeight) * interpolatedTime);
            view.requestLayout();
        }
    }

    public static class DownUpAnimal extends Animation {
        ViewGroup.MarginLayoutParams mParams;
        View mView;
        int mBottom;
        int mHeight;

        public DownUpAnimal(View v) {
            mParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mView = v;
            mBottom = mParams.bottomMargin;
            // Height is read once here, so a view that has not been laid out yet gives 0 and the
            // margin never moves.
            mHeight = v.getHeight();
            // The sign of the start margin chooses the direction: margin 0 with height 120 ends at
            // -120, while margin -120 negates the height to -120 and ends at 0.
            if (mBottom < 0) {
                //向上滑动
                mHeight = -mHeight;
            }
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            mParams.bottomMargin = (int) (mBottom - mHeight * interpolatedTime);
            mView.requestLayout();
        }
    }

    public static class DropUpAnimation extends Animation {
        private ViewGroup.MarginLayoutParams params;
        private View view;
        private int top;

        public DropUpAnimation(View view) {
            this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            this.view = view;
            this.top=params.topMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The top margin moves from its start value to 0; for example, 300 at time 0.5 gives
            // 150.
            params.topMargin=(int)(top-top*interpolatedTime);
            view.requestLayout();
        }
    }
}
