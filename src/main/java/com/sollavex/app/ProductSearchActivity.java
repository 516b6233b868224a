/*
 * Runs a product search screen that switches between two fragments stacked in one container: a
 * default page that keeps a keyword history, and a result page. Both fragments are created once
 * with tags and found again by tag after recreation, and show/hide transactions switch between
 * them. A search can start from the search button, the Enter key, or a keyword carried in the path
 * of a promotion intent, and every route goes through toSearch, which hides the keyboard and hands
 * the keyword to the result fragment. Back navigation returns from the default page to the results
 * once a search has run; otherwise it leaves, first launching the main tab screen when this
 * activity is alone in the stack.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.fragment.SearchDefFragment;
import com.sollavex.app.fragment.SearchResultFragmentV2;
import com.sollavex.app.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProductSearchActivity extends BaseFragmentActivity implements View.OnClickListener,View.OnKeyListener
{
    private ClearEditText mEdKeyWord;
    private SearchDefFragment mDefFragment;
    private SearchResultFragmentV2 mResultFragment;
    /**
     * Stays true until toSearch runs once, even if that call had an empty keyword; onBackAction
     * uses it to decide whether there are results to go back to.
     */
    private boolean isNoneSearch = true;
    /**
     * Keyword decoded from a promotion link, kept in a field so the runnable queued in onCreate
     * can read it later.
     */
    private String mSearchKey;

    private void initview(){
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        mEdKeyWord = (ClearEditText) findViewById(R.id.edkeyword);
        mEdKeyWord.setOnKeyListener(this);
        // Whenever the keyword box gains focus, the default page comes back, so tapping the box
        // after a search hides the results.
        mEdKeyWord.setmFocusListener(new ClearEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if(hasFocus){
                    showDefPage();
                }
            }
        });
    }

    /**
     * Switches only when the default page is hidden, so repeated focus events don't commit
     * redundant transactions.
     */
    private void showDefPage(){
        if(mDefFragment.isHidden()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mResultFragment);
            ft.show(mDefFragment);
            ft.commit();
        }
    }

    /**
     * Looks the fragments up by tag first, because after the activity is recreated the
     * FragmentManager already holds both, and adding them again would put duplicates in the
     * container. Otherwise both are added to the same container with the result fragment hidden,
     * so the default page shows first.
     */
    private void initFragments(){
        FragmentManager fm = getSupportFragmentManager();
        mDefFragment = (SearchDefFragment) fm.findFragmentByTag("search_def");
        mResultFragment = (SearchResultFragmentV2) fm.findFragmentByTag("search_result");
        if(mDefFragment != null && mResultFragment != null){
            return;
        }
        mDefFragment = SearchDefFragment.newInstance();
        mResultFragment = SearchResultFragmentV2.newInstance();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.viewcontent, mResultFragment, "search_result");
        ft.add(R.id.viewcontent, mDefFragment, "search_def");
        ft.hide(mResultFragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productsearch_layout);
        initview();
        initFragments();
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null
                    && action.equals("android.intent.action.view.promotion"))
            {
                // The keyword is the URI path without its leading slash, URL-decoded as UTF-8; for
                // example, a path of /red%20shoes becomes red shoes.
                Uri uri = intent.getData();
                try
                {
                    mSearchKey = URLDecoder.decode(uri.getPath()
                            .substring(1), "UTF-8");
                    setSearchEditTextContent(mSearchKey);
                    // The search is queued through DeferredHandler.postIdle instead of running
                    // inline, so it happens after onCreate has returned rather than while the
                    // fragments from initFragments are still being committed.
                    DeferredHandler handler = new DeferredHandler();
                    handler.postIdle(new Runnable() {
                        @Override
                        public void run() {
                            toSearch(mSearchKey);
                        }
                    });
                } catch (UnsupportedEncodingException e) {

                }catch (Exception e){
                    showToast("\u65e0\u6548\u7684\u641c\u7d22\u5173\u952e\u5b57");
                }

            }else {
                // Without a promotion link, focus and the soft keyboard are requested 500 ms later
                // rather than during onCreate, giving the edit text time to be laid out first.
                Handler delayHandler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mEdKeyWord.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) mEdKeyWord.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mEdKeyWord, 0);
                    }
                };
                delayHandler.postDelayed(r, 500);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shared location client each time the screen resumes.
        YcfLocationClient.getInstance().updateLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackAction();
                break;
            case R.id.search_btn:
                //开始搜索流程
                toSearch(mEdKeyWord.getText().toString().trim());
                break;
        }
    }

    /**
     * Every exit through the back path comes here. It refreshes the history list first. If OsUtils
     * reports a stack count of 1, it starts MainTabActivity with CLEAR_TOP before finishing, so
     * backing out lands on the main tabs.
     */
    private void startMyTabActivity(){

        if(mDefFragment!=null){
            mDefFragment.updateHistoryList();
        }

        if(OsUtils.getActivityStackCount(ProductSearchActivity.this)==1){
            Intent start = new Intent(ProductSearchActivity.this,MainTabActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(start);
        }
        finish();
    }

    /**
     * Every search route ends here. isNoneSearch is cleared and the keyboard is hidden even for an
     * empty keyword, which only shows a tip and leaves the current page in place. Clearing focus
     * matters because a later focus gain is what brings the default page back.
     */
    public void toSearch(String keyword){
        isNoneSearch = false;
        UmengUtils.onEvent(this, "clickSearchButton");
        hideSoftInput(this);
        mEdKeyWord.clearFocus();
        if(TextUtils.isEmpty(keyword)){
            showToast(R.string.search_tip_msg);
        }else{//搜索时执行
            mResultFragment.doSearch(keyword);
            showResultPage();
        }
    }

    /**
     * Forwards a keyword to the default page's history. Does nothing while mDefFragment is still
     * null, before initFragments has run.
     */
    public void addHistory(String keyword){
        if(mDefFragment != null){
            mDefFragment.addHistoryKey(keyword);
        }
    }

    /**
     * Places the cursor after the last character. str must be non-null because its length is read.
     */
    public void setSearchEditTextContent(String str){
        mEdKeyWord.setText(str);
        mEdKeyWord.setSelection(str.length());
    }

    /**
     * Unlike showDefPage, this commits without checking, even when the results are already
     * visible.
     */
    private void showResultPage(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(mResultFragment);
        ft.hide(mDefFragment);
        ft.commit();
    }

    /**
     * Only the release of Enter starts a search and is consumed. Every other event, including the
     * Enter key-down, returns false, so the edit text still handles it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = true;
        if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_UP){
            toSearch(mEdKeyWord.getText().toString().trim());
        }else {
            flag = false;
        }
        return  flag;
    }

    /**
     * With no search yet, or with results already showing, the screen is left. After a search, if
     * focus has brought the default page back, this returns to the results instead of leaving.
     */
    private void onBackAction(){
        mEdKeyWord.clearFocus();
        if(isNoneSearch){
            startMyTabActivity();
        }else {
            if(mResultFragment.isVisible()){
                startMyTabActivity();
            }else {
                showResultPage();
            }
        }
    }

    /**
     * The hardware back key follows the same path as the back button in the layout.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }
}
