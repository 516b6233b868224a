/*
 * Shows two grids, hot scenic spots and hot cities, for either the user's current city (nearby
 * tab) or one province (province tab). getInstance packs the tab type and province data into the
 * arguments. onCreate reads them back and builds the presenter, the image options and both
 * adapters. onCreateView binds views and listeners, and onViewCreated attaches the adapters and
 * computes the tile width. Each onResume asks the presenter for data, which comes back through the
 * IProvinceView callbacks; these switch which of the content, loading, error and empty panels is
 * shown, while taps log tab-specific statistics and open detail screens.
 */
package com.sollavex.app.destination;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.destination.presenter.ProvincePresentImp;
import com.sollavex.app.destination.view.CityNearbyProductsActivity_v1;
import com.sollavex.app.destination.view.IProvinceView;
import com.sollavex.app.destination.view.MyNearbyProductsActivity_v1;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.sceinc.view.ScenicActivity_1;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.OrderSetGridView;
import com.sollavex.model.entity.destination.Province;
import com.sollavex.model.entity.destination.ScenicCity;

public class ProvinceNearbyFragment extends BaseFragment implements IProvinceView {
    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * The switches in this class handle only these two values, so any other type requests nothing
     * and logs no tab-specific event.
     */
    public static final int TAB_PROVINCE = 0x10;
    public static final int TAB_NEARBY = 0x01;

    private Province.ProvinceData mData;
    /**
     * Holds only until onCreate overwrites it from the arguments.
     */
    private int currenType = TAB_NEARBY;

    private TextView mScenicTv;
    private OrderSetGridView mHotScenicGridView;
    private TextView mCityTv;
    private OrderSetGridView mHotCityGridView;

    private ImageView mLocationIv;
    private CityAdapter mCityAdapter;
    private ScenicAdapter mScenicAdapter;
    private DisplayImageOptions options;
    private Context mContext;

    private View mEmptyView;
    private View mErrorView;
    private View mContentView;
    private View mLoadingView;
    private ProvincePresentImp mProvincePresentImp;
    /**
     * Set by onResume from the tab and used there to show or hide the location icon.
     */
    private boolean isMyLocationVisiable = false;
    private String cityCode;
    /**
     * Tile width in pixels, computed in onViewCreated; ScenicAdapter derives each row's height
     * from it.
     */
    private int itemWidth;
    int height;
    /**
     * Shared by the error panel and both location icons, one in the content layout and one in the
     * empty layout.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.empty_badnet:
                    // A retry repeats onResume's request. On the nearby tab the current city code
                    // is re-read at click time, so a city changed meanwhile is used; the province
                    // tab reuses the area code from the arguments. Only the flag is set here, not
                    // the icon's visibility.
                    switch (currenType) {
                        case TAB_NEARBY:
                            //当前城市code
                            cityCode = CityInfoOperation.getInstance().getCurrentCityCode();
                            mProvincePresentImp.requestProvince(mData.getListType(), "" + cityCode);
                            isMyLocationVisiable = true;
                            break;
                        case TAB_PROVINCE:
                            mProvincePresentImp.requestProvince(mData.getListType(), "" + mData.getAreaCode());
                            isMyLocationVisiable = false;
                            break;
                    }
                    break;
                // Both icons lead to the nearby products screen and log the same events.
                case R.id.iv_empty_destination_my_location:
                case R.id.iv_destination_my_location:
                    //跳到我的附近产品
                    MyNearbyProductsActivity_v1.start(mContext);
                    StatisticsClient.getInstance().onEvent(2L, 2L, 46L, 1L, "");
                    UmengUtils.onEvent(getActivity(), "Click_Destination_Around_Nearby");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One listener serves both grids; it tells them apart by comparing the parent view with each
     * grid field.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mHotScenicGridView) {
                // The cast depends on which adapter backs the tapped grid, so it must match that
                // adapter's item type.
                long scenicId = ((ScenicCity.HotScenic) parent.getAdapter().getItem(position)).getScenicId();
                switch (currenType) {
                    case TAB_NEARBY:
                        // position + 1 makes the logged rank one-based: the third tile logs 3. The
                        // event code differs by tab.
                        StatisticsClient.getInstance().onEvent(2L, 2L, 47L, position + 1, "" + scenicId);
                        UmengUtils.onEvent(mContext, "Click_Destination_Around_Scenic");
                        break;
                    case TAB_PROVINCE:
                        StatisticsClient.getInstance().onEvent(2L, 2L, 49L, position + 1, "" + scenicId);
                        UmengUtils.onEvent(mContext, "Click_Destination_Province_Scenic");
                        break;
                }
                ScenicActivity_1.startScenicActivity(mContext, scenicId, 2L);

            } else if (parent == mHotCityGridView) {
                String cityName = ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getCityName();
                switch (currenType) {
                    case TAB_NEARBY:
                        StatisticsClient.getInstance().onEvent(2L, 2L, 48L, position + 1, ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getId());
                        UmengUtils.onEvent(mContext, "Click_Destination_Around_City");
                        break;
                    case TAB_PROVINCE:
                        StatisticsClient.getInstance().onEvent(2L, 2L, 50L, position + 1, ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getId());
                        UmengUtils.onEvent(mContext, "Click_Destination_Province_City");
                        break;
                }
                // This local shadows the cityCode field, so opening a city never changes the code
                // that retries request.
                String cityCode = ((ScenicCity.HotCity) parent.getAdapter().getItem(position)).getAreaCode();
                CityNearbyProductsActivity_v1.start(mContext, cityName, cityCode, 2L);
            }
        }
    };

    /**
     * Storing type and data as arguments lets onCreate restore them when the system recreates the
     * fragment.
     */
    public static ProvinceNearbyFragment getInstance(int type, Province.ProvinceData data) {
        ProvinceNearbyFragment mFragment = new ProvinceNearbyFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_DATA, data);
        b.putInt(EXTRA_TYPE, type);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments is expected to hold both keys, which holds when the fragment is built
        // through getInstance.
        currenType = getArguments().getInt(EXTRA_TYPE);
        mData = getArguments().getParcelable(EXTRA_DATA);
        mProvincePresentImp = new ProvincePresentImp(getActivity());
        mProvincePresentImp.setProvinceView(this);

        // The same error drawable is passed for all three image placeholders, and
        // RoundedBitmapDisplayer rounds corners with radius 5.
        options = YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error, R.drawable.ic_error, R.drawable.ic_error, false, true, new RoundedBitmapDisplayer(5));
        // The adapters exist before any view, so onViewCreated can attach them and setData can
        // fill them.
        mScenicAdapter = new ScenicAdapter();
        mCityAdapter = new CityAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the container, so the root's XML layout params are
        // not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nested_nearby, null);

        mHotScenicGridView = (OrderSetGridView) view.findViewById(R.id.grid_dest_scenic);
        mHotCityGridView = (OrderSetGridView) view.findViewById(R.id.grid_dest_city);

        mScenicTv = (TextView) view.findViewById(R.id.tv_scenic_header);
        mCityTv = (TextView) view.findViewById(R.id.tv_city_header);
        mLocationIv = (ImageView) view.findViewById(R.id.iv_destination_my_location);

        mEmptyView = view.findViewById(R.id.destination_empty_view);
        mErrorView = view.findViewById(R.id.empty_badnet);
        mContentView = view.findViewById(R.id.rl_nearby_content);
        mLoadingView = view.findViewById(R.id.loading_view);

        mLocationIv.setOnClickListener(mOnClickListener);
        mErrorView.setOnClickListener(mOnClickListener);
        mHotScenicGridView.setOnItemClickListener(mOnItemClickListener);
        mHotCityGridView.setOnItemClickListener(mOnItemClickListener);
        // The empty panel carries its own location icon, wired to the same handler.
        mEmptyView.findViewById(R.id.iv_empty_destination_my_location).setOnClickListener(mOnClickListener);
        return view;
    }

    /**
     * Data is refetched on every resume, including a return from a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (currenType) {
            case TAB_NEARBY:
                //当前城市code
                cityCode = CityInfoOperation.getInstance().getCurrentCityCode();
                mProvincePresentImp.requestProvince(mData.getListType(), "" + cityCode);
                isMyLocationVisiable = true;
                break;
            case TAB_PROVINCE:
                mProvincePresentImp.requestProvince(mData.getListType(), "" + mData.getAreaCode());
                isMyLocationVisiable = false;
                break;
        }
        // The location icon is shown only on the nearby tab.
        if (isMyLocationVisiable) {
            mLocationIv.setVisibility(View.VISIBLE);
        } else {
            mLocationIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHotScenicGridView.setAdapter(mScenicAdapter);
        mHotCityGridView.setAdapter(mCityAdapter);
        mScenicTv.setText(mData.getName() + "热门景区");
        mCityTv.setText(mData.getName() + "热门城市");
        // One column's width: screen width minus the root's horizontal padding and twice
        // normal_dp8, halved. The float result is cast to int before the integer division by 2.
        // Example: a 1080px screen with no padding and a 24px dimen gives (1080 − 48) / 2 = 516.
        int width = (int) ((getResources().getDisplayMetrics().widthPixels - (view.getPaddingLeft() + view.getPaddingRight()) - getResources()
                .getDimension(R.dimen.normal_dp8) * 2)) / 2;
        itemWidth = width;

    }

    @Override
    public void setData(ScenicCity data) {
        // Each list is handled on its own. Null data only hides the empty panel. A list that is
        // present but empty still shows the content panel and hides only its own heading.
        mEmptyView.setVisibility(View.GONE);
        if (data != null && data.getHotCityList() != null) {
            mCityAdapter.setData(data.getHotCityList());
            mContentView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            // With no hot cities the heading is hidden so no bare title sits above an empty grid.
            if (data.getHotCityList().size() == 0) {
                mCityTv.setVisibility(View.GONE);
            } else {
                mCityTv.setVisibility(View.VISIBLE);
            }
        }
        if (data != null && data.getHotScenicList() != null) {
            mScenicAdapter.setData(data.getHotScenicList());
            mContentView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            if (data.getHotScenicList().size() == 0) {
                mScenicTv.setVisibility(View.GONE);
            } else {
                mScenicTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void isShowLoading(boolean isShow) {
        if (isShow) {
            mLoadingView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        }
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        // The error panel doubles as a retry button through mOnClickListener.
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // Leaves only the empty panel, whose location icon still opens nearby products.
        mEmptyView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mProvincePresentImp.onDestroy();
    }

    /**
     * Cached in each row's tag so a recycled row skips the findViewById calls.
     */
    static class ScenicHolder {
        private ImageView mScenicPic;
        private TextView mScenicTv;
        private View mShadow;
    }

    static class CityHolder {
        private TextView mCityTv;
    }

    public class ScenicAdapter extends YcfBaseAdapter<ScenicCity.HotScenic> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // final because the touch listener below reads it.
            final ScenicHolder mHolder;
            if (convertView == null) {
                mHolder = new ScenicHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dest_scenic, null);
                mHolder.mScenicPic = (ImageView) convertView.findViewById(R.id.iv_dest_scenic);
                mHolder.mScenicTv = (TextView) convertView.findViewById(R.id.tv_dest_scenic);
                mHolder.mShadow = convertView.findViewById(R.id.view_dest_shadow);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ScenicHolder) convertView.getTag();
            }
            // getItem returns Object here, hence the cast to the adapter's item type.
            final ScenicCity.HotScenic data = (ScenicCity.HotScenic) getItem(position);

            // 16:9 aspect ratio based on the item width
            int itemHeight = itemWidth * 9 / 16;
            Log.i("wwx","NearBy getView = " + itemHeight);

            // Row height follows the shared tile width: itemWidth 516 gives 516 * 9 / 16 = 290
            // after integer division, with width matching the parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            mHolder.mScenicTv.setText(data.getScenicName());
            // An empty picture URL skips loading, so no request is made for it.
            if (!TextUtils.isEmpty(data.getMudiPic())) {
                YcfImageLoaderUtils.displayImage(data.getMudiPic(), mHolder.mScenicPic, options);
            }

            // A new listener is set on every bind. It hides the shadow while the picture is
            // pressed and shows it again on release. Returning false leaves the touch unconsumed
            // so the grid's item click still fires.
            mHolder.mScenicPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (Build.VERSION.SDK_INT > 11) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mHolder.mShadow.setVisibility(View.GONE);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            mHolder.mShadow.setVisibility(View.VISIBLE);
                        }
                    }
                    return false;
                }
            });
            return convertView;
        }
    }

    /**
     * Binds only the city name; the tap is handled by mOnItemClickListener.
     */
    public class CityAdapter extends YcfBaseAdapter<ScenicCity.HotCity> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder mHolder;
            if (convertView == null) {
                mHolder = new CityHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dest_city, null);
                mHolder.mCityTv = (TextView) convertView.findViewById(R.id.tv_dest_city);
                convertView.setTag(mHolder);
            } else {
                mHolder = (CityHolder) convertView.getTag();
            }
            ScenicCity.HotCity data = (ScenicCity.HotCity) getItem(position);
            mHolder.mCityTv.setText(data.getCityName());
            return convertView;
        }
    }

}
