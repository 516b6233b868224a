/*
 * Shows a weather forecast screen for one city. The static starters put the city name, product id
 * and scenic name into the launching Intent. onCreate reads those extras, binds the views and asks
 * the presenter for data. The presenter then answers through the IWeatherView methods, which
 * switch between the loading, success, empty and error panels and fill in today's header and the
 * rows for the following days. The order in onCreate matters: the layout must be set before views
 * are looked up, and the extras must be read before the request that uses them.
 */
package com.sollavex.app.sceinc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.sceinc.presenter.IWeatherPresenter;
import com.sollavex.app.sceinc.presenter.WeatherPresenterImpl;

import java.util.Date;
import java.util.List;

public final class WeatherDetailActivity extends BaseFragmentActivity implements View.OnClickListener, IWeatherView {
    /**
     * Extra keys shared by startWeatherDetailActivity, which writes them, and getIntentData, which
     * reads them.
     */
    public static final String TAG_CITYNAME = "cityName";
    public static final String TAG_PRODUCTID = "productId";
    public static final String TAG_SCENICNAME = "scenicName";

    private String mCityName;
    /**
     * Stays 0 when the three-argument starter is used or the extra is absent.
     */
    private long mProductId;
    private String mScenicName;

    private TextView mTvCity;
    private TextView mTvTemp;
    private TextView mTvDate;
    private ImageView mIvIcon;
    private TextView mTvDes;

    private LinearLayout mContentListView;

    private IWeatherPresenter mWeatherPresenterImpl;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;


    /**
     * Convenience overload that passes 0 as the product id.
     */
    public static void startWeatherDetailActivity(Context context, String cityName, String scenicName) {
        startWeatherDetailActivity(context, 0, cityName, scenicName);
    }

    public static void startWeatherDetailActivity(Context context, long productId, String cityName, String scenicName) {
        Intent intent = new Intent(context, WeatherDetailActivity.class);
        intent.putExtra(TAG_CITYNAME, cityName);
        intent.putExtra(TAG_PRODUCTID, productId);
        intent.putExtra(TAG_SCENICNAME, scenicName);
        context.startActivity(intent);
    }

    /**
     * A missing long extra falls back to 0; missing string extras come back as null.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mCityName = intent.getStringExtra(TAG_CITYNAME);
        mProductId = intent.getLongExtra(TAG_PRODUCTID, 0);
        mScenicName = intent.getStringExtra(TAG_SCENICNAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because every findViewById call relies on this layout.
        setContentView(R.layout.activity_weather_detail);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mWeatherPresenterImpl = new WeatherPresenterImpl(this, this);
        // The presenter is initialised before any request; onDestroy pairs with this call.
        mWeatherPresenterImpl.onCreate();
        // getIntentData and initView must run before getWeatherDate, because the request uses
        // mProductId and mCityName.
        getIntentData();
        initView();
        getWeatherDate();
    }

    /**
     * Used both on first load and when the empty_badnet panel is tapped. It switches to the
     * loading panel before asking the presenter again.
     */
    private void getWeatherDate() {
        showLoadingView();
        mWeatherPresenterImpl.getWeatherData(mProductId, mCityName);
    }


    private void initView() {
        TextView titleTex = ((TextView) findViewById(R.id.text_title));
        titleTex.setText(mScenicName);
        findViewById(R.id.title_back).setOnClickListener(this);
        // empty_badnet acts as the retry button, handled in onClick.
        findViewById(R.id.empty_badnet).setOnClickListener(this);
        mTvCity = (TextView) findViewById(R.id.cityname);
        mTvTemp = (TextView) findViewById(R.id.temp);
        mTvDate = (TextView) findViewById(R.id.date);
        mIvIcon = (ImageView) findViewById(R.id.icon);
        mTvDes = (TextView) findViewById(R.id.rain);
        mContentListView = ((LinearLayout) findViewById(R.id.weather_comp_info_list));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeatherPresenterImpl.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.empty_badnet:
                getWeatherDate();
                break;
        }
    }


    /**
     * Each show* method leaves exactly one of loading_view, load_failed and empty_badnet visible.
     * On success none of them are; weather_container and weather_comp_copy appear instead.
     */
    @Override
    public void showLoadingView() {
        findViewById(R.id.weather_container).setVisibility(View.GONE);
        findViewById(R.id.weather_comp_copy).setVisibility(View.GONE);
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.empty_badnet).setVisibility(View.GONE);
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccessView() {
        findViewById(R.id.weather_container).setVisibility(View.VISIBLE);
        findViewById(R.id.weather_comp_copy).setVisibility(View.VISIBLE);
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.empty_badnet).setVisibility(View.GONE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        findViewById(R.id.weather_container).setVisibility(View.GONE);
        findViewById(R.id.weather_comp_copy).setVisibility(View.GONE);
        findViewById(R.id.empty_badnet).setVisibility(View.GONE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.load_failed).setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorView() {
        findViewById(R.id.weather_container).setVisibility(View.GONE);
        findViewById(R.id.weather_comp_copy).setVisibility(View.GONE);
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.empty_badnet).setVisibility(View.VISIBLE);
    }

    @Override
    public void showTodayView(WeatherInfoBaidu.CityWeather cityWeather, WeatherInfoBaidu.OneDayWeather todayWeather) {
        String temp = Utilites.formatTemperature(todayWeather.getTemperature());
        setTextBeforeCheckNull(mTvCity, cityWeather.getCurrentCity());
        setTextBeforeCheckNull(mTvTemp, temp);
        setTextBeforeCheckNull(mTvDate, "今日" + Utilites.patternDate(
                "MM月dd日", new Date()));
        // Per mOptions, the icon is cached both in memory and on disk.
        mImageLoader.displayImage(todayWeather.getDayPictureUrl(), mIvIcon, mOptions);
        setTextBeforeCheckNull(mTvDes, todayWeather.getWeather());
    }

    @Override
    public void showListView(List<WeatherInfoBaidu.OneDayWeather> dataList) {
        //从第二个开始显示
        for (int i = 1; i < dataList.size(); i++) {
            // Inflated with a null parent, so the layout params are supplied explicitly in addView
            // below.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_weather_detail, null);
            TextView dateTex = (TextView) itemView.findViewById(R.id.weatherdate);
            TextView infoTex = (TextView) itemView.findViewById(R.id.weatherinfo);
            TextView tempTex = (TextView) itemView.findViewById(R.id.weathertemp);

            //日期从今天起按天递增显示
            String dateStr = Utilites.patternDate(
                    "MM月dd日", new Date());
            // The list index i is passed to Utilites.patternDate together with today's formatted
            // date.
            setTextBeforeCheckNull(dateTex,
                    Utilites.patternDate("MM月dd日",
                            "MM月dd日",
                            i,
                            dateStr));

            String temp = Utilites.formatTemperature(dataList.get(i).getTemperature());
            setTextBeforeCheckNull(tempTex, temp);
            setTextBeforeCheckNull(infoTex, dataList.get(i).getWeather());
            mContentListView.addView(itemView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null view is ignored. Null or empty text hides the view rather than showing a blank, and
     * non-empty text makes it visible again if an earlier call hid it.
     */
    private void setTextBeforeCheckNull(TextView textView, String text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }
}
