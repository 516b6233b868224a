/*
 * Lets the user pick a date from a calendar shown in two forms: a compact page of months added
 * straight into a container, and a full page that lists months in a RecyclerView with a footer
 * that loads more. The presenter is built with myViewCallback in onCreate and started with the
 * launching intent's extras; it then calls back into that view to show pages, loading state or
 * errors. Every MonthView, compact or full, converts the presenter's MonthInfo and MonthCellInfo
 * data through toDescriptor and shares myCellClickedListener. A date the presenter accepts, or a
 * back press with null, goes through toFinish, which sets the result and closes the page.
 */
package com.sollavex.app.booking.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.booking.model.MonthCellInfo;
import com.sollavex.app.booking.model.MonthInfo;
import com.sollavex.app.booking.presenter.CalendarPresenterImpl;
import com.sollavex.app.booking.presenter.ICalendarPresenter;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * 日历选择页面，包含简略日历和详细日历两种展现。
 * </pre>
 */
public final class CalendarActivity_v1 extends BaseFragmentActivity {

    /**
     * Page group now on screen, either the compact or the full group, set by the onPreShow
     * callbacks; the open and close slides move it, and doCloseAnimation skips straight to
     * finishing when it is null.
     */
    private View mCurPageGroup;

    private RecyclerView mMonthListView;

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Presenters
    // ///////////////////////////////////////////////////////////////////////////
    private ICalendarPresenter mCalendarPresenter;

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Helper objects
    // ///////////////////////////////////////////////////////////////////////////
    private LayoutInflater mLayoutInflater;

    /**
     * Holds the full page's months plus one trailing footer row that shows load state and asks for
     * the next page.
     */
    private MonthListViewAdapter mMonthListAdapter;

    /**
     * Lets doOpenAnimation run its slide-in only on its first call.
     */
    private boolean mIsFirstShow = true;

    /**
     * Set in onDestroy; the view callbacks check it and return early, so results that arrive after
     * teardown never touch views.
     */
    private boolean mIsDestroyed;

    /**
     * Used by doOpenAnimation to post the slide-in instead of starting it inline.
     */
    private final DeferredHandler mHandler = new DeferredHandler();


    /**
     * Shared by compact-page MonthViews and full-list rows; turns the tapped cell's date into a
     * Calendar, and only when the presenter's checkSelect accepts it does the page finish with
     * that date, so rejected taps leave the page open.
     */
    private MonthView.Listener myCellClickedListener = new MonthView.Listener() {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            Calendar selDate = YcfDateUtilsEx.getCalendarInstance(cell.getDate());
            if (mCalendarPresenter.checkSelect(selDate)) {
                toFinish(selDate);
            }
        }
    };

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Entry methods and Lifecycle callbacks
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * 打开该页面的入口方法
     *
     * @param context         发起页面。
     * @param data             传给该页面的数据。
     * @param requestCode    请求码。
     */
    public static void startForResult(
            Activity context,
            Bundle data,
            int requestCode) {

        // The caller's bundle becomes the intent extras, which initPresenters later hands to the
        // presenter's init.
        Intent intent = new Intent(context, CalendarActivity_v1.class);
        intent.putExtras(data);

        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initPresenters, because presenter callbacks use
        // mMonthListAdapter, mMonthListView and views found by id.
        super.onCreate(savedInstanceState);

        // 初始化视图
        initViews();

        // 初始化Presenters和Models
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mCalendarPresenter.onDestroy();

        // From here on every view callback that checks this flag returns without doing anything.
        mIsDestroyed = true;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Init
    // ///////////////////////////////////////////////////////////////////////////
    private final void initViews() {
        // Cached so the compact page, list rows and footer all inflate through the same inflater.
        mLayoutInflater = LayoutInflater.from(this);

        setContentView(R.layout.activity_calendar_layout_v1);
        // -1 is MATCH_PARENT, so the window fills the screen in both width and height.
        getWindow().setLayout(-1, -1);

        mMonthListView = (RecyclerView) findViewById(R.id.full_monthcell_list);
        // Vertical list: each row is one MonthView, followed by a single footer row.
        mMonthListView.setLayoutManager(new LinearLayoutManager(this));
        mMonthListAdapter = new MonthListViewAdapter();
        mMonthListView.setAdapter(mMonthListAdapter);

        // 显示详细日历事件
        findViewById(R.id.show_full_page_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is made visible only by onShowCompactPage when more months remain, so
                // this tap is the way from the compact to the full page.
                showFirstFullPage();
            }
        });

        // 详细日历事件下的返回按钮
        findViewById(R.id.img_full_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 简介日历事件下的返回按钮
        findViewById(R.id.img_compact_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the presenter with a model and myViewCallback, runs its onCreate, then passes the
     * launching intent's extras to init.
     */
    private final void initPresenters() {
        // Init presenters
        mCalendarPresenter = new CalendarPresenterImpl(this, new CalendarModelImpl(this), myViewCallback);
        mCalendarPresenter.onCreate();

        // Load data
        Intent intent = getIntent();
        mCalendarPresenter.init(intent.getExtras());

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Switching pages
    // ///////////////////////////////////////////////////////////////////////////
    private final void showFirstFullPage() {
        // Hide compact page
        final View cpg = findViewById(R.id.compact_page_group);
        // Show full page
        final View fpg = findViewById(R.id.full_page_group);

        // Init animations in full case
        final Animation openAni = new AlphaAnimation(.01f, 1f);
        // The full group fades in over 850 ms, and only when that ends does it become visible and
        // the presenter fetch the first full page, so loading starts after the switch is done.
        openAni.setDuration(850);
        openAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fpg.setVisibility(View.VISIBLE);
                mCalendarPresenter.fetchFirstFullPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Start animations
        DeferredHandler handler = new DeferredHandler();
        // Chain started here: the compact group fades out over 850 ms, then it goes GONE and the
        // full group fades in over another 850 ms, so the first full-page fetch starts about 1.7 s
        // after the tap.
        handler.postIdle(new Runnable() {
            @Override
            public void run() {
                Animation closeAnim = new AlphaAnimation(1f, 0f);
                closeAnim.setDuration(850);
                closeAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cpg.setVisibility(View.GONE);
                        fpg.startAnimation(openAni);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                cpg.startAnimation(closeAnim);

                // 详细日历列表请求焦点
                mMonthListView.requestFocus();
            }
        });
    }

    /**
     * 关闭页面
     */
    @Override
    public void onBackPressed() {
        // Back passes a null date; if the presenter returns no bundle for null, no result is set
        // and the caller keeps the platform's default cancelled result.
        toFinish(null);
    }

    /**
     * Slides the current page group up from below over 250 ms and makes it visible as the slide
     * starts; the mIsFirstShow check means a second call does nothing.
     */
    private void doOpenAnimation() {
        if (mIsFirstShow) {
            mIsFirstShow = false;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Arguments are fromX, toX, fromY, toY: with a measured height of 600 px the
                    // group starts 600 px below its place and rises to 0.
                    Animation animation = new TranslateAnimation(
                            0.0f, 0.0f,
                            mCurPageGroup.getMeasuredHeight(), 0.0f);
                    animation.setDuration(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCurPageGroup.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // Stops any animation still running on the group so the new slide starts from
                    // its own first frame.
                    mCurPageGroup.clearAnimation();
                    mCurPageGroup.startAnimation(animation);
                }
            });
        }
    }

    /**
     * Slides the current group down by its own height over 250 ms, then hides it and finishes with
     * selDate; with no current group it finishes right away.
     */
    private void doCloseAnimation(final Calendar selDate) {
        if (mCurPageGroup == null) {
            toFinish(selDate);

        } else {
            Animation animation = new TranslateAnimation(
                    0.0f, 0.0f,
                    0.0f, mCurPageGroup.getMeasuredHeight());
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCurPageGroup.setVisibility(View.GONE);
                    // Clearing the field makes a later call skip the animation and finish
                    // directly.
                    mCurPageGroup = null;

                    toFinish(selDate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mCurPageGroup.clearAnimation();
            mCurPageGroup.startAnimation(animation);
        }
    }

    /**
     * The presenter turns the chosen date, or null, into the result bundle; RESULT_OK is set only
     * when that bundle is non-null, and the page finishes in both cases.
     */
    private void toFinish(Calendar selDate) {
        // Convert calendar date to a bundle
        Bundle data = mCalendarPresenter.getResultData(selDate);
        if (data != null) {
            Intent intent = new Intent();
            intent.putExtras(data);

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Copies month, year and label from MonthInfo into the calendar widget's MonthDescriptor.
     */
    MonthDescriptor toDescriptor(MonthInfo mInfo) {
        return new MonthDescriptor(
                mInfo.getMonth(),
                mInfo.getYear(),
                mInfo.getLabel());
    }

    /**
     * Converts a month's cells row by row, keeping the shape: 5 rows of 7 cells give 5 lists of 7
     * descriptors, and an empty input gives an empty list.
     */
    List<List<MonthCellDescriptor>> toDescriptor(List<List<MonthCellInfo>> cells) {
        List<List<MonthCellDescriptor>> ret = new ArrayList<>(cells.size());

        for(List<MonthCellInfo> cInfos: cells) {
            ArrayList<MonthCellDescriptor> cds = new ArrayList<>(cInfos.size());
            ret.add(cds);

            for(MonthCellInfo cInfo : cInfos) {
                // Range state is always NONE here.
                MonthCellDescriptor cd = new MonthCellDescriptor(
                        cInfo.getDate(),
                        cInfo.isCurrentMonth(),
                        cInfo.isSelectable(),
                        cInfo.isSelected(),
                        cInfo.isToday(),
                        cInfo.isOutday(),
                        cInfo.isHighlighted(),
                        cInfo.getValue(),
                        MonthCellDescriptor.RangeState.NONE);

                // These fields are not in the constructor, so each is copied with its setter after
                // construction.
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

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Data loading or fetching, view callbacks
    // ///////////////////////////////////////////////////////////////////////////
    private final ICalendarView myViewCallback = new ICalendarView() {
        @Override
        public void onShowToast(String content) {
            showToast(content);
        }

        @Override
        public void onShowMsgDlg(int dialogType, String title, String content) {
            if (mIsDestroyed) {
                return;
            }

            // Only dialog type -1 is handled: its content becomes the footer's error text in the
            // full list; every other type is ignored, and the title is unused.
            switch (dialogType) {
                case -1:
                    mMonthListAdapter.setError(content);
                    break;
            }
        }

        @Override
        public void onShowLoadingDlg(String title, String content) {
            if (mIsDestroyed) {
                return;
            }

            // Shows loading in the list footer; no hide step is needed because addData or setError
            // replace the footer state.
            mMonthListAdapter.setLoading();
        }

        @Override
        public void onHideLoadingDlg() {
            // Unused
        }

        @Override
        public void onPreShowFragment() {
            if (mIsDestroyed) {
                return;

            } else {
                // Makes the compact group current and visible, the same step as
                // onPreShowCompactPage.
                mCurPageGroup =  findViewById(R.id.compact_page_group);
                mCurPageGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowFragment(List<MonthInfo> mInfos, List<List<List<MonthCellInfo>>> monthCells) {
            if (mIsDestroyed) {
                return;
            }

            // Builds one MonthView per month and appends it to the compact container, pairing
            // mInfos.get(i) with monthCells.get(i), so monthCells needs at least as many entries
            // as mInfos; existing children are kept.
            ViewGroup container = (ViewGroup) findViewById(
                    R.id.compact_page_container);
            int monthSize = mInfos.size();
            for (int i = 0; i < monthSize; i++) {
                // Create
                MonthView monthView = MonthView.create(
                        container,
                        mLayoutInflater,
                        myCellClickedListener, false);

                // Init
                monthView.init(
                        toDescriptor(mInfos.get(i)),
                        toDescriptor(monthCells.get(i)),
                        MonthView.TYPE_NBOOK);

                // Show
                container.addView(monthView);
            }
        }

        @Override
        public void onPreShowCompactPage() {
            if (mIsDestroyed) {
                return;

            } else {
                mCurPageGroup =  findViewById(R.id.compact_page_group);
                mCurPageGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCompactPage(List<MonthInfo> mInfos,
                List<List<List<MonthCellInfo>>> monthCells, boolean isAllEnd) {

            if (mIsDestroyed) {
                return;
            }

            ViewGroup container = (ViewGroup) findViewById(
                    R.id.compact_page_container);
            int monthSize = mInfos.size();
            for (int i = 0; i < monthSize; i++) {
                // Create
                MonthView monthView = MonthView.create(
                        container,
                        mLayoutInflater,
                        myCellClickedListener, false);

                // Init
                monthView.init(
                        toDescriptor(mInfos.get(i)),
                        toDescriptor(monthCells.get(i)),
                        MonthView.TYPE_NBOOK);

                // Show
                container.addView(monthView);
            }

            // The bar that opens the full page appears only when the compact page has not shown
            // every month.
            if (!isAllEnd) {
                // Show bar
                findViewById(R.id.show_full_page_bar).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreShowFullPage() {
            if (mIsDestroyed) {
                return;

            } else {
                // Makes the full group current and visible before its data arrives.
                mCurPageGroup =  findViewById(R.id.full_page_group);
                mCurPageGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowFullPage(
                List<MonthInfo> mInfos,
                List<List<List<MonthCellInfo>>> monthCells,
                boolean isAllEnd) {

            if (mIsDestroyed) {
                return;
            }

            // Appends the new months to the list, then shows the list and hides the full page's
            // loading tip.
            mMonthListAdapter.addData(mInfos, monthCells, isAllEnd);

            mMonthListView.setVisibility(View.VISIBLE);
            findViewById(R.id.full_page_loading_tips).setVisibility(View.GONE);
        }
    };

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Adapters
    // ///////////////////////////////////////////////////////////////////////////
    private final class MonthListViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // ///////////////////////////////////////////////////////////////////////////
        // Code: ViewHolders
        // ///////////////////////////////////////////////////////////////////////////
        private final class MonthCellViewHolder extends RecyclerView.ViewHolder {
            /**
             * The item view is always the MonthView made in onCreateViewHolder for view type 0.
             */
            MonthCellViewHolder(View itemV) {
                super(itemV);
            }

            /**
             * Re-initialises the recycled MonthView with the month at pos; pos is always below
             * months.size() because that position takes the footer type.
             */
            void bindData(int pos) {
                MonthView mv = (MonthView)itemView;
                mv.init(
                        months.get(pos),
                        monthCells.get(pos),
                        MonthView.TYPE_NBOOK);
            }
        }

        /**
         * The whole footer row is clickable, with the click handled by onClick below.
         */
        private final class FooterViewHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvMsg;
            ProgressBar loadingBar;

            public FooterViewHolder(View itemV) {
                super(itemV);

                tvMsg = (TextView) itemV.findViewById(R.id.tv_msg);
                loadingBar = (ProgressBar)itemV.findViewById(R.id.pgr_loading);

                itemV.setOnClickListener(this);
            }

            /**
             * Loading shows the progress bar; every other state hides it and sets the message,
             * with the error state showing errMsg.
             */
            public void bindData(int pos) {
                if (state == FOOTER_STATE_LOADING) {
                    loadingBar.setVisibility(View.VISIBLE);
                    tvMsg.setText("正在加载，请稍候...");

                } else {
                    loadingBar.setVisibility(View.GONE);

                    switch (state) {
                        case FOOTER_STATE_NORMAL:
                            tvMsg.setText("点击加载更多");
                            break;
                        case FOOTER_STATE_ERR:
                            tvMsg.setText(errMsg);
                            break;
                        case FOOTER_STATE_ALL_END:
                            tvMsg.setText("已经全部加载完毕");
                            break;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Taps act only in the normal or error state; while loading or once all months are
                // in, they do nothing, so a page is not requested twice at once.
                if (state == FOOTER_STATE_NORMAL || state == FOOTER_STATE_ERR) {
                    mCalendarPresenter.fetchNextFullPage();
                }
            }
        }

        /**
         * Parallel to monthCells: index i of both lists describes the same month, and addData
         * appends to both.
         */
        private final ArrayList<MonthDescriptor> months = new ArrayList<>();

        private ArrayList<List<List<MonthCellDescriptor>>> monthCells = new ArrayList<>();

        // ///////////////////////////////////////////////////////////////////////////
        // Code: Footer view states
        // ///////////////////////////////////////////////////////////////////////////
        private static final int FOOTER_STATE_ERR = -1;
        private static final int FOOTER_STATE_NORMAL = 0;
        private static final int FOOTER_STATE_ALL_END = 1;
        private static final int FOOTER_STATE_LOADING = -2;

        /**
         * Starts in the normal state, so a footer shown before any data offers to load more.
         */
        int state = FOOTER_STATE_NORMAL;
        private String errMsg;

        /**
         * Rebinds every row, so the footer redraws with the new state.
         */
        private void setState(int t) {
            state = t;
            notifyDataSetChanged();
        }

        /**
         * Puts the footer in the error state; bindData then shows the stored msg.
         */
        void setError(String msg) {
            setState(FOOTER_STATE_ERR);
            errMsg = msg;
        }

        void setLoading() {
            setState(FOOTER_STATE_LOADING);
        }

        /**
         * Appends converted months and cells, then sets the footer from isAllEnd: with 3 months
         * shown and 2 added there are 5 months and 6 rows.
         */
        void addData(
                List<MonthInfo> mInfos,
                List<List<List<MonthCellInfo>>> mCells,
                boolean isAllEnd) {

            for(MonthInfo mInfo : mInfos) {
                this.months.add(toDescriptor(mInfo));
            }

            for(List<List<MonthCellInfo>> mCell : mCells) {
                this.monthCells.add(toDescriptor(mCell));
            }

            state = isAllEnd ? FOOTER_STATE_ALL_END : FOOTER_STATE_NORMAL;

            notifyDataSetChanged();
        }

        /**
         * An empty list still has one row, the footer.
         */
        @Override
        public int getItemCount() {
            // The last item is a footer
            return months.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the footer at position months.size(): with 5 months, position 5 is the
            // footer and 0 to 4 are months.
            return position == months.size() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder)holder).bindData(position);

            } else if (holder instanceof MonthCellViewHolder) {
                ((MonthCellViewHolder)holder).bindData(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup rootV, int viewType) {

            RecyclerView.ViewHolder vHolder;
            // Type 1 inflates the footer layout; type 0 creates a MonthView wired to the shared
            // cell listener.
            if (viewType == 1) {
                vHolder = new FooterViewHolder(
                        mLayoutInflater.inflate(
                                R.layout.calendar_list_footer_layout,rootV, false));

            } else {
                vHolder = new MonthCellViewHolder(
                        MonthView.create(
                                rootV,
                                mLayoutInflater,
                                myCellClickedListener, false));
            }

            return vHolder;
        }
    }
}
