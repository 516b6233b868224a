/*
 * Shows one location on a Baidu map with a title, an address line and a bubble that offers
 * navigation, and lets the user copy the address. Callers start it through the static starter,
 * which has the presenter pack latitude, longitude, name and address into a Bundle. onCreate gives
 * that Bundle to the presenter before the views are bound, and calls the presenter's onCreate only
 * after initViews, so any view callbacks it makes reach initialized fields. Clicks on copy and on
 * the bubble button are logged as analytics events and then passed to the presenter, which can
 * answer through onShowToast or onStartIntent.
 */
package com.sollavex.app.sceinc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.sceinc.presenter.AddressPresenterImpl;
import com.sollavex.app.sceinc.presenter.IAddressPresenter;

public final class AddressDetailActivity_v43 extends BaseFragmentActivity implements
		View.OnClickListener, IAddressView {

	private IAddressPresenter mIAddressPresenter;
	
	private ViewGroup mVgMapViewContainer;
	private TextView mTvTitle;
	private TextView mTvAddress;
	
	private MapView mMapView;
    private BaiduMap mBaiduMap;
    
    
	/**
	 * Has the presenter build the extras Bundle, so the key names used when starting the screen
	 * match the ones it reads back in getIntentData.
	 */
	private static Intent formartData(Context context,String latitude , String longitude,String scenicName,String address){
		Intent intent = new Intent(context, AddressDetailActivity_v43.class);
		Bundle bundle = AddressPresenterImpl.formatInitData(latitude, longitude, scenicName, address);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 进入地址详情
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @param scenicName
	 * @param address
	 */
	public static void startAddressDetailActivity_v43(
			Context context, String latitude , String longitude,String scenicName,String address) {
		context.startActivity(formartData(context, latitude, longitude, scenicName, address));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialized before the layout inflates or any MapView is
		// constructed.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_address_detail_v43);
		mIAddressPresenter = new AddressPresenterImpl(this, this);
		Intent intent = getIntent();
		// The presenter must hold the launch data before its onCreate runs at the end of this
		// method.
		mIAddressPresenter.getIntentData(intent.getExtras());
		initViews();
		// Runs last because the view callbacks it may trigger use mTvTitle, mTvAddress and
		// mVgMapViewContainer.
		mIAddressPresenter.onCreate();
	}

	private void initViews() {
		mVgMapViewContainer = (ViewGroup) findViewById(R.id.rl_mapview_container);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.add_copy).setOnClickListener(this);
	}

	@Override
	public void setTopTitle(String title) {
		mTvTitle.setText(title);
	}

	@Override
	public void setAddress(String address) {
		mTvAddress.setText(address);		
	}

	@SuppressLint("NewApi") @Override
	public void setMapView(double latitude, double longitude, String address) {	 
		// The same point is used as the camera target at zoom 16 and as the bubble anchor.
		LatLng p = new LatLng(latitude, longitude);
 
		//初始化地图部分
		mMapView = new MapView(this, new BaiduMapOptions().mapStatus(
				  new MapStatus.Builder().target(p).zoom(16).build()
		        ));
		
		// Both -1 values equal MATCH_PARENT, so the map fills its container for width and height.
		mVgMapViewContainer.addView(mMapView,-1,-1);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);//普通地图
		mMapView.showScaleControl(false);//不显示比例尺
		mMapView.showZoomControls(false);//不显示缩放图标
		
		/***************气泡的点击事件  start *****************/
        //创建InfoWindow的View
        View view = getLayoutInflater().inflate(R.layout.popupwindow_address_detail, null);
        // View.setAlpha exists only from API 11, hence this guard and the NewApi suppression.
        if (OsUtils.OS_BUILD_VERSION >= 11) {
        	// Draws the bubble at 30% opacity.
        	view.setAlpha((float) .3);
        }
        TextView tvAddress = (TextView )view.findViewById(R.id.tv_address_detail);
        tvAddress.setText(address);
        Button btnNegative = (Button)view.findViewById(R.id.btn_nagative);
        // The bubble button shares this activity's click handler and is routed to navigation in
        // onClick.
        btnNegative.setOnClickListener(this);
        //定义用于显示该InfoWindow的坐标点
        LatLng ll = new LatLng(latitude, longitude);
        //创建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(view, ll, 0);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
		/***************气泡的点击事件 END *****************/
	}
 
	@Override
	public void onShowToast(String message) {
		showToast(message);
	}

	@Override
	public void onStartIntent(String strUrl) {
		// Hands the URL to whichever installed app handles ACTION_VIEW for that Uri.
		Uri mUri = Uri.parse(strUrl);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		startActivity(mIntent);
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		// activity 销毁时同时销毁地图控件
		if(mMapView != null){
			// mMapView stays null until setMapView runs, so each lifecycle hook checks it before
			// forwarding.
			mMapView.onDestroy();
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		if(mMapView != null){
			mMapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		if(mMapView != null){
			mMapView.onResume();
		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches on three view ids: back closes the screen, copy and the bubble button go to
		// the presenter.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.add_copy:
			// 复制到剪切板
			UmengUtils.onEvent(this, "Click_Resort_Copy_Button");
			mIAddressPresenter.copyText();
			break;
		case R.id.btn_nagative:
			// 去导航
			UmengUtils.onEvent(this, "Click_Resort_Navigation_Button");
			mIAddressPresenter.toNavigate();
			break;
		default:
			break;
		}
	}

}
