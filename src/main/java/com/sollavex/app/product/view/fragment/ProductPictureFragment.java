/*
 * Shows a product's detail as two switchable panes: a paged list of images and a web view of HTML
 * text, with a floating button that returns either pane to its top. The host passes data in
 * through setContent and setImageList, which must run before onActivityCreated, because bindData
 * reads htmlContent and entityList once to fill the web view and the first page of images. Paging
 * copies slices of entityList into pictureList, the list given to the adapter, PER_SIZE at a time
 * as the list scrolls. Both panes compare their scroll offsets against leftHeight to show or hide
 * the top button, and pictureFlag records the visible pane so that button scrolls the right one.
 */
package com.sollavex.app.product.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.LoadMoreScrollListener;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.ImageList;
import com.sollavex.app.fragment.BaseFragment;
import com.sollavex.app.product.view.adapter.ProductDescAdapter;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.ObservableListView;
import com.sollavex.app.widget.ObservableScrollViewCallbacks;
import com.sollavex.app.widget.ObservableWebView;
import com.sollavex.app.widget.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情 - 图和文
 */
public class ProductPictureFragment extends BaseFragment implements View.OnClickListener{
	/** 显示回顶部按钮的滚动阈值（运算过程中使用） */
	private int leftHeight;
	
	private ImageView mScrollTopImg;	// 滚动到头部按钮
	private LinearLayout	mHeadLayout;
	private FrameLayout mAllPictureLayout;
	private TextView mAllPictureTxt;
	private ImageView mAllPictureImg;
	private View mAllPictureView;
	private FrameLayout mDescLayout;
	private TextView mDescTxt;
	private ImageView mDescImg;
	private View mDescView;
	private ObservableWebView mWebView;
	private LoadMoreFtView mFootView;
	private ObservableListView mPictureListView;
	
	/**
	 * Every image handed in by setImageList; pictureList holds the prefix of it shown so far, and
	 * size is that prefix's length.
	 */
	private List<ImageList> entityList = new ArrayList<ImageList>();
	private List<ImageList> pictureList = new ArrayList<ImageList>();
	private ProductDescAdapter mDescAdapter;
	private String htmlContent = "";
	private int size = 0;
	private static final int PER_SIZE = 5;// 每次加载个数
	/**
	 * Empty until bindData picks a pane; while it matches neither FLAG_ALL nor FLAG_DESC the
	 * scroll-to-top button does nothing.
	 */
	private String pictureFlag = "";
	private final String FLAG_ALL = "flag_all";
	private final String FLAG_DESC = "flag_desc";
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_pictures, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The three steps run in this order because bindData needs the views found by initView,
		// and the scroll listeners compare against leftHeight, which bindData computes.
		if(getView()!=null){
			initView(getView());
			bindData();
			setListener();
		}
	}

	private void initView(View view) {
		
		mScrollTopImg = (ImageView) view.findViewById(R.id.img_scroll_to_top);
		
		mHeadLayout = (LinearLayout) view.findViewById(R.id.layout_desc_head);
		mAllPictureLayout = (FrameLayout) view.findViewById(R.id.layout_all_picture);
		mAllPictureTxt = (TextView) view.findViewById(R.id.txt_all_picture);
		mAllPictureImg = (ImageView) view.findViewById(R.id.img_all_picture);
		mAllPictureView = view.findViewById(R.id.view_all_picture);
		mDescLayout = (FrameLayout) view.findViewById(R.id.layout_desc);
		mDescTxt = (TextView) view.findViewById(R.id.txt_desc);
		mDescImg = (ImageView) view.findViewById(R.id.img_desc);
		mDescView = view.findViewById(R.id.view_desc_picture);
		mWebView = (ObservableWebView) view.findViewById(R.id.detail_webview);
		// Returning true after loading the URL into the same view keeps link navigation inside
		// this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mPictureListView = (ObservableListView) view.findViewById(R.id.picture_list);
		mFootView = new LoadMoreFtView(getActivity());
		// The footer is added here, before bindData calls setAdapter, because older ListView
		// versions reject addFooterView once an adapter is set.
		mPictureListView.addFooterView(mFootView);
		// Status 2 is only the starting state; bindData replaces it with 1 or 3 when there are
		// images.
		mFootView.setStatus(2);
		
	}
	
	/**
	 * Page wrapper: html1 supplies the style rules and html2 closes the body around htmlContent in
	 * bindData.
	 */
	private static final String html1 = "<head><style>body{font-size:0.9em;color: #7f7469;width: 95%;}ul li{list-style: none;}ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";
	private static final String html2 = "</body>";
	
	private void bindData() {
		calculateLeftHeight();
		// Loaded even when there are images, so the text pane is ready when its tab is tapped.
		mWebView.loadDataWithBaseURL(null, html1 + htmlContent + html2, "text/html", "UTF-8", null);
		mDescAdapter = new ProductDescAdapter(getActivity(), pictureList);
		mPictureListView.setAdapter(mDescAdapter);
		if(entityList.isEmpty()){
			// 隐藏全部图片和下方分割线
			hideAllPicture();
			// 显示文字
			showDescInfo();
		}else{
			// First page: with 12 images size becomes 5, items 0–4 are shown and the footer gets
			// status 1; with 3 images size is clamped to 3 and the footer gets status 3 at once.
			pictureList.clear();
			size = PER_SIZE;
			if(size > entityList.size()){
				size = entityList.size();
			}
			pictureList.addAll(entityList.subList(0, size));
			mDescAdapter.notifyDataSetChanged();
			if(size < entityList.size()){
				mFootView.setStatus(1);
			}else{
				mFootView.setStatus(3);
			}
			showAllPicture();
		}
	}
	
	private void setListener() {
		mScrollTopImg.setOnClickListener(this);
		mAllPictureLayout.setOnClickListener(this);
		mDescLayout.setOnClickListener(this);
		mAllPictureTxt.setOnClickListener(this);
		mDescTxt.setOnClickListener(this);
		
		// Both panes share one threshold, and each scroll event toggles the button, so after a
		// pane switch the button keeps its last state until the next scroll.
		mWebView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
			}

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				if(scrollY >= leftHeight){	// 滚动超过阈值时显示
					showScrollTopImg();
				}else{	// 未超过阈值时隐藏
					hideScrollTopImg();
				}
			}

			@Override
			public void onDownMotionEvent() {
			}
		});
		
		mPictureListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
			}

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				if(scrollY >= leftHeight){	// 滚动超过阈值时显示
					showScrollTopImg();
				}else{	// 未超过阈值时隐藏
					hideScrollTopImg();
				}
			}

			@Override
			public void onDownMotionEvent() {
			}
		});
		
		mPictureListView.setOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
			@Override
			public void loadAction() {
				// Each call appends the next slice: with 12 images size goes 5→10 then 10→12, each
				// time setting status 1; only a call that finds size already equal to
				// entityList.size() logs the event and sets status 3.
				if(size < entityList.size()){
					int endSize = size + PER_SIZE;
					if(endSize > entityList.size()){
						endSize = entityList.size();
					}
					pictureList.addAll(entityList.subList(size, endSize));
					mDescAdapter.notifyDataSetChanged();
					size = endSize;
					mFootView.setStatus(1);
				}else{
					UmengUtils.onEvent(getActivity(), "Slide_LoadAllPictures_SuccessTips");	// 详情 — 滑动加载全部图片 - 出现提示
					mFootView.setStatus(3);
				}
			}
		}));
		
		mPictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengUtils.onEvent(getActivity(), "Click_Details_TabPictures_Click");	// 详情 — 点击任意全部图片
			}
		});
	}
	
	/**
	 * 计算上层高度（供滚动时判断使用）
	 */
	private void calculateLeftHeight() {
		// Example: with a 1920px display, a 75px status bar, normal_dp48 resolving to 144px and
		// normal_dp12 to 36px, leftHeight = 1920 − 75 − 144 − 144 − 72 = 1485px of scroll before
		// the button appears.
		int totalHeight = UIHelper.getDisplayHeight(getActivity());
		float headHeight = getActivity().getResources().getDimension(R.dimen.normal_dp48);
		float descHeight = getActivity().getResources().getDimension(R.dimen.normal_dp48);
		float bottomHeight = getActivity().getResources().getDimension(R.dimen.normal_dp12) * 2;
		leftHeight = (int) (totalHeight - UIHelper.getStatusBarHeight(getActivity()) - headHeight - descHeight - bottomHeight);
	}

	/* ------------------ 公有方法 BEGIN ----------------------- */
	public void setContent(String content){
		// The literal string "null" is treated like an empty value, so both fall back to the
		// placeholder notice.
		if(TextUtils.isEmpty(content)||"null".equals(content)){
			this.htmlContent = "暂无详情介绍，敬请期待";
		}else{
			this.htmlContent = content;
		}
	}
	
	public void setImageList(List<ImageList> imageList){
		// Contents are copied into entityList, which is cleared first; null leaves it empty, which
		// makes bindData open the text pane.
		entityList.clear();
		if(imageList!=null){
			entityList.addAll(imageList);
		}
	}
	/* ------------------ 公有方法 END ----------------------- */
	
	/* ------------------ 本地方法 BEGIN ----------------------- */
	/** 隐藏全部图片和下方分割线 */
	private void hideAllPicture(){
		// Only mHeadLayout is hidden here; the pane switch itself is left to showDescInfo.
		mHeadLayout.setVisibility(View.GONE);
	}
	
	/** 切换到全部图片标签（有图片时显示图片数量） */
	private void showAllPicture(){
		if(entityList!=null&&!entityList.isEmpty()){
			// For example, 12 images gives the label 全部图片(12张); with none the label is left
			// unchanged.
			mAllPictureTxt.setText("全部图片(" + entityList.size() + "张)");
		}
		
		// Marks the image pane as current for the scroll-top button, swaps the highlighted
		// drawables and colors between the two tabs, then shows the list and hides the web view;
		// showDescInfo is the exact mirror.
		pictureFlag = FLAG_ALL;
		mAllPictureView.setBackgroundResource(R.drawable.detail_tab_current);
		mAllPictureImg.setImageResource(R.drawable.detail_tab_images_icon_current);
		mAllPictureTxt.setTextColor(getResources().getColor(R.color.cm_50));
		mDescView.setBackgroundResource(R.drawable.detail_tab_bg);
		mDescImg.setImageResource(R.drawable.detail_tab_text_icon);
		mDescTxt.setTextColor(getResources().getColor(R.color.t2_50));
		
		mPictureListView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
	}
	
	/** 显示图文介绍 */
	private void showDescInfo(){
		pictureFlag = FLAG_DESC;
		mAllPictureView.setBackgroundResource(R.drawable.detail_tab_bg);
		mAllPictureImg.setImageResource(R.drawable.detail_tab_images_icon);
		mAllPictureTxt.setTextColor(getResources().getColor(R.color.t2_50));
		mDescView.setBackgroundResource(R.drawable.detail_tab_current);
		mDescImg.setImageResource(R.drawable.detail_tab_text_icon_current);
		mDescTxt.setTextColor(getResources().getColor(R.color.cm_50));
		
		mPictureListView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}
	/* ------------------ 本地方法 END ----------------------- */
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each tab's layout and its label share one case, so tapping either logs the same event
		// and switches to the same pane.
		switch (v.getId()) {
		case R.id.layout_all_picture:
		case R.id.txt_all_picture:
			UmengUtils.onEvent(getActivity(), "Click_Details_Tab_Pictures");// 详情 — 全部图片区域
			this.showAllPicture();
			break;
		case R.id.layout_desc:
		case R.id.txt_desc:
			UmengUtils.onEvent(getActivity(), "Click_Details _Tab_Introduction");// 详情 — 图文介绍区域
			this.showDescInfo();
			break;
		case R.id.img_scroll_to_top:
			// 当对应显示的那一tab时，传入不同的事件id
			if(FLAG_ALL.equals(pictureFlag)){
				UmengUtils.onEvent(getActivity(), "Slide_Tab_Pictures_TopIcon");// 详情 — 全部图片滑动回顶部
				// smoothScrollToPositionFromTop exists from API 11, which is why NewApi is
				// suppressed; older devices jump with setSelection instead of animating.
				if (Build.VERSION.SDK_INT >= 11) {
					mPictureListView.smoothScrollToPositionFromTop(0, 0);
				} else {
					mPictureListView.setSelection(0);
				}
			}else if(FLAG_DESC.equals(pictureFlag)){
				UmengUtils.onEvent(getActivity(), "Slide_Tab_Introduction_TopIcon");// 详情 — 图文滑动回顶部
				// The web view jumps to its top without animation.
				mWebView.scrollTo(0, 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from both panes' scroll callbacks on every scroll change at or past leftHeight.
	 */
	public void showScrollTopImg() {
		mScrollTopImg.setVisibility(View.VISIBLE);
	}

	public void hideScrollTopImg() {
		mScrollTopImg.setVisibility(View.GONE);
	}
	
}
