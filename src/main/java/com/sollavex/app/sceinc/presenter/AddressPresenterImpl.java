/*
 * Presenter for the scenic address screen: formatInitData packs coordinates, name and address into
 * a Bundle under the keys that getIntentData reads back into fields, and onCreate then pushes them
 * into IAddressView. Navigation converts the stored coordinates with parseLaLong and hands a geo
 * URI to the view, falling back to a web map URL; copyText puts the address on the clipboard.
 * getIntentData must run before onCreate, or the view receives zero coordinates and null text.
 */
package com.sollavex.app.sceinc.presenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollavex.app.common.OsUtils;
import com.sollavex.app.sceinc.view.IAddressView;

/**
 * 景区地址业务类
 */
public class AddressPresenterImpl implements IAddressPresenter{
    //-------------------------constants-------------------------
    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_LONGITUDE ="longitude";
    private static final String TAG_ADDR = "addr";
    private static final String TAG_NAME = "name";

    //-------------------------field-------------------------
    private Context mContext;
    private IAddressView mViewCallBack;

    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    private String mName;
    //-------------------------methods-------------------------
    public AddressPresenterImpl(Context context,IAddressView viewCallBack){
        this.mContext = context;
        this.mViewCallBack = viewCallBack;
    }

    public static Bundle formatInitData(String latitude,String longitude,String name,String addr){
        Bundle bundle = new Bundle();
        // Null or empty strings become 0; a non-numeric string makes Double.valueOf throw
        // NumberFormatException to the caller.
        bundle.putDouble(TAG_LATITUDE, TextUtils.isEmpty(latitude) ? 0 : Double.valueOf(latitude));
        bundle.putDouble(TAG_LONGITUDE, TextUtils.isEmpty(longitude) ? 0 : Double.valueOf(longitude));
        bundle.putString(TAG_NAME, name);
        bundle.putString(TAG_ADDR, addr);
        return bundle;
    }

    @Override
    public void getIntentData(Bundle the_bundle) {
        try {
            // A null bundle leaves the coordinates at 0 and the name and address null.
            if (the_bundle != null) {
                mLatitude = the_bundle.getDouble(TAG_LATITUDE, 0);
                mLongitude = the_bundle.getDouble(TAG_LONGITUDE, 0);
                mAddress = the_bundle.getString(TAG_ADDR);
                mName = the_bundle.getString(TAG_NAME);
            }
        }catch (Exception e){
            mViewCallBack.onShowToast("无效的链接参数");
        }
    }

    @Override
    public void onCreate() {
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mViewCallBack.setTopTitle(mName);
        mViewCallBack.setAddress(mAddress);
        mViewCallBack.setMapView(mLatitude, mLongitude, mAddress);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void toNavigate() {
        this.toNavigate(null);
    }

    @Override
    public void toNavigate(String locate) {

        double[] laLong = parseLaLong();

        // Latitude first, then longitude, e.g. "22.5,113.9"; used only when no locate is passed.
        String locateTemp = laLong[0] + "," + laLong[1];

        // Any exception from starting the geo URI falls through to the web map URL; only an
        // ActivityNotFoundException from that second attempt becomes a toast, and other exceptions
        // propagate.
        try{
            locate = TextUtils.isEmpty(locate)?locateTemp:locate;
            mViewCallBack.onStartIntent("geo:" + locate + "?q="+mAddress);

        }catch (Exception e){
            locate = TextUtils.isEmpty(locate)?locateTemp:locate;
            try {
                mViewCallBack.onStartIntent("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
                        + locate);
            }catch (ActivityNotFoundException e1){
                mViewCallBack.onShowToast("抱歉,你没有可以打开地图的应用!");
            }
        }
    }

    /**
     * 该函数将google返回的解析后的百度的经纬度;
     * @return array ,index 0 Latitude 纬度,index 1 Longitude 经度
     */
    @Override
    public double[] parseLaLong() {
        // Shifts the stored longitude and latitude by fixed offsets, perturbs the polar radius and
        // angle by small sine and cosine terms, and converts back; with both inputs 0 the result
        // is roughly -0.00312 and -0.01118, not 0.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

        double[] laLong = new double[2];
        double x = mLongitude - 0.01118,y = mLatitude - 0.00312;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y,x) - 0.000003 * Math.cos(x * x_pi);
        laLong[1] = z * Math.cos(theta);
        laLong[0] = z * Math.sin(theta);
        return laLong;
    }

    @SuppressLint("NewApi")
    @Override
    public void copyText() {
        // ClipboardManager in android.content exists from API 11; below that, or with no address,
        // nothing is copied and no toast shows.
        if(OsUtils.OS_BUILD_VERSION >= 11 && mAddress != null) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(mAddress.trim());
            mViewCallBack.onShowToast("已成功复制");
        }
    }

}
