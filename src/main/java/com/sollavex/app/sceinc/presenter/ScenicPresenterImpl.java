/*
 * Presenter for the scenic detail screen, driven by EventBus responses. onCreate registers it;
 * getScenicInfo shows loading and requests the detail through ScenicRest, and the result arrives
 * in onEvent(ScenicEntity) on "tag_scenic_detail". A successful result is pushed into IScenicView
 * through the set methods, cached in fields, and starts the weather request, whose result arrives
 * on "tag_scenic_detail_weather". The goto and share methods read those cached fields, so before a
 * successful load they see null strings and zero coordinates. onDestroy cancels requests and
 * unregisters, so onCreate must come first and no responses are handled after onDestroy.
 */
package com.sollavex.app.sceinc.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.ImagePagerActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.WeatherDetailData;
import com.sollavex.app.entity.WeatherInfoBaidu;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.sceinc.model.ScenicShareEntity;
import com.sollavex.app.sceinc.rest.ScenicRest;
import com.sollavex.app.sceinc.utils.ScenicShareBS;
import com.sollavex.app.sceinc.view.AddressDetailActivity_v43;
import com.sollavex.app.sceinc.view.HtmlActivity;
import com.sollavex.app.sceinc.view.IScenicView;
import com.sollavex.app.sceinc.view.WeatherDetailActivity;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.scenic.ScenicEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public final class ScenicPresenterImpl implements IScenicPresenter{
    private final String TAG = ScenicPresenterImpl.class.getSimpleName();
    private final IScenicView mViewCallback;
    private final Context mContext;
    private List<ScenicEntity.PhotoAlbum> photoAlbum;
    private ScenicEntity.ProductEntity.ProductInfo hotProduct;
    private String title;
    private String scenicName;
    private String address;
    private String cityName;
    private String introduct;
    private String desc;
    private double longitude;
    private double latitude;
    private String headPicURL;
    private ScenicShareBS mShareBS;

    /**
     * Stays -1 until setCurrentTab is called; the presenter only stores and returns it.
     */
    private int currentTabIndex = -1;

    public ScenicPresenterImpl(Context context,IScenicView scenicView){
        this.mContext = context;
        this.mViewCallback = scenicView;
    }
    @Override
    public void getScenicInfo(long scenicId) {
        // The share button stays hidden until setSuccessScenic shows it again, so sharing is
        // offered only after the fields it reads are filled.
        mViewCallback.onHideShareBtn();
        mViewCallback.onShowLoadingBar();
        ScenicRest.getScenicDetail(mContext,scenicId);
    }

    @Override
    public void getScenicWeather(long scenicId,String cityId) {

        // This hint remains if the weather response has an error code or empty lists, since
        // onEvent(WeatherDetailData) then sets nothing.
        mViewCallback.onSetWeatherHint("正在获取天气信息...");
        ScenicRest.getScenicDetailWeather(mContext,0L,cityId);
    }

    @Override
    public void setScenicCoverPicture(String url) {
        this.headPicURL = url;
        mViewCallback.onSetCoverPictures(url);
    }

    @Override
    public void setScenicCoverPicCounts(List<ScenicEntity.PhotoAlbum> scenicPhotoEntities) {
        this.photoAlbum = scenicPhotoEntities;
        // Prepends the cover image as the first album entry, so setScenicCoverPicture must run
        // first to set headPicURL; e.g. an album of 3 photos becomes 4 with the cover at index 0,
        // and a null album becomes a list holding only the cover. The passed list itself is
        // modified.
        ScenicEntity.PhotoAlbum headPhotoEntity = new ScenicEntity.PhotoAlbum();
        headPhotoEntity.setTitle("");
        headPhotoEntity.setFile(headPicURL);
        headPhotoEntity.setFileId("9999");
        if(photoAlbum == null){
            photoAlbum = new ArrayList<ScenicEntity.PhotoAlbum>();
        }
        photoAlbum.add(0,headPhotoEntity);
        mViewCallback.onSetCoverPictureCount(photoAlbum);
    }

    @Override
    public void setScenicTitle(String scenicTitle) {
        mViewCallback.onSetScenicTitle(scenicTitle);
    }

    @Override
    public void setScenicName(String name) {
        this.scenicName = name;
        mViewCallback.onSetScenicName(name);
    }

    @Override
    public void setScenicAddress(String address) {
        this.address = address;
        mViewCallback.onSetScenicAddress(address);
    }

    @Override
    public void setScenicLocation(String longitude, String latitude) {
        // A null or non-numeric value is caught and logged and the fields keep their previous
        // values; if only latitude fails, longitude is still updated.
        try{
            this.longitude = Double.parseDouble(longitude);
            this.latitude = Double.parseDouble(latitude);
        }catch (Exception e){
            YcfLog.e("接口返回的经纬度有误");
        }
    }

    @Override
    public void setScenicWeather(String Weather) {
        mViewCallback.onSetScenicWeather(Weather);
    }

    @Override
    public void setScenicOpenTime(String openTime) {
        mViewCallback.onSetScenicOpenTime(openTime);
    }

    @Override
    public void setScenicHotGoodInfo(ScenicEntity.ProductEntity.ProductInfo ProductInfo) {
        this.hotProduct = ProductInfo;
        mViewCallback.onSetScenicHotGoodInfo(ProductInfo);
    }

    @Override
    public void setScenicTabTitle(List<ScenicEntity.ProductEntity> productEntityList) {
        mViewCallback.onSetScenicTabInfo(productEntityList);
    }

    @Override
    public void goToAddress() {
        UmengUtils.onEvent("Click_Resort_Address");
        // Coordinates are passed as strings, so unset values arrive as "0.0".
        AddressDetailActivity_v43.startAddressDetailActivity_v43(
                mContext,
                String.valueOf(this.latitude),
                String.valueOf(this.longitude),
                this.scenicName,
                this.address);
    }

    @Override
    public void gotoWeather() {
        UmengUtils.onEvent("Click_Resort_Weather");
        WeatherDetailActivity.startWeatherDetailActivity(mContext,cityName,scenicName);
    }

    @Override
    public void gotoScenicDesc() {
        UmengUtils.onEvent("Click_Resort_Introduction");
        HtmlActivity.startActivity(mContext,"景区介绍",introduct);
    }

    @Override
    public void gotoHotGoods(Activity activity) {
        UmengUtils.onEvent("Click_Resort_Top_Product");
        // Without a hot product, only the analytics event is sent.
        if(hotProduct != null) {
            final long channelID = hotProduct.getChannelLinkId();
            final long productID = hotProduct.getProductId();
            HotelDetailActivity.startActivityWithSingleID(activity, productID,
                    channelID, 47L);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void gotoImagePageActivity(Activity activity) {
        UmengUtils.onEvent("Click_Resort_Head_Photo");
        final List<HotelInfoDetail_V42.ImageList> imageUrls = ImagePagerActivity.convertImageType(photoAlbum);
        // Opens the pager at position 0, the cover entry that setScenicCoverPicCounts inserted.
        ImagePagerActivity.startImagePagerActivity(activity, 0, imageUrls.size(), imageUrls);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pending requests tied to mContext are cancelled before unregistering.
        RestAction.cancelRequestHandle(mContext);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getCityName(){
        return cityName;
    }

    @Override
    public void share(Activity activity, long resId) {
        UmengUtils.onEvent("Click_Resort_Share_Button");
        // Created once with the first activity and reused on later calls, even when a different
        // activity is passed.
        if(mShareBS == null){
            this.mShareBS = new ScenicShareBS(activity);
        }

        ScenicShareEntity shareEntity = new ScenicShareEntity();
        shareEntity.setShareResId(resId);
        // The title is wrapped in angle brackets, e.g. "West Lake" becomes "<West Lake>"; a null
        // title yields "<null>".
        shareEntity.setShareName("<" + title + ">");
        shareEntity.setShareImgUrl(headPicURL);
        shareEntity.setShareContent(desc);

        mShareBS.setShareData(shareEntity);
        mShareBS.share();

    }

    @Override
    public void setCurrentTab(int currentTab) {
        this.currentTabIndex = currentTab;
    }

    @Override
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    @Override
    public void setSuccessScenic() {
        mViewCallback.onSetSuccessScenic();
        mViewCallback.onShowShareBtn();
    }

    @Override
    public void setErrorScenic(String msg) {
        mViewCallback.onSetErrorScenic(msg);
    }

    @Subscriber(tag = "tag_scenic_detail")
    public void onEvent(ScenicEntity scenicEntity){
        // Outcome by response: null or an unknown code shows the error state with an empty
        // message, 1003 shows the server message or a default offline text, and 1000 fills the
        // screen.
        if(scenicEntity == null){
            this.setErrorScenic("");
        }else {
            if(1000 == scenicEntity.getCode()) {
                final ScenicEntity.ScenicInfo scenicInfo = scenicEntity.getContent();
                // Order matters: the cover URL is set before the album so it becomes the first
                // photo, and setSuccessScenic runs last, showing the share button only once title,
                // desc and headPicURL are cached.
                this.setScenicCoverPicture(scenicInfo.getCoverPic());
                this.setScenicCoverPicCounts(scenicInfo.getPhotoAlbum());
                this.setScenicTitle(scenicInfo.getScenicName());
                this.setScenicName(scenicInfo.getScenicName());
                this.setScenicTabTitle(scenicInfo.getProduct());
                this.setScenicAddress(scenicInfo.getAddress());
                this.title = scenicInfo.getScenicName();
                this.cityName = scenicInfo.getCityName();
                this.introduct = scenicInfo.getIntro();
                this.desc = scenicInfo.getShareIntro();

                this.setScenicLocation(scenicInfo.getLongitude(), scenicInfo.getLatitude());
                this.setScenicOpenTime(scenicInfo.getOpenTime());
                this.setScenicHotGoodInfo(scenicInfo.getHotRecommendation());
                // The weather request starts only after a successful detail load, and the city
                // name is passed as the city id.
                this.getScenicWeather(scenicInfo.getScenicId(),scenicInfo.getCityName());
                this.setSuccessScenic();
            }else if(1003 == scenicEntity.getCode()) {
                this.setErrorScenic(TextUtils.isEmpty(scenicEntity.getMessage()) ?
                        "该景区已下线,请返回首页刷新" : scenicEntity.getMessage());
            }else {
                this.setErrorScenic("");
            }
        }
    }

    @Subscriber(tag = "tag_scenic_detail")
    public void onScenicError(ErrorEntity errorEntity){
        // Any failure of the detail request shows the error state with an empty message.
        this.setErrorScenic("");
    }

    @Subscriber(tag = "tag_scenic_detail_weather")
    public void onEvent(WeatherDetailData weatherEntity){
        try{
            // Builds "今日" plus temperature plus weather from the first day of the first city; a
            // missing model, a non-zero error or an empty list leaves the loading hint unchanged,
            // while a null entity clears it.
            if(weatherEntity!=null){
                WeatherInfoBaidu model = weatherEntity.getData();
                if(model!=null && model.getError()==0){
                    List<WeatherInfoBaidu.CityWeather> list = weatherEntity.getData().getResults();
                    if(list != null && !list.isEmpty()){
                        List<WeatherInfoBaidu.OneDayWeather> list2 = list.get(0).getWeather_data();
                        if(list2 != null && !list2.isEmpty()){
                            WeatherInfoBaidu.OneDayWeather weather = list2.get(0);
                            StringBuilder weatherMsg = new StringBuilder("今日");
                            weatherMsg.append(weather.getTemperature()).append(weather.getWeather());
                            this.setScenicWeather(weatherMsg.toString());
                        }
                    }
                }
            }else {
                this.setScenicWeather("");
            }
        }catch (Exception e) {
            YcfLog.e("data from baidu platform error"+weatherEntity.getResponseString());
            this.setScenicWeather("");
        }
    }

    @Subscriber(tag = "tag_scenic_weather")
    public void onWeatherError(ErrorEntity errorEntity){
        this.setScenicWeather("");
    }
}
