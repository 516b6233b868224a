/*
 * Lays out a row of booked dates, an optional add control, extension days with prices and an
 * optional change control, wrapping them onto new lines as width runs out. mChildViewStack holds
 * the display order that both onMeasure and onLayout walk; onMeasure stores each child's line
 * number as its tag and onLayout reads it back. Adding an extension flags the sliding controls so
 * the next layout records their target instead of moving them, and a deferred runnable then slides
 * them there before the new days fade in. Removing an extension reverses this: the last days fade
 * out, the controls slide back to stored positions, and the days are then detached. Taps are
 * reported through Callback.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.booking.model.ItemExtendInfo;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.UIHelper;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public final class RoomItemDateView extends ViewGroup {
	private static final String TAG = RoomItemDateView.class.getSimpleName();

	/**
	 * Set once from the first instance's display density (5dp and 1.2dp) and shared by every
	 * instance afterwards.
	 */
	private static int CONTENT_PADDING;
	private static int CHILD_VIEW_MARGIN;
	
	public interface Callback {

		void onAddExtension();

		void onRemoveLastExtension();

		void onChangeDate();
	}
	private final DeferredHandler mDeferredHandler = new DeferredHandler();
	private Callback mCallback;
	private int mContinousDays;
	
	/**
	 * The order here, not the ViewGroup's child order, decides where each child sits. Every child
	 * is added to both, and removals must drop it from both.
	 */
	private final LinkedList<View> mChildViewStack = new LinkedList<View>();

	public RoomItemDateView(Context context) {
		this(context, null);
	}

	public RoomItemDateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A ViewGroup skips its own drawing by default; this turns drawing back on.
		setWillNotDraw(false);
		
		setAlwaysDrawnWithCacheEnabled(false);
		setWillNotCacheDrawing(false);
		setDrawingCacheEnabled(false);
		
		// Zero means the statics are not yet computed, so the dip conversion runs only once per
		// process.
		if (CONTENT_PADDING == 0) {
			CONTENT_PADDING = UIHelper.dip2px(context, 5f);
			CHILD_VIEW_MARGIN = UIHelper.dip2px(context, 1.2f);
		}
	}

	public void setCallback(Callback cb) {
		this.mCallback = cb;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int givenWidth = MeasureSpec.getSize(widthMeasureSpec);
		int availableWidth = givenWidth - CONTENT_PADDING * 2;
		availableWidth = availableWidth < 0 ? 0 : availableWidth;
		
		// With UNSPECIFIED the size argument is not a limit, so each child reports its natural
		// width and height.
		final int widthSpec = MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED);
		final int heightSpec = MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED);
		int totalLine = 1;
		int childLeft = CONTENT_PADDING;
		int childTop = CONTENT_PADDING;
		int childAvailableWidth = availableWidth;
		int childMeasuredHeight = 0;
		for (final View childV : mChildViewStack) {

			childV.measure(widthSpec, heightSpec);
			
			int childMeasuredWidth = childV.getMeasuredWidth();
			childMeasuredHeight = childV.getMeasuredHeight();
			
			// Wrap to a new line; a child wider than a whole line is squeezed to the line width
			while (childAvailableWidth < childMeasuredWidth) {
				// A child that does not fit even on an empty line is remeasured AT_MOST the line
				// width and kept on that line; otherwise the loop starts a new line and checks
				// again. For example, with 300px available a 320px child on a fresh line is
				// squeezed to at most 300px.
				if (childAvailableWidth == availableWidth) {
					final int measureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
					childV.measure(measureSpec, heightSpec);
					childMeasuredWidth = childV.getMeasuredWidth();
					break;
				} else {
					totalLine++;
					childLeft = CONTENT_PADDING;
					childTop += childMeasuredHeight + CHILD_VIEW_MARGIN;
					childAvailableWidth = availableWidth;
				}
			}

			if (childMeasuredWidth > availableWidth) {
				throw new IllegalStateException("Fuck");
			}

			// The line number is read back in onLayout
			childV.setTag(totalLine);
			
			// Advances past this child plus the gap so the next child's fit is judged against the
			// space left on the line.
			childLeft += childMeasuredWidth + CHILD_VIEW_MARGIN;
			childAvailableWidth -= (childMeasuredWidth + CHILD_VIEW_MARGIN);
		}
		
		// Every line is assumed to be as tall as the last measured child. For example, with 10px
		// padding, 40px children, a 2px margin and 3 lines the height is 20 + 120 + 4 = 144. With
		// no children it is just the padding.
		final int minimalHeight = CONTENT_PADDING * 2 + (childMeasuredHeight * totalLine) + (CHILD_VIEW_MARGIN * (totalLine - 1));
		
		// The width is always the spec's size, whatever its mode.
		setMeasuredDimension(givenWidth, minimalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Replays the line breaks onMeasure decided, using the tag each child was given there.
		// When the tag changes, x goes back to the padding and y moves down by this child's height
		// plus the margin.
		int line = 1;
		
		int childLeft = CONTENT_PADDING;
		int childTop = CONTENT_PADDING;
		for (final View childV: mChildViewStack) {
			final int childMeasuredWidth = childV.getMeasuredWidth();
			final int childMeasuredHeight = childV.getMeasuredHeight();

			final int childLine = ((Integer) childV.getTag()).intValue();
			if (childLine != line) {
				line = childLine;
				
				childLeft = CONTENT_PADDING;
				childTop += childMeasuredHeight + CHILD_VIEW_MARGIN;
			}

			// A control flagged for a push does not move here; its target is only recorded so
			// doPushAnimation can slide it there. One flagged for a pop keeps its current bounds
			// until doPopAnimation moves it. Once the animation clears the flag, later layouts
			// place it normally.
			if (childV instanceof TranslateView) {
				final TranslateView tv = (TranslateView) childV;
				if (tv.isPreparingPushAnimation()) {
					tv.setNewPosition(childLeft, childTop);
				} else if (tv.isPreparingPopAnimation()) {
					// DoNothing
				} else {
					childV.layout(childLeft, childTop, childLeft + childV.getMeasuredWidth(), childTop + childV.getMeasuredHeight());
				}
			} else {
				childV.layout(childLeft, childTop, childLeft + childV.getMeasuredWidth(), childTop + childV.getMeasuredHeight());
			}
			
			childLeft += childMeasuredWidth + CHILD_VIEW_MARGIN;
		}
	}

    /**
     * Reuses the existing date views in display order and re-dates them, creates any extra days,
     * and removes surplus ones. For example, with 3 date views and continousDays 2, the first two
     * get new dates and the third is removed. With 2 views and 4 days, both are reused and two new
     * views are inserted after them.
     */
    public final void setStartDate(Calendar startDate, int continousDays) {
    	final LinkedList<DateView> dvList = new LinkedList<DateView>();
    	for (final View childV : mChildViewStack) {
			if (childV instanceof DateView) {
				final DateView dv = (DateView) childV;
				dvList.add(dv);
			}
		}
    	
    	Calendar newDate = startDate;
    	if (dvList.isEmpty()) {
			mContinousDays = continousDays;
			
			Context context = getContext();
	        for (int i = 1; i <= continousDays; i++) {
	        	final DateView child = new DateView(context, newDate);
	            addView(child);
	            mChildViewStack.add(child);
	            
	            newDate = YcfDateUtilsEx.addDay(newDate, 1);
	        }
    	} else {
    		mContinousDays = continousDays;
    		// In the reuse branch the first pass always takes an existing view, so last is set
    		// before any insertion needs it.
    		View last = null;
    		for (int i = 1; i <= continousDays; i++) {
    			final DateView dv;
    			if (!dvList.isEmpty()) {
    				dv = dvList.removeFirst();
    				dv.setDate(newDate);
    			} else {
    				dv = new DateView(getContext(), newDate);
    				addView(dv);
    				// Inserting right after the previous date keeps the new day ahead of the add,
    				// extension and change controls that follow the dates.
    				mChildViewStack.add(mChildViewStack.indexOf(last) + 1, dv);
    			}
    			last = dv;
    			
    			newDate = YcfDateUtilsEx.addDay(newDate, 1);
    		}
    		while (!dvList.isEmpty()) {
    			final DateView dv = dvList.removeFirst();
    			mChildViewStack.remove(dv);
    			removeView(dv);
    		}
    	}
    }
    
    /**
     * Each call appends another add control at the end. Its position relative to the change
     * control depends on which show method ran first.
     */
    public final void showAddExtension() {
    	final View v = new DateViewAdd(getContext());
    	addView(v);
    	mChildViewStack.addLast(v);
    }
    
    public final void removeAllExtensions() {
    	// Matches are collected first and removed afterwards, because removing from the LinkedList
    	// while the for-each loop walks it would throw ConcurrentModificationException.
    	final LinkedList<View> bingos = new LinkedList<View>();
    	for (final View v : mChildViewStack) {
			if (v instanceof DateViewExtenson) {
				bingos.add(v);
			}
		}
    	for (final View bingo : bingos) {
			mChildViewStack.remove(bingo);
			removeView(bingo);
		}
    }
    
    /**
     * Removes only the first add control found and does nothing if there is none.
     */
    public final void hideAddExtension() {
    	View bingo = null;
    	for (final View v : mChildViewStack) {
			if (v instanceof DateViewAdd) {
				bingo = v;
				break;
			}
		}
    	if (bingo != null) {
    		mChildViewStack.remove(bingo);
    		removeView(bingo);
    	}
    }

    public final void showChangeDate() {
    	final View v = new DateViewChange(getContext());
    	addView(v);
    	mChildViewStack.addLast(v);
    }
    
    /**
     * Returns the extension view that comes last in display order, or null when there are none.
     */
    private final DateViewExtenson findLastExtensionView() {
    	DateViewExtenson bingo = null;
    	for (final View v : mChildViewStack) {
			if (v instanceof DateViewExtenson) {
				bingo = (DateViewExtenson) v;
			}
		}
    	return bingo;
    }
    
    /**
     * Returns the last mContinousDays extension views in display order, which is the most recently
     * added group. For example, with 6 extensions and 3 days it returns the 4th to the 6th. It
     * needs at least that many extensions; removeLast on an empty list throws
     * NoSuchElementException.
     */
    private final LinkedList<DateViewExtenson> findLastExtensionViews() {
    	final LinkedList<DateViewExtenson> bingo = new LinkedList<DateViewExtenson>();
    	for (final View v : mChildViewStack) {
			if (v instanceof DateViewExtenson) {
				bingo.add((DateViewExtenson) v);
			}
		}
    	final LinkedList<DateViewExtenson> ret = new LinkedList<DateViewExtenson>();
    	for (int i = 1; i <= mContinousDays; i++) {
			ret.addFirst(bingo.removeLast());
		}
    	return ret;
    }
    
    public final void setDateConflict(boolean dateConflict) {
    	for (final View v : mChildViewStack) {
			if (v instanceof DateView) {
				final DateView dv = (DateView) v;
				dv.setConflict(dateConflict);
			}
		}
    }
    /**
     * Compares with Calendar.compareTo, so only a date at exactly the same instant is marked. This
     * overload only sets conflicts and never clears them.
     */
    public final void setDateConflict(Calendar date) {
    	for (final View v : mChildViewStack) {
			if (v instanceof DateView) {
				final DateView dv = (DateView) v;
				if (dv.date.compareTo(date) == 0) {
					dv.setConflict(true);
				}
			}
		}
    }
    
    /**
     * Gives the index of the first add control, so new extension days land just before it. With no
     * add control the loop runs to the end and returns the stack size. A result of zero throws.
     */
    private final int getExtendsionInsertPos() {
    	int i = 0;
    	for (final View v : mChildViewStack) {
			if (v instanceof DateViewAdd) {
				break;
			}
			i++;
		}
    	if (i == 0) {
    		throw new IllegalStateException("DateViewAdd not found!");
    	}
    	return i;
    }
    
    /**
     * Flags every sliding control so the layout triggered by the coming insertions records its
     * target rather than moving it.
     */
    private final LinkedList<TranslateView> preparePushAnimation() {
		final LinkedList<TranslateView> ret = new LinkedList<TranslateView>();
    	for (final View v: mChildViewStack) {
			if (v instanceof TranslateView) {
				final TranslateView tv = (TranslateView) v;
				tv.preparePushAnimation();
				ret.add(tv);
			}
		}
    	return ret;
    }
    
    private final LinkedList<TranslateView> preparePopAnimation() {
		final LinkedList<TranslateView> ret = new LinkedList<TranslateView>();
    	for (final View v: mChildViewStack) {
			if (v instanceof TranslateView) {
				final TranslateView tv = (TranslateView) v;
				tv.preparePopAnimation();
				ret.add(tv);
			}
		}
    	return ret;
    }
    
	/**
	 * Clears the delete button on the current last extension, so only the last day of the newest
	 * group carries one.
	 */
	public final void showNewExtension(ItemExtendInfo ei) {
		final DateViewExtenson ex = findLastExtensionView();
		if (ex != null) {
			ex.showDeleteBtn(false);
		}

		final LinkedList<DateViewExtenson> newExtensionViews = new LinkedList<DateViewExtenson>();
	
		final LinkedList<TranslateView> translateViews = preparePushAnimation();
		// The counter is sized to the number of sliding controls. The new days stay invisible
		// until every slide has finished, and then they fade in together.
		final OnAnimationFinishListener onPushAnimationListener = new OnAnimationFinishListener(translateViews.size()) {
			
			@Override
			protected void onAllAnimationEnd() {
				for (final DateViewExtenson newExtensionView : newExtensionViews) {
					newExtensionView.doOpenAlpha();
				}
			}
		};
		
		final Context context = getContext();
        Calendar date = ei.startDate;
        // Builds one view per day, reading priceOfDay by day index, so the array needs at least
        // mContinousDays entries. Each insertion goes before the add control, which then shifts
        // right, so the days stay in order. For example, with the add control at 3, day one goes
        // to 3, the add control moves to 4, and day two goes to 4.
        for (int i = 1; i <= mContinousDays; i++) {
        	String dateStr = YcfDateUtilsEx.getCalendarString("MM-dd", date);
        	final boolean showDeleteBtn = i == mContinousDays;
        	final DateViewExtenson newView = new DateViewExtenson(context, dateStr, ei.priceOfDay[i - 1], showDeleteBtn);
        	
        	mChildViewStack.add(getExtendsionInsertPos(), newView);
          	addView(newView);
        	
            newExtensionViews.add(newView);
            
        	date = YcfDateUtilsEx.addDay(date, 1);
        }

        // Run after the next layout pass has stored the new positions
        mDeferredHandler.post(new Runnable() {
			@Override
			public void run() {
				for (final TranslateView v: translateViews) {
					v.doPushAnimation(onPushAnimationListener);
				}
			}
		});
	}
	
    /**
     * Runs in three stages. The last group fades out; once every fade ends, the sliding controls
     * pop back; once every slide ends, the group is detached and the delete button returns to the
     * new last extension.
     */
    public final void removeLastExtension() {
    	final LinkedList<DateViewExtenson> viewsToRemove = findLastExtensionViews();
    	
    	// Flags the pop now so any layout during the fade leaves the sliding controls where they
    	// are.
    	final LinkedList<TranslateView> translateViews = preparePopAnimation();
    	final OnAnimationFinishListener onPopAnimationListener = new OnAnimationFinishListener(translateViews.size()) {

			@Override
			protected final void onAllAnimationEnd() {
				for (final View v: viewsToRemove) {
			    	mChildViewStack.remove(v);
			    	removeView(v);
				}
				final DateViewExtenson ex = findLastExtensionView();
				if (ex != null) {
					ex.showDeleteBtn(true);
				}
			}
		};
		final OnAnimationFinishListener onCloseAlphaListener = new OnAnimationFinishListener(viewsToRemove.size()) {
			@Override
			protected final void onAllAnimationEnd() {
				for (final TranslateView tranv : translateViews) {
					tranv.doPopAnimation(onPopAnimationListener);
				}
			}
		};
		
		for (final DateViewExtenson v: viewsToRemove) {
	    	v.doCloseAlpha(onCloseAlphaListener);
		}
    }

    /**
     * An extension day starts INVISIBLE, so it holds its slot in the layout but is not seen until
     * doOpenAlpha runs after the push slide.
     */
    private final class DateViewExtenson extends RelativeLayout implements OnClickListener {

		final TextView tvDate;
		final TextView tvPrice;
		final ImageView ivDelete;
		
		DateViewExtenson(Context context, String dateStr, String priceStr, boolean showDeleteBtn) {
			super(context);
			
			LayoutInflater.from(context).inflate(R.layout.widget_booking_item_room_date_extension, this);
			
			tvDate = (TextView) findViewById(R.id.tv_date);
			tvDate.setText(dateStr);
			
			tvPrice = (TextView) findViewById(R.id.tv_price);
			tvPrice.setText("¥" + priceStr);
			tvPrice.setOnClickListener(this);
			
			ivDelete = (ImageView) findViewById(R.id.iv_delete);
			ivDelete.setOnClickListener(this);
			
			showDeleteBtn(showDeleteBtn);
			
			setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClick(View v) {
			// Only the view that shows the delete icon reacts, whether the price or the icon is
			// tapped. mCallback must be set before that.
			if (ivDelete.getVisibility() == View.VISIBLE) {
				mCallback.onRemoveLastExtension();
			}
		}

		void showDeleteBtn(boolean show) {
			ivDelete.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		
		void doOpenAlpha() {
			setVisibility(View.VISIBLE);
			
			clearAnimation();
			
			final AlphaAnimation anim = new AlphaAnimation(0.01f, 1.0f);
			anim.setDuration(350);
			startAnimation(anim);
		}
		
		void doCloseAlpha(final OnAnimationFinishListener listener) {
			
			final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(350);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The alpha animation does not keep its end state, so the view is hidden here
					// to stop it snapping back to opaque before it is removed.
					setVisibility(View.INVISIBLE);
					
					listener.onAnimationEnd();
				}
			});
			
			clearAnimation();
			startAnimation(anim);
		}
	}

    private final class DateView extends RelativeLayout {
		private Calendar date;
		private final TextView tvDate;
		private final TextView tvConflictTips;
	
		DateView(Context context, Calendar date) {
			super(context);
			
			LayoutInflater.from(context).inflate(R.layout.widget_booking_item_room_date, this);
			
			tvDate = (TextView) findViewById(R.id.tv_date);
			
			tvConflictTips = (TextView) findViewById(R.id.tv_date_conflict_tips);
			
			setDate(date);
		}
	
		/**
		 * Stores the date that setDateConflict(Calendar) compares against and shows it as
		 * month-day.
		 */
		void setDate(Calendar d) {
			this.date = d;
			tvDate.setText(YcfDateUtilsEx.getCalendarString("MM-dd", date));
		}
		
		/**
		 * Switches the date background and shows the conflict tip only while conflict is true.
		 */
		void setConflict(boolean conflict) {
			if (conflict) {
				tvDate.setBackgroundResource(R.drawable.book_click_button_background_gray);
			} else {
				tvDate.setBackgroundResource(R.drawable.book_click_button_background);
			}
			tvConflictTips.setVisibility(conflict ? View.VISIBLE : View.GONE);
		}
	}

    private final class DateViewAdd extends TranslateView implements OnClickListener {
		
		DateViewAdd(Context context) {
			super(context);
			
			setOnClickListener(this);
		}
		
		@Override
		protected int getLayoutId() {
			return R.layout.widget_booking_item_room_date_add;
		}
	
		@Override
		public void onClick(View v) {
			// Taps are ignored while the control is sliding.
			if (!isDoingAnimation) {
				mCallback.onAddExtension();
			}
		}
	}

    private final class DateViewChange extends TranslateView implements OnClickListener {
		
		DateViewChange(Context context) {
			super(context);
			
			setOnClickListener(this);
		}
		
		@Override
		protected int getLayoutId() {
			return R.layout.widget_booking_item_room_date_change;
		}
	
		@Override
		public void onClick(View v) {
			if (!isDoingAnimation) {
				mCallback.onChangeDate();
			}
		}
	}

    /**
     * A child that slides to its new position when extensions are pushed in or popped out.
     */
    private abstract class TranslateView extends RelativeLayout {
		/**
		 * Holds one saved position for each push, which the matching pop consumes. A pop with no
		 * earlier push would make removeLast throw NoSuchElementException.
		 */
		final LinkedList<Point> mPosStack = new LinkedList<Point>();

		boolean isDoingAnimation;

		/**
		 * Target written by onLayout while a push is being prepared and read by doPushAnimation.
		 */
		int newLeft, newTop;
		
		boolean isPreparePushAnimation;
		boolean isPreparePopAnimation;
		
		TranslateView(Context context) {
			super(context);
			
			LayoutInflater.from(context).inflate(getLayoutId(), this);
		}
		
		protected abstract int getLayoutId();

		final void setNewPosition(int l, int t) {
			newLeft = l;
			newTop = t;
		}
		
		final boolean isPreparingPushAnimation() {
			return this.isPreparePushAnimation;
		}

		final void preparePushAnimation() {
			this.isPreparePushAnimation = true;
		}
		
		final boolean isPreparingPopAnimation() {
			return this.isPreparePopAnimation;
		}
		
		final void preparePopAnimation() {
			this.isPreparePopAnimation = true;
		}
		
		/**
		 * Moves the view to its target at once by offsetting, then animates from the old offset
		 * back to zero so it appears to slide. For example, with an old left of 100 and a new left
		 * of 200, the offset is +100 and the animation runs from -100 to 0. The old spot is pushed
		 * so the pop can return to it.
		 */
		final void doPushAnimation(final OnAnimationFinishListener listener) {
			final int oldLeft = getLeft();
			final int oldTop = getTop();
			
			mPosStack.addLast(new Point(oldLeft, oldTop));
			
			final int left = newLeft - oldLeft;
			final int top = newTop - oldTop;
			
			offsetLeftAndRight(left);
			offsetTopAndBottom(top);
			
			final Animation translateAnimation = new TranslateAnimation(0 - left, 0, 0 - top, 0);
			translateAnimation.setDuration(250);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isDoingAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isDoingAnimation = false;
					// Clearing the flag lets later layouts position the view normally again.
					isPreparePushAnimation = false;

					listener.onAnimationEnd();
				}
			});
			
			clearAnimation();
			startAnimation(translateAnimation);
		}
	
		/**
		 * Returns to the position saved by the latest push using the same offset-then-animate
		 * approach, so the view slides back from where it stands now.
		 */
		final void doPopAnimation(final OnAnimationFinishListener listener) {
			final Point lastPos = mPosStack.removeLast();
			final int lastLeft = lastPos.x;
			final int lastTop = lastPos.y;
			
			final int left = lastLeft - getLeft();
			final int top = lastTop - getTop();
			
			offsetLeftAndRight(left);
			offsetTopAndBottom(top);
			
			final Animation translateAnimation = new TranslateAnimation(0 - left, 0, 0 - top, 0);
			translateAnimation.setDuration(250);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isDoingAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isDoingAnimation = false;
					isPreparePopAnimation = false;
					
					listener.onAnimationEnd();
				}
			});
			
			clearAnimation();
			startAnimation(translateAnimation);
		}
	}

    /**
     * Calls onAllAnimationEnd once the given number of animations has finished.
     */
    private abstract class OnAnimationFinishListener {
		/**
		 * Decremented once for each finished animation. onAllAnimationEnd fires only when it
		 * reaches exactly zero, so extra calls take it below zero without firing again.
		 */
		int total;

		OnAnimationFinishListener(int total) {
			this.total = total;
		}

		void onAnimationEnd() {
			this.total--;
			if (total == 0) {
				onAllAnimationEnd();
			}
		}

		protected abstract void onAllAnimationEnd();
	}
}
