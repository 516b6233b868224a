/*
 * Shows a weather card: a header with city, date, temperature, condition text and icon, and below
 * it one row for each following day. Data comes either pushed in through setWeatherData or fetched
 * by getWeatherData, whose asynchronous response handler toggles between the content views and a
 * load-failed view and then fills the same views. A separate integer state set through setState
 * decides how the whole card reacts to taps, forwarding them to a stored Callback for retry or
 * detail requests. showWeatherDialog is a static helper that renders the same data in a dialog
 * list without using any instance state.
 */
package com.sollavex.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.net.APIRestClient;

import java.util.Date;
import java.util.List;

/**
 * 天气组件. 显示当前城市，当前日期，当前气温，当前晴雨信息，
 * 并显示其他天气信息的内嵌listview。
 */
public class WeatherViewComponent extends RelativeLayout {
	private static final String TAG = WeatherViewComponent.class.getSimpleName();
	
	//当前城市
	private TextView mCCHCity;
	//当前气温
	private TextView mCCHTemp;
	//当前日期
	private TextView mCCHDate;
	//当前天气图片
	private ImageView mCCHIcon;
	//当前晴雨信息
	private TextView mCCHDes;
	/**
	 * Shared image loader instance, used with mOptions to fetch today's icon with memory and disk
	 * caching on.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private RelativeLayout mRootContainerView;
	/**
	 * Days of the first result; index 0 is treated as today and later indexes as the following
	 * days.
	 */
	private List<WeatherInfoBaidu.OneDayWeather> data;
	private Context mContext;
	private RelativeLayout mCompConHeader;
	private ImageView mDivHead;
	private ImageView mDivContentHead;
	//天气信息列表
	private LinearLayout mContentListView;
	private LinearLayout mCompHeader;
	/**
	 * Starts as INIT and only changes through setState.
	 */
	private int mCurrState=State.INIT;
	/**
	 * Kept across calls: every setter only replaces it when given a non-null callback, so passing
	 * null keeps the previous one.
	 */
	private Callback mCallback;
	private WeatherInfoBaidu mWeatherInfo;


	/**
	 * Parses the response body into WeatherInfoBaidu; content is shown only when the success flag
	 * is set, the object is non-null and its error code is 0, and every other outcome switches to
	 * the load-failed view.
	 */
	private AsyncHttpResponseHandler getWeatherResponseHandler = new NCustomObjectHttpResponseHandler<WeatherInfoBaidu>(WeatherInfoBaidu.class) {
		
		@Override
		public void onFailure(int statusCode, String responseString, int code, String message) {
			showAndHideView(false);
		}
		@Override
		public void onSuccess(int statusCode, String responseString, boolean success, int code, String message, WeatherInfoBaidu response) {
			if(success){
				if(response != null && response.getError() == 0){
					showAndHideView(true);
					// Passes a null callback so whatever callback was stored earlier stays in
					// place.
					setWeatherData(response,null);
				}else{
					showAndHideView(false);
				}
			}else{
				showAndHideView(false);
			}
		}
	};
	
	/**
	 * Flips the seven content views and the load-failed view in opposite directions, so exactly
	 * one of the two groups is visible afterwards.
	 */
	private void showAndHideView(boolean show){
		if(show){
			findViewById(R.id.weather_comp_info_list).setVisibility(View.VISIBLE);
			findViewById(R.id.divider_info).setVisibility(View.VISIBLE);
			findViewById(R.id.icon).setVisibility(View.VISIBLE);
			findViewById(R.id.rain).setVisibility(View.VISIBLE);
			findViewById(R.id.date).setVisibility(View.VISIBLE);
			findViewById(R.id.temp).setVisibility(View.VISIBLE);
			findViewById(R.id.cityname).setVisibility(View.VISIBLE);
			findViewById(R.id.load_failed).setVisibility(View.GONE);
		}else{
			findViewById(R.id.weather_comp_info_list).setVisibility(View.GONE);
			findViewById(R.id.divider_info).setVisibility(View.GONE);
			findViewById(R.id.icon).setVisibility(View.GONE);
			findViewById(R.id.rain).setVisibility(View.GONE);
			findViewById(R.id.date).setVisibility(View.GONE);
			findViewById(R.id.temp).setVisibility(View.GONE);
			findViewById(R.id.cityname).setVisibility(View.GONE);
			findViewById(R.id.load_failed).setVisibility(View.VISIBLE);
		}
	}
	
	public WeatherViewComponent(Context context) {
		this(context, null);
	}
	
	public WeatherViewComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The other two constructors delegate here, so loader, options and inflation happen once for
	 * every creation path.
	 */
	public WeatherViewComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		initViews();
	}
	
	/**
	 * 初始化视图中的各个组件.
	 */
	private void initViews(){
		// With attachToRoot true, inflate returns the root it was given, so this field refers to
		// the component itself and lookups on it match plain findViewById.
		mRootContainerView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_comp_weather, this,true);
		mDivHead=(ImageView) mRootContainerView.findViewById(R.id.divider_head_content);
		mCCHCity=(TextView) findViewById(R.id.cityname);
		mCCHTemp=(TextView) mRootContainerView.findViewById(R.id.temp);
		mCCHDate=(TextView) mRootContainerView.findViewById(R.id.date);
		mCCHIcon=(ImageView) mRootContainerView.findViewById(R.id.icon);
		mCCHDes=(TextView) mRootContainerView.findViewById(R.id.rain);
		mDivContentHead = (ImageView) mRootContainerView.findViewById(R.id.divider_info);
		mContentListView = (LinearLayout) mRootContainerView.findViewById(R.id.weather_comp_info_list);
		
		// Content starts hidden until a successful response; load_failed keeps whatever visibility
		// the layout gives it.
		findViewById(R.id.weather_comp_info_list).setVisibility(View.GONE);
		findViewById(R.id.divider_info).setVisibility(View.GONE);
		findViewById(R.id.icon).setVisibility(View.GONE);
		findViewById(R.id.rain).setVisibility(View.GONE);
		findViewById(R.id.date).setVisibility(View.GONE);
		findViewById(R.id.temp).setVisibility(View.GONE);
		findViewById(R.id.cityname).setVisibility(View.GONE);
		
	}
	/**
	 * 设置天气信息
	 * @param weatherInfo 包含天气信息的bean对象
	 * @param callback 回调
	 */
	public void setWeatherData(WeatherInfoBaidu weatherInfo,Callback callback){
		// A null argument is ignored entirely, leaving the previously displayed data and callback
		// untouched.
		if(weatherInfo != null){
			mWeatherInfo = weatherInfo;
			if(callback != null){
				mCallback = callback;
			}
			//更新当前日期的天气信息
			setTodayWeather();
			//更新其他天气信息的列表
			setWeatherList();
		}
	}
	/**
	 * 获取天气信息
	 * @param productId 商品ID
	 * @param cityName 城市名称
	 * @param callback 回调
	 */
	public void getWeatherData(long productId,String cityName,Callback callback){
		if(callback != null){
			mCallback = callback;
		}
		// The request runs asynchronously; its outcome arrives in getWeatherResponseHandler, which
		// updates the views.
		APIRestClient.getWeatherInfoBaidu(mContext, productId, cityName, getWeatherResponseHandler);
	}
	
	private void setWeatherList() {
		// Only the first result is used; with no results the list keeps its earlier rows.
		if(mWeatherInfo.getResults()==null || mWeatherInfo.getResults().isEmpty()) {
			return ;
		}
		data = mWeatherInfo.getResults().get(0).getWeather_data();
		if(data!=null && data.size()>0){
			Date today = new Date();
			// Old rows are cleared first so repeated updates replace the list instead of appending
			// to it.
			mContentListView.removeAllViews();
			// Starts at 1 because index 0 is today, already shown in the header; with 4 days this
			// adds 3 rows for indexes 1 to 3.
			for(int i=1; i<data.size(); i++){
				// Inflated without a parent; the layout params are supplied when the row is added
				// below.
				View itemView =LayoutInflater.from(mContext).inflate(R.layout.item_weather_comp, null);
		        TextView dateTex=(TextView)itemView.findViewById(R.id.weatherdate);
		        TextView infoTex=(TextView)itemView.findViewById(R.id.weatherinfo);
		        TextView tempTex=(TextView)itemView.findViewById(R.id.weathertemp);
		        String dateStr = Utilites.patternDate("MM月dd日", new Date());
		        // The label is built by Utilites.patternDate from today's formatted date and the
		        // row index i, not from the day's own date field.
		        setTextBeforeCheckNull(dateTex, Utilites.patternDate("MM月dd日", "MM月dd日", i, dateStr), false);
		        String temp = Utilites.formatTemperature(data.get(i).getTemperature());
		        setTextBeforeCheckNull(tempTex, temp, false);
		        setTextBeforeCheckNull(infoTex, data.get(i).getWeather(), false);
		        mContentListView.addView(itemView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    }	
		}		
	}
	
	private void setTodayWeather(){
		// Both guards return early without touching the views, so stale header values stay if the
		// new data has no days.
		if(mWeatherInfo.getResults()==null || mWeatherInfo.getResults().isEmpty()) {
			return ;
		}
		WeatherInfoBaidu.CityWeather cityWeather = mWeatherInfo.getResults().get(0);
		if(cityWeather.getWeather_data()==null || cityWeather.getWeather_data().isEmpty()) {
			return ;
		}
		WeatherInfoBaidu.OneDayWeather todayWeathe = cityWeather.getWeather_data().get(0);
		if(cityWeather!=null && todayWeathe!=null){
			String temp = Utilites.formatTemperature(todayWeathe.getTemperature());
			setTextBeforeCheckNull(mCCHCity, cityWeather.getCurrentCity(), false);
			setTextBeforeCheckNull(mCCHTemp, temp, false);
			setTextBeforeCheckNull(mCCHDate, Utilites.patternDate("MM月dd日", new Date()), false);
			// The icon loads asynchronously through the image loader, so it can appear after the
			// texts.
			mImageLoader.displayImage(todayWeathe.getDayPictureUrl(), mCCHIcon, mOptions);
			setTextBeforeCheckNull(mCCHDes, todayWeathe.getWeather(), false);
		}

	}
	
	/**
	 * 设置文本前先检查是否为null.
	 * @param textView
	 * @param text
	 * @param isIgnore 为true时，如果text为空或null，则隐藏；如果为false，则不隐藏
	 */
	private void setTextBeforeCheckNull(TextView textView, String text, boolean isIgnore){
		if(textView != null){
			if(TextUtils.isEmpty(text)){
				if(isIgnore){
					textView.setVisibility(View.GONE);
				}
			}else{
				textView.setText(text);
			}
		}
	}
	/**
	 * Maps mCurrState to its handler; values outside the four constants fall to handleUnknow,
	 * which does nothing.
	 */
	private void dispatchState(String msg) {
		switch(mCurrState){
		case State.INIT:
			handleInit();
			break;
		case State.LOADING:
			handleLoading();
			break;
		case State.FAILED:
			handleFailed(msg);
			break;
		case State.SUCCESS:
			handleSuccess(msg);
			break;
		default:
			handleUnknow();
			break;
		}
	}
	/**
	 * The state is stored before dispatching so the handler reads the new value; msg is passed
	 * through to the FAILED and SUCCESS handlers.
	 */
	public void setState(int state, String msg, Callback callback) {
		mCurrState = state;
		if(callback != null){
			mCallback = callback;
		}
		dispatchState(msg);
	}
	/**
	 * INIT and LOADING both show the card and remove any click listener so taps do nothing.
	 */
	private void handleInit(){
		setVisibility(View.VISIBLE);
		setOnClickListener(null);
	}
	private void handleLoading(){
		setVisibility(View.VISIBLE);
		setOnClickListener(null);
	}
	/**
	 * A tap asks the callback to retry; the listener is only replaced when a callback has been
	 * stored.
	 */
	private void handleFailed(String hitMsg){
		setVisibility(View.VISIBLE);
		if(mCallback != null){
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.retryGetWeatherData();
				}
			});
		}
	}
	/**
	 * A tap asks the callback for the detailed list; as with FAILED, nothing is replaced when no
	 * callback is stored.
	 */
	private void handleSuccess(String weatherInfo){
		setVisibility(View.VISIBLE);
		if(mCallback != null){
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.getWeatherListData();
				}
			});
		}
	}
	private void handleUnknow(){}
	
	/**
	 * Integer codes accepted by setState.
	 */
	public interface State{
		int INIT = 1;
		int LOADING = 2;
		int FAILED = 3;
		int SUCCESS = 4;
	}
	
	/**
	 * Receives the tap actions set up by the FAILED and SUCCESS states.
	 */
	public interface Callback{
		void retryGetWeatherData();
		void getWeatherListData();
	}
	
	/**
	 * Returns without showing anything when weatherInfo is null or when its first result has no
	 * days.
	 */
	public static void showWeatherDialog(final Context context, WeatherInfoBaidu weatherInfo){
		if(weatherInfo != null){
			LayoutInflater layoutInflater= LayoutInflater.from(context);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final AlertDialog weatherDialog = builder.create();
			View contentView = layoutInflater.inflate(R.layout.dialog_weather, null);  
			Button  cancelBtn= (Button)contentView.findViewById(R.id.rightbtn);  
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {  
			    
			    public void onClick(View v) {  
			        weatherDialog.dismiss();  
			    }  
			});  
			ListView listView=(ListView)contentView.findViewById(R.id.listview);
			
			if(weatherInfo.getResults()==null || weatherInfo.getResults().isEmpty()) {
				return ;
			}
			final List<WeatherInfoBaidu.OneDayWeather> data = weatherInfo.getResults().get(0).getWeather_data();
			if(data==null || data.isEmpty()) {
				return ;
			}
			
			View headerView = layoutInflater.inflate(R.layout.dialog_weather_head, null);
			TextView cityTex = (TextView)headerView.findViewById(R.id.cityname);
			TextView tempTex = (TextView)headerView.findViewById(R.id.temp);
			TextView dateTex = (TextView)headerView.findViewById(R.id.date);
			TextView airTex = (TextView)headerView.findViewById(R.id.air);
			ImageView iconImg = (ImageView)headerView.findViewById(R.id.icon);
			TextView rainTex = (TextView)headerView.findViewById(R.id.rain);
			// The header is added before setAdapter, the order older ListView versions require.
			listView.addHeaderView(headerView);
			
			cityTex.setText(weatherInfo.getResults().get(0).getCurrentCity());
			// Shows the raw temperature string, unlike the component header, which passes it
			// through formatTemperature.
			tempTex.setText(data.get(0).getTemperature());
			// Today's date is taken from Utilites.getToday and converted by Utilites.patternDate
			// between the two given patterns.
			dateTex.setText(Utilites.patternDate("MM月dd日", "yyyy-MM-dd", Utilites.getToday(null)));
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(data.get(0).getDayPictureUrl(), iconImg, options);
			airTex.setText(data.get(0).getWeather());
			rainTex.setText(data.get(0).getWeather());
			
		    // Skips index 0, which the header shows: list position p maps to data[p+1], so 4 days
		    // give 3 rows, with row 0 showing data[1].
		    BaseAdapter adapter = new BaseAdapter(){
				@Override
				public int getCount() {
					return data.size() - 1;
				}
				@Override
				public Object getItem(int position) {
					return data.get(position+1);
				}
				@Override
				public long getItemId(int position) {
					return position+1;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View itemView = LayoutInflater.from(context).inflate(R.layout.item_weather_comp, null);
			        TextView dateTex=(TextView)itemView.findViewById(R.id.weatherdate);
			        TextView infoTex=(TextView)itemView.findViewById(R.id.weatherinfo);
			        // Unlike the component list, each row shows the day's own date field.
			        dateTex.setText(data.get(position+1).getDate());
			        infoTex.setText(data.get(position+1).getWeather());
				    return itemView;
				}
				
			};
			listView.setAdapter(adapter);
			
			// The content view is set after show, because showing an AlertDialog installs its own
			// layout, which would replace a view set earlier.
			weatherDialog.show();  
			weatherDialog.setContentView(contentView); 
			
		}
		
	}
}
