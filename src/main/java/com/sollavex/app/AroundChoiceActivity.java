/*
 * Shows a city picker made of a header grid of nearby cities, supplied by the caller, above an
 * alphabetical city list with a touch letter bar. The city list comes from a 30-minute file cache
 * when that cache is not empty, otherwise from the network. Network JSON is parsed on the
 * background handler and written to that cache and to a permanent one. Background work ends by
 * posting message 17767 to the UI handler, which fills the adapters and builds the letter bar.
 * Choosing a city from either the grid or the list opens the nearby-products screen for it and
 * closes this one.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sollavex.app.adapter.AreaGridAdapter;
import com.sollavex.app.adapter.AreaLetterListAdapter;
import com.sollavex.app.business.impl.AreaChoiceHandler;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.entity.AreaListElement;
import com.sollavex.app.entity.areas.AreasInfo;
import com.sollavex.app.entity.areas.AreasInfo.Cities;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.FileCacherOperator;
import com.sollavex.app.widget.OrderSetGridView;
import com.sollavex.app.widget.SlideBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AroundChoiceActivity extends BaseWorkerFragmentActivity implements AreaLetterListAdapter.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 1,800,000 ms is 30 minutes, the validity period set on mCacher; mPermanentCacher is given
     * none.
     */
    private static final long LIST_CACHE_EFFICACIOUS_TIME = 1800000L;
    public static final String STATIC_AREA_LIST = "static_areaList";
    /**
     * MSG_FLOAT_LATER hides the floating letter, MSG_LOAD_CACHE and MSG_JUST_LOAD_CACHE fill
     * mCities on the background handler, and MSG_BAD_NET shows the retry view.
     */
    private static final int MSG_FLOAT_LATER = 0x0100;
    private static final int MSG_JUST_LOAD_CACHE = 0x0101;
    private static final int MSG_BAD_NET = 0x0103;
    private static final int MSG_LOAD_CACHE = 0x99;

    /**
     * Replaced in onCreate by the Intent extra; the header grid and type 2 clicks both index into
     * it.
     */
    private List<Cities> aroundCities = new ArrayList<>();

    private ListView mLvCity;

    private LinearLayout mVSlideBarField;
    private TextView mTvFloatLatter;
    private View mVLoad;
    private View mVBadNet;
    private SlideBarView mSlideBar;
    private AreaLetterListAdapter mAreaAdapter;

    private FileCacherOperator<AreasInfo.Cities> mCacher;
    private FileCacherOperator<AreasInfo.Cities> mPermanentCacher;
    private AreaGridAdapter mHotAdapter;
    private AreaChoiceHandler mChoice;

    private OrderSetGridView mGvHot;
    private View mVHot;

    private View mLayoutHeader;

    /**
     * Written on the background handler and read on the UI handler once 17767 has been posted.
     */
    private List<Cities> mCities;
    private View mVContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_choice);
        mAreaAdapter = new AreaLetterListAdapter(this);
        mCacher = new FileCacherOperator<>(this, AreasInfo.Cities.class, "areaList", null);
        mCacher.setmEfficaciousTime(LIST_CACHE_EFFICACIOUS_TIME);
        mPermanentCacher = new FileCacherOperator<>(this, AreasInfo.Cities.class, STATIC_AREA_LIST,
                null);
        mChoice=new AreaChoiceHandler();
        // The extra is put there by startAroundActivity.
        aroundCities = (List<Cities>) getIntent().getSerializableExtra("cityinfo");
        // A non-empty cache is read without a network call; an empty one triggers the request.
        if(mCacher.isEmpty()){
            loadData();
        }else{
            sendEmptyBackgroundMessage(MSG_JUST_LOAD_CACHE);
        }
        initViews();
    }

    //周边
    public static void startAroundActivity(Context context, List<Cities> aroundCities) {
        Intent intent = new Intent(context, AroundChoiceActivity.class);
        // Cast to Serializable so the list fits putExtra; onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra("cityinfo", (Serializable) aroundCities);
        context.startActivity(intent);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.text_title)).setText(R.string.area_list);
        findViewById(R.id.title_back).setOnClickListener(this);

        mVContent = findViewById(R.id.v_content);
        mVSlideBarField = (LinearLayout) findViewById(R.id.field_slidbar);
        mTvFloatLatter = (TextView) findViewById(R.id.tv_float_letter);
        mVLoad = findViewById(R.id.v_load);
        mVBadNet = findViewById(R.id.v_badnet);
        mVBadNet.setOnClickListener(this);

        mLayoutHeader = View.inflate(this, R.layout.header_around, null);
        mLayoutHeader.findViewById(R.id.area_tg_v).setVisibility(View.GONE);
        mVHot = mLayoutHeader.findViewById(R.id.layout_city_hot);
        mGvHot = (OrderSetGridView) mVHot.findViewById(R.id.gv_provice);
        mGvHot.setNumColumns(4);

        // The right margin is 2.0 converted through UIHelper.px2sp; setMargins leaves the grid
        // alone if its params carry no margins.
        setMargins(mGvHot, 0, 0, UIHelper.px2sp(this, 2.0f), 0);

        mLvCity = (ListView) findViewById(R.id.lv_arers);
        // Added as a non-selectable header at list position 0, so adapter row n sits at list
        // position n + 1.
        mLvCity.addHeaderView(mLayoutHeader,null,false);
        mAreaAdapter.setOnItemClickListener(this);
        mLvCity.setAdapter(mAreaAdapter);
    }

    public void setMargins(View v, int l, int t, int r, int b) {
        // Only MarginLayoutParams can hold margins; for other params nothing changes, and
        // requestLayout applies the new values.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    private void initSlidBar(List<String> letters) {
        // Built once per 17767 message and added to mVSlideBarField with full width and height.
        mSlideBar = new SlideBarView(this, letters);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mVSlideBarField.addView(mSlideBar, params);

        mSlideBar.setOnTouchLetterChangeListenner(new SlideBarView.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String s) {
                // The two nearby entries are not echoed in the floating letter, which keeps
                // showing the last letter touched.
                if (!"周".equals(s) && !"边".equals(s)) {
                    mTvFloatLatter.setText(s);
                }
                if (isTouched) {
                    // 显示浮动字母
                    mTvFloatLatter.setVisibility(View.VISIBLE);
                    // A letter at title index n scrolls to n + 1 to skip the header, e.g. index 0
                    // selects position 1; a string equal to R.string.arround_area scrolls to the
                    // header instead.
                    int position = mAreaAdapter.getmTitles().indexOf(s);
                    if (position != -1) {
                        mLvCity.setSelection(position+1);
                    }else if(s.equals(getString(R.string.arround_area))){
                        mLvCity.setSelection(0);
                    }
                } else {
                    // On release the floating letter is hidden 100 ms later through
                    // MSG_FLOAT_LATER.
                    sendEmptyUiMessageDelayed(MSG_FLOAT_LATER, 100L);
                }
            }
        });
    }


    private void loadData(){
        APIRestClient.getCityList(this, mDataResponseHandler);
    }

    private TextHttpResponseHandler mDataResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            mVBadNet.setVisibility(View.GONE);
            mVLoad.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Parsing moves to the background handler, with the raw response string carried as
            // msg.obj.
            sendBackgroundMessage(Message.obtain(mBackgroundHandler, MSG_LOAD_CACHE, responseString));
        }

        @Override
        public void onFailure(int i, Header[] headers, String s,
                              Throwable throwable) {
            // Only the retry view is shown here; onFinish still hides the loading view.
            mVBadNet.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            mVLoad.setVisibility(View.GONE);
        }
    };

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_CACHE:
                AreasInfo areaInfo = null;
                Gson gson = new Gson();
                // Any parse exception is swallowed, leaving areaInfo null so the check below posts
                // MSG_BAD_NET.
                try {
                    String temp = (String) msg.obj;
                    areaInfo = gson.fromJson(temp, AreasInfo.class);
                } catch (Exception e) {
                }
                if (null == areaInfo || areaInfo.getData() == null) {
                    sendEmptyUiMessage(MSG_BAD_NET);
                    return;
                }
                // Only the position-city list is kept, saved to both caches before the UI is told
                // to render.
                mCities = areaInfo.getData().getPositionCity();
                mCacher.saveList(mCities);
                mPermanentCacher.saveList(mCities);

                sendEmptyUiMessage(17767);
                break;
            case MSG_JUST_LOAD_CACHE:
                // Reads the list back from the 30-minute cache.
                mCities = mCacher.getList();
                sendEmptyUiMessage(17767);
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 17767:
                // 填充展示数据
                { mChoice.prepareList(mCities, mAreaAdapter);
                List<String> temp = new ArrayList<>();
                temp.add("周");
                temp.add("边");
                temp.addAll(mChoice.getmLetters());

                mAreaAdapter.notifyDataSetChanged();

                initSlidBar(temp);
                // The grid shows the result of mChoice.complement(aroundCities, 4), and its clicks
                // arrive at onItemClick(int, int).
                mHotAdapter = new AreaGridAdapter(this,mChoice.complement(aroundCities,4),2,4);
                mHotAdapter.setOnItemClickListener(this);
                mGvHot.setAdapter(mHotAdapter);

                mVContent.setVisibility(View.VISIBLE);

                // The nearby section and tv_tag_empty are shown only when the caller passed at
                // least one nearby city.
                if (aroundCities.size() != 0) {
                    mVHot.setVisibility(View.VISIBLE);
                    ((TextView) mVHot.findViewById(R.id.tv_second_title)).setText(R.string.arround_city);
                    findViewById(R.id.tv_tag_empty).setVisibility(View.VISIBLE);
                }}break;
            case MSG_FLOAT_LATER:
                mTvFloatLatter.setVisibility(View.GONE);
                break;
            case MSG_BAD_NET:
                mVBadNet.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onItemClick(int position, int type) {
        AreasInfo.Cities city=null;
        // 2: 周边城市网格，3: 字母列表项
        switch (type){
            // Type 2 comes from the grid and indexes aroundCities; type 3 comes from the letter
            // list and reads the adapter item. Any other type leaves city null, which selected
            // ignores.
            case 2:city=aroundCities.get(position);break;
            case 3:AreaListElement element= (AreaListElement) mAreaAdapter.getItem(position);city=element.getCity();break;
        }
        selected(city);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void selected(AreasInfo.Cities city){
        // Cities with an empty or null name are ignored; otherwise the name, city code and 35L go
        // to CityNearbyProductsActivity_v1.start before this screen finishes.
        if (city!=null && !TextUtils.isEmpty(city.getName())) {
            CityNearbyProductsActivity_v1.start(this, city.getName(), city.getCityCode(), 35L);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_badnet:
                loadData();
                break;
            case R.id.title_back:
                // The title-bar back button goes through the same path as the system back key.
                onBackPressed();
                break;
        }
    }
}
