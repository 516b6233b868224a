/*
 * Shows a date-picking overlay made of a dimmed background and one of two pages: a compact page of
 * month grids, or a full scrolling list of months that loads more on request. The presenter drives
 * it through the ICalendarView callback. A pre-show call picks which page group becomes
 * mCurPageGroup and empties it, then a show call fills it with MonthView grids built from
 * MonthInfo and MonthCellInfo data and starts the open animation. Tapping a cell the presenter
 * accepts, the background, or a back icon runs the close animation, hides the widget and hands the
 * presenter's result Bundle to the Callback. mCalendarPresenter is created in onFinishInflate, so
 * show, hide and onDestroy rely on that having run first.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.R;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.booking.model.MonthCellInfo;
import com.sollavex.app.booking.model.MonthInfo;
import com.sollavex.app.booking.presenter.CalendarPresenterImpl;
import com.sollavex.app.booking.view.ICalendarView;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历组件
 */
public final class BookingCalendarDlg extends RelativeLayout {
	/**
	 * Runs the open animation later rather than inline; the posted Runnable reads the page group's
	 * measured height when it runs, not when it is posted.
	 */
	private final DeferredHandler mHandler = new DeferredHandler();
	
	private CalendarPresenterImpl mCalendarPresenter;
	private LayoutInflater mLayoutInflater;
	/**
	 * Null when no page is showing. doCloseAnimation uses that to skip straight to toClose, and
	 * the slide-down sets it back to null.
	 */
	private View mCurPageGroup; //正在显示的子页面
	private ViewGroup mCompactMonthListView;
	private MonthListViewAdapter mFullMonthListAdapter;
	private RecyclerView mFullMonthListView;
	private View mBgView;
	private Callback mCallback;
	private boolean mIsDestroy;
	/**
	 * True from the start of an open or close sequence until its last animation ends; while set,
	 * both animation methods return at once, so taps during an animation are dropped.
	 */
	private boolean mIsDoingAnimation; //正在显示子页面的动画

	private MonthView.Listener myCellClickedListener = new MonthView.Listener() {
		@Override
		public void handleClick(MonthCellDescriptor cell) {
			Calendar selDate = YcfDateUtilsEx.getCalendarInstance(cell.getDate());
			// The dialog closes only when the presenter accepts the date; the date then travels
			// through the close animation into getResultData.
			if(mCalendarPresenter.checkSelect(selDate)) {
				doCloseAnimation(selDate);
			}
		}
	};

	private final ICalendarView myViewCallback = new ICalendarView() {

		@Override
		public void onShowToast(String content) {
			Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onShowMsgDlg(int style, String title, String msg) {
			//加载错误 重试按钮
			if(style == -1) {
				mFullMonthListAdapter.setError(msg);
			}
		}

		@Override
		public void onShowLoadingDlg(String title, String msg) {
			//加载中
			mFullMonthListAdapter.setLoading();
		}

		@Override
		public void onHideLoadingDlg() {
			//隐藏加载中...
		}

		@Override
		public void onPreShowFragment() {
			//将要显示页面
			mCurPageGroup = findViewById(R.id.compact_page_group);
			mCurPageGroup.setVisibility(INVISIBLE);
			mCompactMonthListView.removeAllViews();
		}

		@Override
		public void onShowFragment(List<MonthInfo> months, List<List<List<MonthCellInfo>>> cells) {
			//显示页面
			int monthCount = months.size();
			// months and cells are parallel lists: cells.get(i) holds the week rows of
			// months.get(i), so cells needs at least as many entries as months.
			for(int i=0; i<monthCount; i++) {
				MonthView mv = MonthView.create(mCompactMonthListView, mLayoutInflater, myCellClickedListener, false);
				mv.init(toDescriptor(months.get(i)), toDescriptor(cells.get(i)), MonthView.TYPE_NBOOK);
				mCompactMonthListView.addView(mv);
			}

			doOpenAnimation();
		}

		// Set by onPreShowFullPage so that only the first batch of a full page scrolls to the top
		// and opens; later batches from the footer only append rows.
		boolean isFirstShow;
		@Override
		public void onPreShowCompactPage() {
			//将要显示紧凑日历页面
			mCurPageGroup = findViewById(R.id.compact_page_group);
			mCurPageGroup.setVisibility(INVISIBLE);
			mCompactMonthListView.removeAllViews();
		}

		@Override
		public void onShowCompactPage(List<MonthInfo> months, List<List<List<MonthCellInfo>>> cells, boolean isAllEnd) {
			//显示紧凑样式的日历页面
			int monthCount = months.size();
			for(int i=0; i<monthCount; i++) {
				MonthView mv = MonthView.create(mCompactMonthListView, mLayoutInflater, myCellClickedListener, false);
				mv.init(toDescriptor(months.get(i)), toDescriptor(cells.get(i)), MonthView.TYPE_NBOOK);
				mCompactMonthListView.addView(mv);
			}
			if(!isAllEnd) {
				//还有更多，提示展开完整日历
				findViewById(R.id.show_full_page_bar).setVisibility(View.VISIBLE);
			}

			doOpenAnimation();
		}

		@Override
		public void onPreShowFullPage() {
			//将要显示完整样式的日历页面
			mCurPageGroup = findViewById(R.id.full_page_group);
			mCurPageGroup.setVisibility(INVISIBLE);
			mFullMonthListAdapter.clear();
			isFirstShow = true;
		}

		@Override
		public void onShowFullPage(List<MonthInfo> months, List<List<List<MonthCellInfo>>> cells, boolean isAllEnd) {
			//显示完整样式的日历页面
			mFullMonthListAdapter.addData(months, cells, isAllEnd);
			if(isFirstShow) {
				isFirstShow = false;
				mFullMonthListView.scrollToPosition(0);

				doOpenAnimation();
			}
		}

	};

	public BookingCalendarDlg(Context context) {
		this(context, null);
	}

	public BookingCalendarDlg(Context context, AttributeSet attrs) {
		super(context, attrs);

		mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater.inflate(R.layout.widget_booking_calendar_dlg, this);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();

		initViews();
		initPresenters();
	}

	public final void onDestroy() {
		mCalendarPresenter.onDestroy();
		mIsDestroy = true;
	}

	private final void initViews() {
		final Context context = getContext();
		mBgView = findViewById(R.id.bg_layout);
		mBgView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Closing with a null date reports a dismissal with no pick to getResultData.
				doCloseAnimation(null);
			}
		});
		mFullMonthListView = (RecyclerView) findViewById(R.id.full_monthcell_list);
		mFullMonthListView.setLayoutManager(new LinearLayoutManager(context));
		mFullMonthListAdapter = new MonthListViewAdapter();
		mFullMonthListView.setAdapter(mFullMonthListAdapter);

		mCompactMonthListView = (ViewGroup) findViewById(R.id.compact_monthcell_list);
		findViewById(R.id.show_full_page_bar).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
			}
		});
		findViewById(R.id.img_full_page_back).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				doCloseAnimation(null);
			}
		});
		findViewById(R.id.img_compact_page_back).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				doCloseAnimation(null);
			}
		});
	}

	private final void initPresenters() {
		final Context context = getContext();
		mCalendarPresenter = new CalendarPresenterImpl(context, new CalendarModelImpl(context));
		// The presenter is created before the view callback is attached; any callback it fires
		// inside onCreate would not reach this view.
		mCalendarPresenter.onCreate();
		mCalendarPresenter.setCallback(myViewCallback);
	}

	private void doOpenAnimation() {
		// A null page group means no pre-show call has chosen a page yet, so there is nothing to
		// slide in.
		if(mIsDoingAnimation || null == mCurPageGroup) return;
		mIsDoingAnimation = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Starts one full page height below its final place and slides up to 0; with a 600
				// px tall group it starts 600 px lower.
				final Animation translateAnimation = new TranslateAnimation(0f, 0f, mCurPageGroup.getMeasuredHeight(), 0f);
				translateAnimation.setDuration(250);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						// The group was set INVISIBLE in the pre-show call and becomes visible
						// only as the slide starts, so it never flashes in place first.
						mCurPageGroup.setVisibility(VISIBLE);
					}
					@Override public void onAnimationEnd(Animation animation) {
						mIsDoingAnimation = false;
					}
					@Override public void onAnimationRepeat(Animation animation) {
					}
				});

				final Animation openAnim = new AlphaAnimation(0.01f, 1f);
				openAnim.setDuration(200);
				openAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						mBgView.setVisibility(View.VISIBLE);
					}
					@Override public void onAnimationEnd(Animation animation) {
						// The slide begins only after the 200 ms background fade ends, so opening
						// takes about 450 ms in total.
						mCurPageGroup.clearAnimation();
						mCurPageGroup.startAnimation(translateAnimation);
					}
					@Override public void onAnimationRepeat(Animation animation) {
					}
				});
				mBgView.clearAnimation();
				mBgView.startAnimation(openAnim);
			}
		});
	}

	private void doCloseAnimation(final Calendar selDate) {
		// A close request during any animation is ignored, including a cell tap, so that selection
		// is not reported.
		if(mIsDoingAnimation) return;
		if(null == mCurPageGroup) {
			toClose(selDate);
			return;
		}
		mIsDoingAnimation = true;

		// Closing reverses the opening: the page slides down for 250 ms, then the background fades
		// out for 200 ms, then toClose runs.
		final Animation closeAnim = new AlphaAnimation(1f, 0.0f);
		closeAnim.setDuration(200);
		closeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {

			}
			@Override public void onAnimationEnd(Animation animation) {
				// The flag is cleared before toClose so that the Callback may call show again at
				// once.
				mIsDoingAnimation = false;
				mBgView.setVisibility(View.INVISIBLE);
				toClose(selDate);
			}
			@Override public void onAnimationRepeat(Animation animation) {
			}
		});

		Animation trAnim = new TranslateAnimation(0f, 0f, 0.0f, mCurPageGroup.getMeasuredHeight());
		trAnim.setDuration(250);
		trAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
			}
			@Override public void onAnimationEnd(Animation animation) {
				mCurPageGroup.setVisibility(GONE);
				// Clearing the group here keeps toClose from touching it and sends later close
				// requests straight to toClose.
				mCurPageGroup = null;
				mBgView.clearAnimation();
				mBgView.startAnimation(closeAnim);
			}
			@Override public void onAnimationRepeat(Animation animation) {
			}
		});
		mCurPageGroup.clearAnimation();
		mCurPageGroup.startAnimation(trAnim);
	}

	/**
	 * Hides the page, the background and the widget itself, then asks the presenter for the result
	 * for selDate, which is null after a dismissal, and passes it to the Callback if one is set.
	 */
	private void toClose(Calendar selDate) {
		if(null != mCurPageGroup) {
			mCurPageGroup.setVisibility(GONE);
		}
		mBgView.setVisibility(INVISIBLE);
		setVisibility(GONE);

		Bundle data = mCalendarPresenter.getResultData(selDate);
		if(null != mCallback) {
			mCallback.onClosed(data);
		}
	}

	public void show(Bundle reqParam) {
		// The widget becomes visible at once, but a page appears only after the presenter's
		// pre-show and show callbacks and the open animation.
		setVisibility(VISIBLE);
		mCalendarPresenter.reqShow(reqParam);
	}

	public void hide() {
		doCloseAnimation(null);
	}

	public boolean isShowing() {
		// Stays true from show until toClose, including while either animation runs.
		return getVisibility() == VISIBLE;
	}

	public void setCallback(Callback cb) {
		this.mCallback = cb;
	}

	MonthDescriptor toDescriptor(MonthInfo mInfo) {
		return new MonthDescriptor(mInfo.getMonth(), mInfo.getYear(), mInfo.getLabel());
	}

	List<List<MonthCellDescriptor>> toDescriptor(List<List<MonthCellInfo>> cells) {
		// The outer list holds a month's week rows; the result keeps the same shape and order.
		List<List<MonthCellDescriptor>> ret = new ArrayList<List<MonthCellDescriptor>>(cells.size());
		for(List<MonthCellInfo> cInfos : cells) {
			ArrayList<MonthCellDescriptor> cds = new ArrayList<MonthCellDescriptor>(cInfos.size());
			ret.add(cds);
			for(MonthCellInfo cInfo : cInfos) {
				// Every cell gets RangeState.NONE, so no date range is drawn.
				MonthCellDescriptor cd = new MonthCellDescriptor(cInfo.getDate(), cInfo.isCurrentMonth(), cInfo.isSelectable()
						, cInfo.isSelected(), cInfo.isToday(), cInfo.isOutday(), cInfo.isHighlighted(), cInfo.getValue()
						, MonthCellDescriptor.RangeState.NONE);
				cd.setHoliday(cInfo.isHoliday());
				cd.setHolidayname(cInfo.getHolidayname());
				cd.setLineHide(cInfo.isLineHide());
				cd.setDatevalue(cInfo.getDatevalue());
				cd.setItemprice(cInfo.getItemprice());
				cd.setReductionNum(cInfo.getReductionNum());
				cd.setRemaincount(cInfo.getRemaincount());
				cd.setStatus(cInfo.getStatus());
				cd.setWeekend(cInfo.isWeekend());
				cd.setWork(cInfo.isWork());
				cds.add(cd);
			}
		}
		return ret;
	}

	/**
	 * Backs the full page: one row per loaded month followed by a single footer that reports
	 * loading, error, more or done.
	 */
	private final class MonthListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int FOOTER_STATE_ERR = -1;
		private static final int FOOTER_STATE_LOADING = -2;
		private static final int FOOTER_STATE_NORMAL = 0;
		private static final int FOOTER_STATE_ALL_END = 1;

		private final ArrayList<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
		private ArrayList<List<List<MonthCellDescriptor>>> monthCells = new ArrayList<List<List<MonthCellDescriptor>>>();
		private String errMsg;
		/**
		 * Decides the footer text and whether a footer tap loads more months.
		 */
		int state = FOOTER_STATE_NORMAL;

		private void setState(int t) {
			state = t;
			notifyDataSetChanged();
		}

		void clear() {
			months.clear();
			monthCells.clear();
			notifyDataSetChanged();
		}

		void setError(String msg) {
			setState(FOOTER_STATE_ERR);
			errMsg = msg;
		}

		void setLoading() {
			setState(FOOTER_STATE_LOADING);
		}

		void addData(List<MonthInfo> mInfos, List<List<List<MonthCellInfo>>> mCells, boolean isAllEnd) {
			for(MonthInfo mInfo : mInfos) {
				months.add(toDescriptor(mInfo));
			}
			for(List<List<MonthCellInfo>> mCell : mCells) {
				monthCells.add(toDescriptor(mCell));
			}
			// A new batch replaces any loading or error state with either all-loaded or normal.
			state = isAllEnd ? FOOTER_STATE_ALL_END : FOOTER_STATE_NORMAL;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// The extra item is the footer, so an empty list still shows it.
			return months.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// The footer is the last position; with 3 months, positions 0 to 2 are months and 3 is
			// the footer, type 1.
			return position == months.size() ? 1 : 0;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			if(holder instanceof FooterViewHolder) {
				((FooterViewHolder)holder).bindData(position);
			} else if(holder instanceof MonthCellViewHolder) {
				((MonthCellViewHolder)holder).bindData(position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			return viewType == 1
					? new FooterViewHolder(mLayoutInflater.inflate(R.layout.calendar_list_footer_layout, parent, false))
					: new MonthCellViewHolder(MonthView.create(parent, mLayoutInflater, myCellClickedListener, false));
		}

		private final class MonthCellViewHolder extends RecyclerView.ViewHolder {

			MonthCellViewHolder(View itemV) {
				super(itemV);
			}

			void bindData(int pos) {
				MonthView mv = (MonthView)itemView;
				// months and monthCells are filled together in addData, so the same index selects
				// a month and its cells.
				mv.init(months.get(pos), monthCells.get(pos), MonthView.TYPE_NBOOK);
			}

		}

		private final class FooterViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
			TextView tvMsg;
			ProgressBar loadingBar;

			public FooterViewHolder(View itemV) {
				super(itemV);
				tvMsg = (TextView) itemV.findViewById(R.id.tv_msg);
				loadingBar = (ProgressBar) itemV.findViewById(R.id.pgr_loading);
				itemV.setOnClickListener(this);
			}

			public void bindData(int pos) {
				if(state == FOOTER_STATE_LOADING) {
					loadingBar.setVisibility(View.VISIBLE);
					tvMsg.setText("正在加载，请稍候...");
				} else {
					loadingBar.setVisibility(View.GONE);
					switch (state) {
						case FOOTER_STATE_NORMAL:
							tvMsg.setText("点击加载更多");
							break;
						case FOOTER_STATE_ALL_END:
							tvMsg.setText("已经全部加载完毕");
							break;
						case FOOTER_STATE_ERR:
							tvMsg.setText(errMsg);
							break;
					}
				}
			}

			@Override
			public void onClick(View v) {
				// A tap loads the next page in the normal state or retries after an error; it is
				// ignored while loading or once everything is loaded.
				if(state == FOOTER_STATE_NORMAL || state == FOOTER_STATE_ERR) {
					mCalendarPresenter.fetchNextFullPage();
				}
			}
		}
	}//MonthListViewAdapter

	public interface Callback {
		void onClosed(Bundle data);
	}
}
