/*
 * Shows the destination screen as swipeable pages under a tab strip, one page per province entry
 * returned by the presenter. showData turns entry 0 into the hot page, entry 1 into a nearby page
 * of type 1 and later entries into province pages of type 16, each receiving its entry through a
 * Bundle. A dropdown city chooser is kept in step with the pager: picking an item moves the pager,
 * and each page change updates the chooser's highlight and the city label. While the chooser is
 * open, the tab bar is hidden and a switch bar is shown in its place.
 */
package com.sollavex.app.destination;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.AreaChoiceActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.BitmapUtil;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.dao.shrprefs.DestinationDao;
import com.sollavex.app.dao.shrprefs.NationHotDao;
import com.sollavex.app.destination.presenter.DestinationPresenterImp;
import com.sollavex.app.destination.utils.v4.FragmentPagerItem;
import com.sollavex.app.destination.utils.v4.FragmentPagerItemAdapter;
import com.sollavex.app.destination.utils.v4.FragmentPagerItems;
import com.sollavex.app.destination.view.IDestinationView;
import com.sollavex.app.destination.widget.CityChooserPopupWindow;
import com.sollavex.app.destination.widget.SmartTabLayout;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.search.view.SearchActivity_v1;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.entity.destination.Province;

public class DestinationFragmentV50 extends BaseFragment implements IDestinationView, View.OnClickListener {

    /**
     * Bundle keys under which showData stores each page's province entry and its type.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private DestinationPresenterImp mDestinationPresenterImp; // 目的地业务层

    private View mEmptyView;
    private View mLoadingView;
    private TextView mSearchCityTv;
    private TextView mSearchTv;
    private static int mLastIndex = 0;

    private ViewPager mViewPager;
    private SmartTabLayout mTabIndicator;
    private RelativeLayout mTabContent;
    private RelativeLayout mTabContentSwitch;
    private RelativeLayout headView;
    private ImageView mCityPicker;
    private ImageView mCityPickerUp;

    /**
     * Page list created in init and filled by showData; the pager adapter is built from it.
     */
    private FragmentPagerItems pages;
    /**
     * Assigned only in showData when the data is non-empty; onClick checks it for null before
     * showing it.
     */
    private CityChooserPopupWindow popupWindow;

    public DestinationFragmentV50 destinationFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deletes the stored hot-list and province data each time the fragment is created, before
        // any request is sent.
        new NationHotDao(getActivity()).delete();
        new DestinationDao<Province>(getActivity()).delete();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_destination_v50, null);
        mViewPager = (ViewPager) view.findViewById(R.id.destination_viewpager);
        mTabIndicator = (SmartTabLayout) view.findViewById(R.id.destination_slide_tab);
        mTabContent = (RelativeLayout) view.findViewById(R.id.rl_destination_tab);
        mTabContentSwitch = (RelativeLayout) view.findViewById(R.id.rl_destination_tab_switch);
        mEmptyView = view.findViewById(R.id.empty_badnet);
        mLoadingView = view.findViewById(R.id.loading_view);
        mCityPicker = (ImageView) view.findViewById(R.id.iv_dest_city_choose_city);
        mCityPickerUp = (ImageView) view.findViewById(R.id.iv_dest_city_choose_city_up);
        mSearchCityTv = (TextView) view.findViewById(R.id.tv_dest_search);
        mSearchTv = (TextView) view.findViewById(R.id.tv_dest_search_edit);
        headView = (RelativeLayout) view.findViewById(R.id.fl_destination_head);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Decodes the header image and passes it to BitmapUtil.scaleToFitWidth with the screen
        // width in pixels, then sets the result as the header background.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.destination_head_bg);
        bitmap = BitmapUtil.scaleToFitWidth(bitmap, getResources().getDisplayMetrics().widthPixels);
        Log.i("wwx", bitmap.getWidth() + "--" + bitmap.getHeight());
        headView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // init must come first because it creates the presenter that requestData calls and the
        // page list that showData fills.
        init();
        requestData();
    }

    private void init() {
        pages = new FragmentPagerItems(getActivity());
        mDestinationPresenterImp = new DestinationPresenterImp(getActivity());
        mDestinationPresenterImp.setDestinationView(this);
        // INVISIBLE keeps the label's space in the layout, so the header does not shift when the
        // nearby page makes it visible.
        mSearchCityTv.setVisibility(View.INVISIBLE);
        mSearchCityTv.setTypeface(Typeface.DEFAULT_BOLD);
        mSearchCityTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mCityPicker.setOnClickListener(this);
        mCityPickerUp.setOnClickListener(this);
        // Each page selection syncs the chooser's highlight and the city label, then sends an
        // analytics event for the kind of page selected.
        mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // showData assigns popupWindow before the pager gets its adapter, so it is set by
                // the time a page can be selected.
                popupWindow.setSelected(position);
                if (position == 0) {
                    UmengUtils.onEvent(getActivity(), "Click_Destination_Hot_tab");
                    mSearchCityTv.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    UmengUtils.onEvent(getActivity(), "Click_Destination_Around_tab");
                    mSearchCityTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(CityInfoOperation.getInstance().getCurrentCityName()))
                        mSearchCityTv.setText(CityInfoOperation.getInstance().getCurrentCityName());
                } else {
                    // 打点统计
                    StatisticsClient.getInstance().onEvent(2L, 2L, 43L, position, "");

                    // Province pages also send the statistics event above with the page position
                    // as its value, for example 5 for the sixth page.
                    UmengUtils.onEvent(getActivity(), "Click_Destination_Province_tab");
                    mSearchCityTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void requestData() {
        mDestinationPresenterImp.requestProvince();
    }

    /**
     * Unlike DestinationFragment.getInstance, this returns a new instance on every call.
     */
    public static DestinationFragmentV50 getInstance() {
        return new DestinationFragmentV50();
    }

    @Override
    public void showData(Province data) {
        // For null or empty data nothing is built, and the views stay as isShowLoading left them.
        if (data != null && data.getContent().size() != 0) {
            popupWindow = new CityChooserPopupWindow(getActivity(), data.getContent());
            popupWindow.setItemCallback(new CityChooserPopupWindow.ItemCallback() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an item moves the pager to the same index, because the chooser items
                    // and the pages are built from the same list in the same order.
                    mViewPager.setCurrentItem(position);
                }

                @Override
                public void dismiss() {
                    mTabContent.setVisibility(View.VISIBLE);
                    mTabContentSwitch.setVisibility(View.GONE);
                }
            });
            mEmptyView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mTabContent.setVisibility(View.VISIBLE);


            // The position decides the page kind. Entry 0 passes no data, and the hot page gets
            // only a title from resources. For entries A, B, C the pages are: hot, B as nearby
            // with type 1, and C as province with type 16.
            for (int i = 0; i < data.getContent().size(); i++) {
                Province.ProvinceData bean = data.getContent().get(i);
                if (i == 0) {
                    pages.add(FragmentPagerItem.of(getString(R.string.area_float_hot), NationHotFragment.class));
                } else if (i == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_DATA, bean);
                    bundle.putInt(EXTRA_TYPE, 1);
                    pages.add(FragmentPagerItem.of(bean.getName(), ProvinceNearbyFragment.class, bundle));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_DATA, bean);
                    bundle.putInt(EXTRA_TYPE, 16);
                    pages.add(FragmentPagerItem.of(bean.getName(), ProvinceNearbyFragment.class, bundle));
                }
            }

            // The pages are added through the child fragment manager, and the tab strip is bound
            // after the pager has its adapter.
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            mViewPager.setAdapter(adapter);
            mTabIndicator.setViewPager(mViewPager);
        }
    }

    @Override
    public void isShowLoading(boolean flag) {
        // Showing the loader hides the error view, the pager and the tab bar. Hiding it leaves
        // them for a later showData or onError to set.
        if (flag) {
            mLoadingView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mTabContent.setVisibility(View.GONE);
        } else
            mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Shows the retry view and hides the pager; the tab bar keeps whatever visibility it had.
        mEmptyView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and resets the shared static index to 0.
        mDestinationPresenterImp.onDestroy();
        mLastIndex = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchCityTv) {
            Intent i = new Intent(getActivity(), AreaChoiceActivity.class);
            i.putExtra("mainTabId", R.id.item_around);
            startActivity(i);
        } else if (v == mSearchTv) {
            UmengUtils.onEvent(getActivity(), "Click_Destination_Search");
            // The search click sends both an analytics event and a statistics event before opening
            // search with argument 2.
            StatisticsClient.getInstance().onEvent(2L, 2L, 5L, 0L, "");

            SearchActivity_v1.start(getActivity(), 2L);
        } else if (v == mEmptyView) {
            requestData();
        } else if(v == mCityPicker) {
            if(popupWindow != null) {
                popupWindow.showAsDropDown(mCityPicker);
                mTabContent.setVisibility(View.GONE);
                mTabContentSwitch.setVisibility(View.VISIBLE);
            }
        } else if (v == mCityPickerUp) {
            // The up icon restores the tab bar and hides the switch bar.
            mTabContent.setVisibility(View.VISIBLE);
            mTabContentSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the city label on every resume, for example after returning from the area
        // chooser.
        mSearchCityTv.setText(CityInfoOperation.getInstance().getCurrentCityName());
    }


}
