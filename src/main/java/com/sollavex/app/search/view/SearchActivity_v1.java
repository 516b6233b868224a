/*
 * Hosts a search screen that swaps two fragments in one container: a tip/history fragment and a
 * result fragment, shown and hidden in turn. Keystrokes in the search field go to a suggest
 * presenter, whose callback fills a SuggestView inside a drop-down anchored to the search bar.
 * Every search path (button, Enter key, suggestion, history, hotword) ends in toSearch, which
 * closes input UI and hands the query to the result fragment. onCreate must read the intent before
 * initview, initFragments and initPresenters, because the view setup uses initSearchKey and the
 * fragments use the location fields. While the drop-down animates, mIsDoingAnimation makes most
 * clicks and back presses do nothing.
 */
package com.sollavex.app.search.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.ThemeDetiaActivity;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.search.presenter.ISuggestPresenter;
import com.sollavex.app.search.presenter.SuggestPresenterImpl;
import com.sollavex.app.search.utils.SearchHistory;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.app.search.widget.SoftKeyBoardLayout;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.DropDownWidgetHelper;
import com.sollavex.app.widget.SuggestView;
import com.sollavex.model.entity.search.SearchHotwords;
import com.sollavex.model.entity.search.SuggestInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public final class SearchActivity_v1 extends BaseFragmentActivity {

    /**
     * The presenter receives this in initPresenters. onShow fills the list and opens the
     * drop-down, onUpdate only refreshes the rows and leaves the drop-down's visibility alone, and
     * the other two methods report or change the drop-down's state.
     */
    private final ISuggestView mySuggestViewCallback = new ISuggestView() {

        @Override
        public void onShow(List<SuggestInfo> list, List<String> highLights) {
            mSuggestView.update(list, highLights);
            mDropDownWidgetHelper.show(true);
        }

        @Override
        public void onUpdate(List<SuggestInfo> list, List<String> highLights) {
            mSuggestView.update(list, highLights);
        }

        @Override
        public boolean isDismissed() {
            return mDropDownWidgetHelper.isDismissed();
        }

        @Override
        public void onDismiss(boolean animate) {
            mDropDownWidgetHelper.dismiss(animate);
        }
    };

    private final static String EXTRA_LAT = "EXTRA_LAT";
    private final static String EXTRA_LNG = "EXTRA_LNG";
    private final static String EXTRA_STATISTICS = "EXTRA_STATISTICS";

    private ResultFragment_v1 mResultFragment;
    private SearchTipFragment mSearchTipFragment;
    private SoftKeyBoardLayout mSoftKeyBoardLayout;

    private DropDownWidgetHelper mDropDownWidgetHelper;
    private SuggestView mSuggestView;
    private ISuggestPresenter mSuggestPresenter;

    /**
     * Set and cleared by the DropDownWidgetHelper callback at animation start and end, so it is
     * true only while the drop-down is animating.
     */
    private boolean mIsDoingAnimation;
    private String initSearchKey;

    /**
     * True when the launch intent carried either coordinate extra; then lat and lng are passed to
     * the result fragment.
     */
    private boolean fixLocation = false;
    /**
     * Set when the result fragment searches right after init. In that case both back paths call
     * finish() at once instead of returning to the tip fragment.
     */
    private boolean backRightNow = false;

    private boolean mClickOnHistoryKeyword = false; //是否点击过历史关键字
    /**
     * Set when a suggestion starts a search. The back button then re-requests suggestions for the
     * current text, and showHistoryFrg clears the flag together with the history flag.
     */
    private boolean mClickOnSuggestKeyword = false;

    private String lat;
    private String lng;

    private ClearEditText mEtKeyWord;

    /**
     * Defaults to 0 when the intent has no statistics extra. It is passed to both fragments and to
     * every StatisticsClient event.
     */
    private long pageId;

    /**
     * @param context
     * @param pageid 页面id
     */
    public static void start(Context context, long pageid) {
        Intent intent = new Intent(context, SearchActivity_v1.class);
        intent.putExtra(EXTRA_STATISTICS, pageid);
        context.startActivity(intent);
    }

    /**
     * Having either extra is enough to set fixLocation in onCreate, even when its value is null.
     */
    public static void start(Context context, String lat, String lng, long pageId) {
        final Intent intent = new Intent(context, SearchActivity_v1.class);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        intent.putExtra(EXTRA_STATISTICS, pageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);// 不恢复旧的Fragment,由initFragments新建
        Intent intent = getIntent();

        pageId = intent.getLongExtra(EXTRA_STATISTICS, 0);

        if (intent != null) {
            if (intent.hasExtra(EXTRA_LAT) || intent.hasExtra(EXTRA_LNG)) {
                lat = intent.getStringExtra(EXTRA_LAT);
                lng = intent.getStringExtra(EXTRA_LNG);
                fixLocation = true;
            }
            String action = intent.getAction();
            // For this action the search key is the data URI's path without its first character,
            // URL-decoded as UTF-8. A null URI or an empty path throws and falls into the generic
            // catch, which shows a toast and leaves initSearchKey null.
            if (action != null && action.equals("android.intent.action.view.promotion")) {
                Uri uri = intent.getData();
                try {
                    initSearchKey = URLDecoder.decode(uri.getPath().substring(1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (Exception e) {
                    showToast("无效的搜索关键字");
                }
            }
        }
        initview();
        initFragments();
        initPresenters();
    }

    private void initview() {
        setContentView(R.layout.activity_search_layout_v1);

        mSoftKeyBoardLayout = (SoftKeyBoardLayout) findViewById(R.id.root_layout);
        mSoftKeyBoardLayout.setOnSoftKeyBoardToggleListener(new SoftKeyBoardLayout.OnSoftKeyBoardToggleListener() {
            @Override
            public void toggle(boolean up) {
                // Only the keyboard-closed event matters; opening the keyboard does nothing here.
                if (!up) {
                    hidePopView();
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backRightNow) {
                    finish();
                    return;
                }
                if (mIsDoingAnimation) {
                    return;
                }
                // With results showing, the button closes any open selector without animation and
                // returns to the tip fragment. onBackPressed differs: it goes back only when no
                // selector was open.
                if (mResultFragment.isVisible()) {

                    mResultFragment.dismissSelectorViewIfShown(false);

                    // 当点击过联想关键字时, 再次显示suggest(仅当输入框有关键字)
                    String curKey = mEtKeyWord.getText().toString().trim();

                    if (mClickOnSuggestKeyword && !TextUtils.isEmpty(curKey)) {
                        mSuggestPresenter.forceInput(curKey);
                    }

                    showHistoryFrg();

                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsDoingAnimation) {
                    return;
                }
                String key = mEtKeyWord.getText().toString().trim();
                // A catId of -1 means no category. The history item uses the trimmed key as both
                // title and search key.
                toSearch(key, -1, SearchHistory.Item.createSearchHistory(key, key, -1));
            }
        });

        mEtKeyWord = (ClearEditText) findViewById(R.id.et_keyword);
        // The text is set here, before the text listener below is registered, so the initial key
        // is not sent to the presenter, which does not exist until initPresenters runs.
        if (initSearchKey != null) {
            mEtKeyWord.setText(initSearchKey);
        }
        mEtKeyWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                boolean bEnterKey = false;
                // 66 is KeyEvent.KEYCODE_ENTER. Only ACTION_UP searches, so one press gives one
                // search. True is returned only for that event, and all other key events pass on.
                if (66 == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    String key = mEtKeyWord.getText().toString().trim();
                    toSearch(key, -1, SearchHistory.Item.createSearchHistory(key, key, -1));
                    bEnterKey = true;
                }
                return bEnterKey;
            }
        });
        final Context activity = this;
        mEtKeyWord.setmFocusListener(new ClearEditText.OnFocusChangeListener() {
            // The first focus gain, which may come from the delayed keyboard runnable in
            // initFragments, is not counted; each later gain fires statistics event 10.
            boolean firstFocus = true;

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the field while results are shown clears the text, and the text
                    // listener then passes an empty string to the presenter.
                    if (mResultFragment.isVisible()) {
                        mResultFragment.dismissSelectorViewIfShown(false);
                        mEtKeyWord.setText("");
                    }

                    showHistoryFrg();
                    if (firstFocus) {
                        firstFocus = false;
                    } else {
                        SearchStatisticsUtils.onEvent_10(activity);
                    }
                    showPopView();
                } else {
                    hidePopView();
                    hideSoftInput(SearchActivity_v1.this);
                }
            }
        });
        mEtKeyWord.setmTextChangerListener(new ClearEditText.MyTextWatcher() {
            @Override
            public void onTextChanger(CharSequence s) {
                // Each change sends the text plus whether it came from a history or hotword click.
                // Those clicks call setText, which also fires this listener.
                mSuggestPresenter.input(s.toString(), mClickOnHistoryKeyword);
            }
        });
        mEtKeyWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPopView();
                return false;
            }
        });

        //联想
        mSuggestView = new SuggestView(this);
        mSuggestView.setCallback(new SuggestView.Callback() {
            @Override
            public void onItemClicked(SuggestInfo item) {
                if (mIsDoingAnimation) {
                    return;
                }
                // Direct 1 opens the product, saves a product entry to search history and
                // refreshes the tip fragment's list. Any other value runs a keyword search
                // filtered by category. Example: keyword "x" with catId 3 whose tag name is "Y"
                // saves the history title "x Y" but still searches for "x".
                if (item.getDirect() == 1) {
                    HotelDetailActivity.startActivityWithIdentity(activity, item.getProductId(), item.getLinkId(),
                            mSuggestPresenter.getIdentity(), 8L);
                    SearchHistory his = new SearchHistory(activity);
                    his.saveHistory(SearchHistory.Item.createProductHistory(item.getText(), item.getProductId(),
                            item.getLinkId(),
                            mSuggestPresenter.getIdentity()));
                    updateSearchHistory();
                } else {
                    int catId = item.getCategory();
                    String title = item.getKeyWord();
                    if (catId > 0) {
                        title += " "
                                + TagManager.getInstance().idToName(catId);
                    }
                    mClickOnSuggestKeyword = true;
                    toSearch(item.getKeyWord(), catId, SearchHistory.Item.createSearchHistory(title, item.getKeyWord(),
                            catId));
                }
                // The label joins keyword, product id and text with "?". It is logged for both
                // branches, including product jumps.
                StatisticsClient.getInstance().onEvent(8L, pageId,
                        103L, 0L,
                        item.getKeyWord() + "?" + item.getProductId() + "?" + item.getText());
                SearchStatisticsUtils.onEvent_7(activity, mSuggestPresenter.getIdentity(), item.getKeyWord());
            }

            @Override
            public void onTouchList() {
                hideSoftInput(SearchActivity_v1.this);
                hidePopView();
            }
        });
        // The drop-down lives in the root layout and hangs from the search bar; the SuggestView
        // built above is its content.
        mDropDownWidgetHelper = new DropDownWidgetHelper((RelativeLayout) findViewById(R.id.root_layout));
        mDropDownWidgetHelper.setAnchor(findViewById(R.id.search_bar));
        mDropDownWidgetHelper.setContentView(mSuggestView);
        mDropDownWidgetHelper.setDropDownBg(getResources().getColor(R.color.background_color));
        mDropDownWidgetHelper.setCallback(new DropDownWidgetHelper.Callback() {
            @Override
            public void onAnimationStart() {
                mIsDoingAnimation = true;
            }

            @Override
            public void onAnimationEnd() {
                mIsDoingAnimation = false;
            }

            @Override
            public void onClickedOutside() {
                if (mIsDoingAnimation) {
                    return;
                }
                mDropDownWidgetHelper.dismiss(true);
                hideSoftInput(SearchActivity_v1.this);
            }
        });
    }

    private void initFragments() {
        mResultFragment = ResultFragment_v1.newInstance(pageId);
        mSearchTipFragment = SearchTipFragment.newInstance(pageId);
        mResultFragment.setInitSearchKey(initSearchKey);

        if (fixLocation) {
            mResultFragment.setFixLocation(lat, lng);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.viewcontent, mResultFragment);
        ft.add(R.id.viewcontent, mSearchTipFragment);
        // When the result fragment will search at once, the tip fragment is hidden and back exits
        // directly. Otherwise the results stay hidden, and focus plus the soft keyboard are
        // requested 500 ms later through a Handler.
        if (mResultFragment.shouldStartSearchAfterInit()) {
            ft.hide(mSearchTipFragment);
            backRightNow = true;
        } else {
            ft.hide(mResultFragment);

            Handler delayHandler = new Handler();
            Runnable showKeyboard = new Runnable() {

                @Override
                public void run() {
                    mEtKeyWord.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtKeyWord, 0);
                }
            };
            delayHandler.postDelayed(showKeyboard, 500);
        }
        ft.commit();
    }

    private void initPresenters() {
        mSuggestPresenter = new SuggestPresenterImpl(this);
        mSuggestPresenter.onCreate();
        mSuggestPresenter.setCallback(mySuggestViewCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the anchor and the suggest callback before the presenter's onDestroy, so the
        // presenter is no longer linked to this activity's views.
        mDropDownWidgetHelper.setAnchor(null);

        mSuggestPresenter.setCallback(null);
        mSuggestPresenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YcfLocationClient.getInstance().updateLocation();
    }

    @Override
    public void onBackPressed() {
        if (backRightNow) {
            finish();
            return;
        }
        if (mIsDoingAnimation) {
            return;
        }
        if (mResultFragment.isVisible()) {
            if (!mResultFragment.dismissSelectorViewIfShown(true)) {
                showHistoryFrg();
            }
        } else {
            if (!mDropDownWidgetHelper.isDismissed()) {
                mDropDownWidgetHelper.dismiss(true);
            } else {
                startMyTabActivity();
            }
        }
    }

    public void clickOnHistoryKeyword(final String keyword) {
    }

    /**
     * Direct 0 re-runs the stored key and category with no history item passed on; an empty key is
     * ignored. Direct 1 reopens the saved product, and other values do nothing.
     */
    public void clickOnHistoryKeyword(final SearchHistory.Item item) {
        if (mIsDoingAnimation) {
            return;
        }
        if (item.direct == 0) {
            if (!TextUtils.isEmpty(item.searchKey)) {
                mClickOnHistoryKeyword = true;
                mEtKeyWord.setText(item.searchKey);
                toSearch(item.searchKey, item.catId, null);
            }
        } else if (item.direct == 1) {
            HotelDetailActivity.startActivityWithIdentity(this, item.productId, item.linkId, item.identity,
                    8L);
        }
    }

    /**
     * The statistics label is direct + 1 joined to the hotword, so direct 2 with hotword "w" logs
     * "3?w". Direct 0 searches, 1 opens a product, 2 opens a topic, and other values are only
     * logged.
     */
    public void clickOnHotword(SearchHotwords.Item item) {
        if (mIsDoingAnimation) {
            return;
        }
        int direct = item.getDirect();
        StatisticsClient.getInstance().onEvent(8L, pageId,
                20L,
                0L, (direct + 1) + "?" + item.getHotword());
        if (direct == 0) {
            String key = item.getHotword();
            if (!TextUtils.isEmpty(key)) {
                mClickOnHistoryKeyword = true;
                mEtKeyWord.setText(key);
                toSearch(key, -1, SearchHistory.Item.createSearchHistory(key, key, -1));
            }
        } else if (direct == 1) {
            HotelDetailActivity.startActivityWithSingleID(this, item.getProductid(), item.getLinkid(),
                    8L);
        } else if (direct == 2) {
            ThemeDetiaActivity.startMe(this, item.getTopicid());
        }
    }

    /**
     * Acts only when the tip fragment is hidden, so repeated calls commit no extra transactions.
     * Returning to tips resets both click flags.
     */
    private void showHistoryFrg() {
        if (mSearchTipFragment.isHidden()) {
            mClickOnHistoryKeyword = false;
            mClickOnSuggestKeyword = false;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mResultFragment);
            ft.show(mSearchTipFragment);

            ft.commit();
        }
    }

    private void showPopView() {

    }

    private void hidePopView() {

    }

    /**
     * When OsUtils reports a stack count of 1, the main tab activity is started with CLEAR_TOP
     * before this one finishes.
     */
    private void startMyTabActivity() {
        if (OsUtils.getActivityStackCount(this) == 1) {
            Intent start = new Intent(this, MainTabActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(start);
        }
        finish();
    }

    /**
     * This is the shared path for every search. An empty keyword only shows a hint toast. Clearing
     * focus here also fires the focus listener's hasFocus=false branch. The drop-down is dismissed
     * before the result fragment is shown and asked to search.
     */
    private void toSearch(final String keyword, int catId, SearchHistory.Item item) {
        hidePopView();
        if (mIsDoingAnimation) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.search_tip_msg);
        } else {
            UmengUtils.onEvent(this, "clickSearchButton");
            hideSoftInput(this);
            mEtKeyWord.clearFocus();
            mDropDownWidgetHelper.dismiss(true);
            showResultFrg();
            StatisticsClient.getInstance().onEvent(8L, pageId,
                    16L,
                    1L, keyword);
            mResultFragment.doSearch(keyword, catId, item);
        }
    }

    /**
     * Public so other screens can refresh the history list. The null check covers calls made
     * before initFragments has created the tip fragment.
     */
    public void updateSearchHistory() {
        if (mSearchTipFragment != null) {
            mSearchTipFragment.updateSearchHistory();
        }
    }

    /**
     * Unlike showHistoryFrg, this shows the results and hides the tips without checking their
     * current state, and it leaves both click flags unchanged.
     */
    private void showResultFrg() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(mResultFragment);
        ft.hide(mSearchTipFragment);

        ft.commit();
    }
}
