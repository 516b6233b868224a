/*
 * Presents a hotel's detail screen: it holds the hotel detail set by the view, opens the image
 * pager and address screens from its fields, shares it through a ShareBS helper or as a Weibo
 * video message, and passes recommended-package results back to the IHotelInfoLayout callback.
 * onCreate must run first, with a Context that is an Activity, because it registers with EventBus,
 * casts the context, builds the share helper, registers a local broadcast receiver and sets up the
 * Weibo API. onDestory releases the share helper, the receiver and the EventBus registration.
 * Recommendation results reach the view only while showFlag is true.
 */
package com.sollavex.app.product.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.sollavex.app.AddressDetialActivity;
import com.sollavex.app.ImagePagerActivity;
import com.sollavex.app.R;
import com.sollavex.app.business.ShareBS;
import com.sollavex.app.business.impl.HotialShareBS;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.product.RecommendPackageEntity;
import com.sollavex.app.operation.BrowseHistoryRecordOperator;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.app.product.view.IHotelInfoLayout;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.home.ProductInfo_V42;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelInfoPresenterImpl implements IHotelInfoPresenter {

	
	/**
	 * Local broadcast action that asks this presenter to share; the intent must carry the hotel's
	 * product id as the long extra "rid".
	 */
	public static final String ACTION_SHARE = "com.sollavex.app.action.share";
	private Context mContext;
	         
	private HotelInfoDetail_V42 mHotelInfo;
	
	private ShareBS shareBs;
	
	/** 广播监听 */
	private BroadcastReceiver mReceiver;
	
	private IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Gate for the recommendation subscribers: while it is false, results arriving from EventBus
	 * are dropped without touching the view.
	 */
	private boolean showFlag = false;
	
	private boolean mIsOnlyHaveResortId = false;
	
	private IHotelInfoLayout mViewCallback;
	
	public HotelInfoPresenterImpl(IHotelInfoLayout cb) {
		mViewCallback = cb;
	}
	
	@Override
	public void onCreate(Context ctx) {
		
		mContext = ctx;
		EventBus.getDefault().register(this);
		
		// The cast requires the Context given to onCreate to be an Activity; the same holds in
		// initSinaWeibo and when starting activities for a result.
		shareBs = new HotialShareBS((Activity)mContext); 
		
		initOutShare();
		
		initSinaWeibo();
	}
	
	private void initOutShare(){
		
		IntentFilter filter = new IntentFilter(ACTION_SHARE);
		
		mReceiver = new BroadcastReceiver() {
			 
			@Override
			public void onReceive(Context context, Intent intent) {
				
				String action = intent.getAction();
				// A missing "rid" reads as 0, so such an intent matches only a hotel whose product
				// id is 0. The comparison reads mHotelInfo, so setHotelInfo must have run before a
				// share broadcast arrives.
				long shareResId = intent.getLongExtra("rid", 0);
				if(action!=null&&mHotelInfo.getProductId() == shareResId){
					if(action.equals(ACTION_SHARE)){
						share();
					}
				}
				
			}
		};
		 
		// Registered with the local broadcast manager, so only broadcasts sent in-process through
		// LocalBroadcastManager reach it; onDestory unregisters this same instance.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);  
		
	}

	private void initSinaWeibo(){
		// 创建微博 SDK 接口实例
		LogUtil.sIsLogEnable = true;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端
		mWeiboShareAPI.registerApp();
		// Reads a Weibo result carried on the Activity's launch intent, so the toast appears when
		// Weibo returns to this Activity with a response; error codes other than 0, 1 and 2 show
		// nothing.
		mWeiboShareAPI.handleWeiboResponse(((Activity)mContext).getIntent(), new IWeiboHandler.Response() {
			
			@Override
			public void onResponse(BaseResponse baseResp) {
				
				// 0: 成功, 1: 取消, 2: 失败
				switch (baseResp.errCode) {
                case 0:
                	Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                	Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                	Toast.makeText(mContext, 
                    "分享失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
                }
				
			}
		});
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onDestory() {
		// Requires onCreate to have run, since shareBs and mReceiver are created there.
		shareBs.finish();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void setHotelInfo(HotelInfoDetail_V42 infoEntity) {
		mHotelInfo = infoEntity;
	}
	
	@Override
	public HotelInfoDetail_V42 getHotelInfo() {
		return mHotelInfo;
	}
	
	@Override
	public void toImagePagerActivity(int pos,int maxImageCnt) {
		
		UmengUtils.onEvent(mContext, "clickToPhotoAlbum");
		
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		
		int cnt = mHotelInfo.getImageList().size()>maxImageCnt?5:mHotelInfo.getImageList().size();
		
		// Copying into a new ArrayList gives the extra a Serializable list, which a subList view
		// need not be.
		intent.putExtra("images", (Serializable) new ArrayList(mHotelInfo.getImageList().subList(0,cnt)));
		intent.putExtra("proname", mHotelInfo.getProductName());
		intent.putExtra("titleContent", mHotelInfo.getSubTitle());
		intent.putExtra("resortId", mHotelInfo.getProductId());
		intent.putExtra("price", mHotelInfo.getSellPrice());
		intent.putExtra("currentItem", pos);
		// Marks the pager as opened from the hotel detail; its result returns to the hosting
		// Activity under request code 1001.
		intent.putExtra("tag_from_hotel_detail", true);
		((Activity)mContext).startActivityForResult(intent, 1001);
	}
	
	@Override
	public void insertHistoryRecord(ProductInfo_V42.ProductData productData) {
		// Browse history is recorded only for non-null data with a non-zero product id, and the
		// flag is set only on that path.
		if(productData!=null && 0 != productData.getProductId()){
			mIsOnlyHaveResortId = true;
			BrowseHistoryRecordOperator.getInstance().insertRecord(productData);
		}
	}
	
	private VideoObject getVideoObject(){
		
		VideoObject videoObject = new VideoObject();
	    videoObject.identify = Utility.generateGUID();
	    videoObject.title = mHotelInfo.getAppMainTitle();
	    videoObject.description = mHotelInfo.getAppSubTitle();
	    // The action URL is the first video's URL when the list exists and is non-empty; otherwise
	    // it stays unset.
	    if(mHotelInfo.getVideoList()!=null&&!mHotelInfo.getVideoList().isEmpty()){
	    	videoObject.actionUrl = mHotelInfo.getVideoList().get(0).getUrl();
	    }
	    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sinaweibo_ic);
	    videoObject.setThumbImage(bmp);
	    
	    videoObject.dataUrl = "www.weibo.com";
	    videoObject.dataHdUrl = "www.weibo.com";
	    videoObject.duration = 10;
	    videoObject.defaultText = "Vedio 默认文案";
	    
	    return videoObject;
		
	}
	
	@Override
	public void onShareVideoToSinaWeibo() {
		
	    WeiboMessage weiboMessage = new WeiboMessage();
	    weiboMessage.mediaObject = getVideoObject();
	    
	    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	    // The current time in milliseconds gives each request a distinct transaction id unless two
	    // are sent within the same millisecond.
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.message = weiboMessage;
	    
	    // 发送请求消息到微博，唤起微博分享界面
	    mWeiboShareAPI.sendRequest(((Activity)mContext), request);
	}
	
	@Override
	public void share() {
		
		// Does nothing until setHotelInfo has supplied data; the share data is set on each call so
		// the helper shares the current hotel.
		if(mHotelInfo!=null){
			UmengUtils.onEvent("Click_Resort_Share_Button");
			shareBs.setShareData(mHotelInfo);
			shareBs.share();
		}
	}
	
	@Override
	public void gotoAddress() {
		
		UmengUtils.onEvent("Click_Resort_Address");
		UmengUtils.onEvent(mContext, "clickAddressOfProdctDetailPage");
		
		Intent intent = new Intent(mContext, AddressDetialActivity.class);
		// Empty coordinates become "0" and so 0.0; a non-empty string that is not a number makes
		// Double.valueOf throw NumberFormatException.
		intent.putExtra("latitude", Double.valueOf(TextUtils.isEmpty(mHotelInfo.getLatitude())?"0":mHotelInfo.getLatitude()));
		intent.putExtra("longitude", Double.valueOf(TextUtils.isEmpty(mHotelInfo.getLongitude())?"0":mHotelInfo.getLongitude()));
		
		intent.putExtra("name", mHotelInfo.getProductName());
		intent.putExtra("addr", mHotelInfo.getAddress());
		intent.putExtra("productId", mHotelInfo.getProductId());
		mContext.startActivity(intent);
	}
	
	@Override
	public void getRecommendPackage(long productId) {
		// The result comes back through EventBus under get_recommend_package_tag to the two
		// subscribers below.
		ProductRest.getRecommendPackage(mContext);
	}
	
	@Override
	public void setShowFlag(boolean flag) {
		showFlag = flag;
	}
	
	@Subscriber(tag = "get_recommend_package_tag")
	public void onGetRecommendEvent(RecommendPackageEntity recommendPackageEntity){
		
		// Result code 1000 passes the package data to the view; any other code, or a null entity,
		// shows the empty or failed state.
		if(showFlag){
			if(recommendPackageEntity!=null){
				if(1000 == recommendPackageEntity.getCode()){
					RecommendPackageEntity.RecommendPackageInfo recommendPackageInfo = recommendPackageEntity.getData();
					mViewCallback.setRecommendPackage(recommendPackageInfo);
				}else{
					mViewCallback.setEmptyOrFailedRecommend();
				}
			}else{
				mViewCallback.setEmptyOrFailedRecommend();
			}
		}
		
	}
	
	/**
	 * Shares its tag with onGetRecommendEvent; EventBus picks the handler by the type of the
	 * posted object, here an ErrorEntity.
	 */
	@Subscriber(tag = "get_recommend_package_tag")
	public void onGetRecommendFailedEvent(ErrorEntity errorEntity){
		
		if(showFlag){
			mViewCallback.setEmptyOrFailedRecommend();
		}
	}
	
}
