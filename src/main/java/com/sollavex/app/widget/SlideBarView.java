/*
 * Draws a vertical strip of labels and reports which label the finger is over, treating the first
 * two labels as one merged entry. onDraw gives each label an equal slice of the height and
 * highlights the chosen one. dispatchTouchEvent maps the touch y to a label index, updates choose
 * and ifFirst, tells the listener the label text (the first two joined for index 0 or 1) and
 * whether the finger is still down, then redraws.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

import java.util.Collections;
import java.util.List;

public class SlideBarView extends View {
	/**
	 * When null, down and move touches change neither the selection nor the drawing.
	 */
	private OnTouchLetterChangeListenner listenner;
	private List<String> mLetters;

	private Paint paint = new Paint();

	/**
	 * Sent to the listener as isShow: true on down, false on up.
	 */
	private boolean showBg = false;
	/**
	 * Index of the highlighted label, or -1 when none is chosen.
	 */
	private int choose = -1;
	/**
	 * Set when the finger is on the merged first pair, so both of its labels are highlighted
	 * together.
	 */
	private boolean ifFirst = false;

	public SlideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No labels here, so onDraw returns early and a touch finds no valid index.
		this.mLetters = Collections.emptyList();
	}

	public SlideBarView(Context context, List<String> letters) {
		super(context);
		this.mLetters = letters;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mLetters.isEmpty()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Integer division, so each slot gets an equal share. Example: height 540 with 27 labels
		// gives 20 px per slot.
		int singleHeight = height
				/ mLetters.size();

		for (int i = 0; i < mLetters.size(); i++) {
			paint.setColor(getResources().getColor(R.color.t2_50));
			paint.setAntiAlias(true);
			paint.setTextSize(
					UIHelper.dip2px(getContext(), 12.0F));
			if (i == choose) {
				paint.setColor(getResources().getColor(R.color.cm_50));
				paint.setFakeBoldText(true);
			}
			// 前两项作为一组一起高亮
			if (i == 0 || i == 1) {
				if (ifFirst) {
					paint.setColor(getResources().getColor(R.color.cm_50));
					paint.setFakeBoldText(true);
				} else {
					paint.setColor(getResources().getColor(R.color.t2_50));
					paint.setAntiAlias(true);
				}
			}
			float posX = width / 2
					- paint.measureText(mLetters.get(i))
					/ 2.0F;
			// Text is drawn on the bottom edge of its slot, so label 0 sits at y=20 and label 1 at
			// y=40 in that example.
			float posY = i * singleHeight + singleHeight;
			canvas.drawText(mLetters.get(i), posX, posY, paint);
			// Resets colour and bold so the highlight does not carry over to the next label.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final float y = event.getY();
		// Scales y to a label index, e.g. y 250 of 540 with 27 labels gives 12.
		final int index = (int) (y
				/ getHeight() * mLetters.size());
		final int oldChoose = choose;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBg = true;
			// Only a change of index is reported, so holding still on one label does not repeat
			// the callback.
			if (oldChoose != index && listenner != null) {
				if (index >= 0 && index < mLetters.size()) {
					if (index == 0 || index == 1) {
						choose = 0;
						ifFirst = true;
					} else {
						choose = index;
						ifFirst = false;
					}
					if (index == 0 || index == 1) {
						listenner.onTouchLetterChange(showBg, mLetters.get(0)
								.concat(mLetters.get(1)));
					} else {
						listenner.onTouchLetterChange(showBg,
								mLetters.get(index));
					}

					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != index && listenner != null) {
				if (index >= 0 && index < mLetters.size()) {
					choose = index;
					if( index==0 || index==1 ){
						ifFirst = true;
						listenner.onTouchLetterChange(showBg, mLetters.get(0).concat(mLetters.get(1)));
					}else{
						listenner.onTouchLetterChange(showBg,
								mLetters.get(index));
						ifFirst = false;
					}

					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			showBg = false;
			if (listenner != null && choose != -1 && choose < mLetters.size()) {
				if( index==0 || index==1 ){
					listenner.onTouchLetterChange(showBg, mLetters.get(0).concat(mLetters.get(1)));
					ifFirst = true;
				}else{
					listenner.onTouchLetterChange(showBg,
							mLetters.get(choose));
					ifFirst = false;
				}
			}
			choose = -1;
			invalidate();
			ifFirst = false;
			break;
		}
		// Consumes every event so that this view keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchLetterChangeListenner(
			OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * 监听touch和letter的变化
	 */
	public interface OnTouchLetterChangeListenner {
		public void onTouchLetterChange(boolean isShow, String letter);
	}
}
