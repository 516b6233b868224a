/*
 * Shows a single place on a Baidu map with a text bubble holding its address, plus a weather panel
 * and buttons to copy the address or open navigation in another app. The position comes from
 * intent extras, where a "lat,lng" coordinate string takes precedence over the separate latitude
 * and longitude doubles. onCreate reads the extras, initViews builds the map through initMap, and
 * loadData asks the weather view for data using the product id and city name. The map view
 * receives this activity's pause, resume and destroy callbacks, and the navigate button converts
 * the stored point with parseLaLong before building an external map intent.
 */
package com.sollavex.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.widget.WeatherViewComponent;

/***
 * @Description 显示地图activity
 */

public class AddressDetialActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TITLE = "查看地址";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double ggLatitude = 0.0;
    private double ggLongitude = 0.0;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private String addr = "";
    private String name = "";
    private ViewGroup mVgMapViewContainer;
    /** 导航按钮 */
    private TextView mNavigation;
    private View loaddingView = null;
    /** 天气面板 */
    private WeatherViewComponent mWeatherView;
    private long mProductId;
    private String coordinate = null;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView and before initMap creates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_address_detial);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the defaults in place: 0 for the numbers and null for the
            // strings; the toast appears only if reading throws.
            try {
                latitude = intent.getDoubleExtra("latitude", 0);
                longitude = intent.getDoubleExtra("longitude", 0);
                addr = intent.getStringExtra("addr");
                name = intent.getStringExtra("name");
                mProductId = intent.getLongExtra("productId", 0);
                coordinate = intent.getStringExtra("coordinate");
                cityName = intent.getStringExtra("cityName");
            } catch (Exception e) {
                showToast("无效的链接参数");
            }
        }
        // Example: coordinate "22.54,113.93" splits on the comma into latitude 22.54 and longitude
        // 113.93, replacing any doubles that came from the extras.
        if (!TextUtils.isEmpty(coordinate)) {
            String[] coordinatearray = coordinate.split(",");
            latitude = Double.parseDouble(coordinatearray[0]);
            longitude = Double.parseDouble(coordinatearray[1]);
        }
        // These start equal to the map point and are replaced by the converted values each time
        // navigation is tapped.
        ggLatitude = latitude;
        ggLongitude = longitude;
        this.initViews();
        this.loadData();
    }

    private void initViews() {
        mVgMapViewContainer = (ViewGroup) findViewById(R.id.rl_mapview_container);
        mNavigation = (TextView) findViewById(R.id.tv_feekback);
        mNavigation.setText("导航");
        mNavigation.setVisibility(View.VISIBLE);
        mNavigation.setOnClickListener(this);
        this.mWeatherView = (WeatherViewComponent) this.findViewById(R.id.view_weather);
        ((TextView) this.findViewById(R.id.text_title)).setText(TITLE);
        loaddingView = this.findViewById(R.id.loading_view);
        loaddingView.setVisibility(View.GONE);
        this.findViewById(R.id.title_back).setOnClickListener(this);
        this.findViewById(R.id.add_copy).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.hotel_detail_title)).setText(name);
        ((TextView) this.findViewById(R.id.addr)).setText(getString(R.string.addr) + addr);
        // 添加百度地图
        this.initMap();
    }

    private final void initMap() {
        LatLng center = new LatLng(latitude, longitude);
        // The map opens centred on the point at zoom level 16, and the info window below is
        // anchored to the same point.
        MapStatus status = new MapStatus.Builder().target(center).zoom(16).build();
        mMapView = new MapView(this, new BaiduMapOptions().mapStatus(status));
        mVgMapViewContainer.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaiduMap = mMapView.getMap();
        // 普通地图
        mBaiduMap.setMapType(1);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // A plain TextView, capped at 200dp wide, serves as the bubble content that shows the
        // address.
        TextView button = new TextView(this);
        button.setMaxWidth(UIHelper.dip2px(this, 200));
        button.setTextColor(getResources().getColor(R.color.t1_50));
        button.setText(addr);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setBackgroundResource(R.drawable.address_pop_bg);
        LatLng point = new LatLng(latitude, longitude);
        // 构造InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(button, point, 0);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_copy:
                this.copyText(addr);
                break;
            case R.id.title_back:
                this.finish();
                break;
            case R.id.tv_feekback:

                // Navigation uses the converted point, while the map display keeps the original
                // latitude and longitude.
                double[] temp = parseLaLong(latitude, longitude);
                ggLatitude = temp[0];
                ggLongitude = temp[1];
                try {
                    if (coordinate == null || "".equals(coordinate)) {
                        coordinate = ggLatitude + "," + ggLongitude;
                    }
                    // Tries a geo: URI first, with the address as the query, so any installed map
                    // app can handle it; if none can, the catch falls back to a web map URL, and
                    // if that also has no handler a toast is shown.
                    Uri mUri = Uri.parse("geo:" + ggLatitude + "," + ggLongitude + "?q=" + addr);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    if (coordinate == null || "".equals(coordinate)) {
                        coordinate = ggLatitude + "," + ggLongitude;
                    }
                    try {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + ggLatitude + "," + ggLongitude));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "抱歉,你没有可以打开地图的应用!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 解析经纬度
     */
    private double[] parseLaLong(final double latitude, final double longitude) {
        // Shifts the point by fixed offsets on each axis, converts it to polar form, nudges the
        // radius by at most 0.00002 and the angle by at most 0.000003 radians, then converts back,
        // returning latitude in slot 0 and longitude in slot 1. For example, latitude 22.00312 and
        // longitude 114.01118 become roughly (22.0, 114.0) before the correction terms, which then
        // move the point by well under a thousandth of a degree.
        double[] result = new double[2];
        final double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = longitude - 0.0111800000000000000;
        double y = latitude - 0.0031200000000000000;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        /** 经度 */
        result[1] = z * Math.cos(theta);
        /** 纬度 */
        result[0] = z * Math.sin(theta);
        return result;
    }

    private void copyText(String text) {
        // A null address is ignored; otherwise the trimmed text replaces the clipboard contents.
        if (text == null) return;
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
        this.showToast("已成功复制!");
    }

    private void loadData() {
        // The third argument is null; the panel fetches with the product id and city from the
        // intent, which are 0 and null when those extras were absent.
        mWeatherView.getWeatherData(mProductId, cityName, null);
    }
}
