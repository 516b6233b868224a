/*
 * Shows one theme: a header with region, subtitle, description, discount, coupon and banner image,
 * above a pull-to-refresh list of products loaded page by page from the server. The theme id comes
 * from the "featureId" extra, from a serialized "item" extra, or from the path of a promotion link
 * URI. A refresh resets the page to 1 and requests it through loadProducts. The shared response
 * handler then fills the header through setData, appends products, advances mPagerIndex and sets
 * the footer. isNetLoading drops new requests while one runs, and isAdd marks a load-more request
 * so the footer shows its state. The share button builds its content from the last theme the
 * server returned.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollavex.app.adapter.v42.ListViewAllProductAdapter_V42;
import com.sollavex.app.business.GrowUpManager;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.entity.detial.ThemeDetail_V42;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;

public class ThemeDetiaActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String EXTRA_FEATUREID = "featureId";

	/**
	 * The adapter is built over this same instance, so adding items and then calling
	 * notifyDataSetChanged shows them; it is cleared only when a page-1 response arrives.
	 */
	private Vector<ProductInfo_V42.ProductData> mDataList = new Vector<ProductInfo_V42.ProductData>();
	private ListViewAllProductAdapter_V42 mAdapter;

	/**
	 * Total record count from the last response; it stays 0 until then, so scrolling cannot
	 * trigger load-more before the first page arrives.
	 */
	private int amount = 0;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Next page number to request: reset to 1 on refresh and raised by one after each page that
	 * carries a product list, so after page 1 loads it is 2.
	 */
	private int mPagerIndex;
	/**
	 * True while the running request is a load-more, so onStart and onFailure update the footer; a
	 * pull refresh sets it false.
	 */
	private boolean isAdd = false;
	private ImageView mIvShare;

	// 主题
	// 主题头部分
	private View headView;
	private TextView location; // 地区
	private TextView subTitle; // 主题
	private TextView desc; // 详细描述
	private TextView isCoupon; // 是否有优惠
	private TextView discountTag;
	private TextView discount;

	private ImageView img;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private Display mDisplay;

	/**
	 * Sent as the theme id in every page request; setData replaces it with the id the server
	 * returns.
	 */
	private String featureId = "";
	private ThemeDetail_V42 mTheme;
	/**
	 * Set in onStart and cleared in onFinish and onSuccess; while true, loadProducts and
	 * toRefreshProducts return at once and the request is dropped.
	 */
	private boolean isNetLoading;
	private LoadMoreFtView footview;

	private OneKeyShareController mShareController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detial);

		// The disk cache matters: share() reads the banner's cached file from it to attach as the
		// image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.displayer(new RoundedBitmapDisplayer(5))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mShareController = new OneKeyShareController(this);

		WindowManager manage = getWindowManager();
		mDisplay = manage.getDefaultDisplay();

		initView();

		// Puts the list into its refreshing state without scrolling; the refresh listener set in
		// initView then loads page 1.
		mPullRefreshListView.setRefreshing(false);
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.productlist);
		mIvShare = (ImageView) findViewById(R.id.bt_share);
		mIvShare.setVisibility(View.VISIBLE);
		mIvShare.setOnClickListener(this);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StatisticsClient.getInstance().onEvent(
						19L, 3, 92, position, "");
				// List positions count the header view, so with one header position 1 maps to
				// mDataList index 0; header and footer positions fall outside the range and are
				// ignored.
				if(position-mListView.getHeaderViewsCount()>=0
						&& position-mListView.getHeaderViewsCount()<mDataList.size()){
					ProductInfo_V42.ProductData pd = mDataList.get(position-mListView.getHeaderViewsCount());
					HotelDetailActivity.startActivityWithProduct(ThemeDetiaActivity.this, pd, 3);
				}
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isAdd = false;
						toRefreshProducts();
					}
				});
		mPullRefreshListView
				.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

					@Override
					public void onMiddleVisible() {
						// Requests the next page only while fewer items are held than the server
						// total, e.g. 10 of 25 loaded requests page mPagerIndex.
						if (mDataList.size() < amount) {
							footview.setStatus(1);
							footview.setVisibility(View.VISIBLE);
							isAdd = true;
							loadProducts(mPagerIndex);
						}
					}
				});
		footview = new LoadMoreFtView(this);
		footview.setText("");
		// The footer's retry action asks again for mPagerIndex, which a failed request never
		// advanced.
		footview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				isAdd = true;
				loadProducts(mPagerIndex);
			}
		});
		footview.setVisibility(View.GONE);
		mListView.addFooterView(footview);

		// Stays hidden until theme data arrives from the "item" extra or from the server;
		// refreshListView adds it to the list.
		headView = getLayoutInflater().inflate(R.layout.theme_detial_head, null);
		headView.setVisibility(View.GONE);
		location = (TextView) headView.findViewById(R.id.location);
		img = (ImageView) headView.findViewById(R.id.img);
		subTitle = (TextView) headView.findViewById(R.id.subTitle);
		desc = (TextView) headView.findViewById(R.id.desc);
		isCoupon = (TextView) headView.findViewById(R.id.iscoupon);
		discount = (TextView) headView.findViewById(R.id.discount);
		discountTag = (TextView) headView.findViewById(R.id.discountTag);

		findViewById(R.id.title_back).setOnClickListener(this);

		// Banner width is screen width minus 10dp on each side, and height keeps a 592:350 ratio;
		// if 10dp is 30px on a 1080px screen, width is 1020 and height 1020*350/592 = 603.
		int drawableWidth = mDisplay.getWidth()
				- UIHelper.dip2px(ThemeDetiaActivity.this, 10) * 2;
		int drawableHeight = drawableWidth * 350 / 592;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				drawableWidth, drawableHeight);
		params.gravity = Gravity.CENTER;
		img.setLayoutParams(params);

		//主题编号来自启动参数、上一界面传入的主题或外部链接
		Intent intent = getIntent();
		// The extra is read as a long with default 0 and turned into a string.
		if (intent.hasExtra(EXTRA_FEATUREID)) {
			featureId = ""
					+ intent.getLongExtra(EXTRA_FEATUREID, 0);
			
		} else {
			Serializable se = getIntent().getSerializableExtra("item");
			ThemeItem item = null;
			if (se != null)
				item = (ThemeItem) se;
			if (item != null) {
				headView.setVisibility(View.VISIBLE);
				featureId = String.valueOf(item.getFeatureId());
				location.setText(item.getDistrictName());
				// A zero discount hides both the value and its tag.
				if (item.getDiscountRate() == 0.0) {
					discount.setVisibility(View.GONE);
					discountTag.setVisibility(View.GONE);
				} else {
					discount.setText(String.valueOf(item.getDiscountRate()));
				}
				subTitle.setText(item.getSubTitle());
				desc.setText(item.getDescription());
				imageLoader.displayImage(item.getImageUrl(), img, options,
						animateFirstListener);
				((TextView) findViewById(R.id.text_title)).setText(item
						.getTitle());
			}else{
				//处理外部链接传递过来的数据
				String action = intent.getAction();
				// The link path minus its leading slash becomes the id, so "/123" gives "123"; an
				// empty path throws on substring and leaves featureId unchanged.
				if(action!=null && action.equals("android.intent.action.view.promotion")){
					Uri uri = intent.getData();
					try{
						String uriPath = uri.getPath();
						uriPath = uriPath.substring(1);
					    featureId = uriPath;
					}catch(IndexOutOfBoundsException ex){}
				}
			}
		}
		// The adapter is still null here, so this call attaches the header and adapter before any
		// products arrive.
		refreshListView();
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only the data URI is read; as in onCreate the path minus its first character becomes the
		// id, and the refresh below loads the theme for it.
		Uri data = intent.getData();
		if (data == null)
			return;
		try {
			String uriPath = data.getPath();
			uriPath = uriPath.substring(1);
			featureId = uriPath;
		} catch (IndexOutOfBoundsException ex) {	
		} catch (Exception e) {
			showToast("无效的链接参数");
		}
		mPullRefreshListView.setRefreshing(false);
	}

	/**
	 * The page index is reset before requesting page 1, so onSuccess sees mPagerIndex 1 and clears
	 * the old list.
	 */
	private void toRefreshProducts() {
		if (isNetLoading)
			return;
		isAdd = false;
		initPagerIndex();
		loadProducts(1);

	}

	public void loadProducts(int pagerindex) {
		if (isNetLoading)
			return;
		// Each request carries the current city code along with the theme id and page.
		APIRestClient.getThemeInfo(ThemeDetiaActivity.this, featureId,
				pagerindex, CityInfoOperation.getInstance()
						.getCurrentCityCode(), mloadProductResponse);

	}

	/**
	 * A null theme leaves the header as it was.
	 */
	private void setData(ThemeDetail_V42 theme) {
		if (theme != null) {
			headView.setVisibility(View.VISIBLE);
			// Later page requests use the id the server returned.
			featureId = String.valueOf(theme.getThemeId());
			location.setText(theme.getDistrictName());
			if (theme.getDiscountRate() == 0) {
				discount.setVisibility(View.GONE);
				discountTag.setVisibility(View.GONE);
			} else {
				discount.setText(String.valueOf(theme.getDiscountRate()));
			}
			subTitle.setText(theme.getSubTitle());
			desc.setText(theme.getDescription());
			imageLoader.displayImage(theme.getImageUrl(), img, options,
					animateFirstListener);
			((TextView) findViewById(R.id.text_title)).setText(theme.getTitle());
			// The coupon is shown only when its name is non-null, not the literal "null" and not
			// empty.
			if (theme.getCouponName() != null
					&& !"null".equals(theme.getCouponName())
					&& !"".equals(theme.getCouponName())) {
				isCoupon.setText(theme.getCouponName());
				isCoupon.setVisibility(View.VISIBLE);
			} else {
				isCoupon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One handler serves both refreshes and load-more requests; isAdd and mPagerIndex tell them
	 * apart.
	 */
	private AsyncHttpResponseHandler mloadProductResponse = new CustomObjectHttpResponseHandler<ThemeDetail_V42>(
			ThemeDetail_V42.class) {
		@Override
		public void onFinish() {
			// Ends the pull-to-refresh animation after success or failure.
			isNetLoading = false;
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onStart() {
			isNetLoading = true;
			if (isAdd)
				footview.setStatus(1);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (isAdd)
				footview.setStatus(4);
			onFail();

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message,
				ThemeDetail_V42 response) {
			isNetLoading = false;
			if (response == null) {

				onFail();

			} else {
				mTheme = response;
				setData(response);
				List<ProductInfo_V42.ProductData> netdata = response.getProductList();
				// mPagerIndex is read when the response arrives; 1 means this is a fresh first
				// page, so old items are dropped first.
				if (mPagerIndex == 1)
					mDataList.clear();
				if (netdata != null) {
					mDataList.addAll(netdata);
					refreshListView();
					increatePagerIndex();
					// The total is refreshed from each page.
					amount = response.getRecordCount();
					// Once everything is loaded, a short list under 10 hides the footer, otherwise
					// it stays shown in status 3; 7 of 7 hides it, 25 of 25 shows it.
					if (mDataList.size() == amount) {
						if (mDataList.size() < 10) {
							footview.setVisibility(View.GONE);
						} else {
							footview.setVisibility(View.VISIBLE);
							footview.setStatus(3);
						}
					}
				} else {
					// A response without a product list counts as a failure, and the page index is
					// not advanced.
					onFail();
				}

			}

		}
	};

	/**
	 * The first call creates the adapter and must add the header before setAdapter; later calls
	 * only notify.
	 */
	private void refreshListView() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new ListViewAllProductAdapter_V42(this, mDataList, false);
			mListView.addHeaderView(headView, null, false);
			mListView.setAdapter(mAdapter);
		}
	}

	private synchronized void initPagerIndex() {
		mPagerIndex = 1;
	}

	private synchronized void increatePagerIndex() {
		mPagerIndex += 1;
	}

	/**
	 * Back opens MainTabActivity with CLEAR_TOP instead of just finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		startMyTabActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.bt_share:
			share();
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing until a theme has loaded. Text is "<title>" plus subtitle, the image is the
	 * banner's disk-cache file or null if not cached, the url comes from a string resource
	 * formatted with the theme id, and content falls back to a default string when the description
	 * is empty.
	 */
	private void share() {
		if (mTheme == null) {
			return;
		}
		final String text = "<" + mTheme.getTitle() + ">"
				+ mTheme.getSubTitle();
		File cachedImage = imageLoader.getDiskCache().get(mTheme.getImageUrl());
		final String imgPath = cachedImage != null ? cachedImage.getAbsolutePath() : null;
		final String url = getString(R.string.theme_share_url,
				mTheme.getThemeId());
		final String content = TextUtils.isEmpty(mTheme.getDescription()) ? getString(R.string.theme_share_default_content) : mTheme.getDescription();

		mShareController.setModifyEditCallback(new ModifyEditCallback() {

			@Override
			public void onModifyEdit(HashMap<String, Object> valueMap,
					Platform platForm) {
				// For both weibo platforms the text is replaced with the weibo_share string built
				// from text and url.
				if (SinaWeibo.NAME.equals(platForm.getName())
						|| TencentWeibo.NAME.equals(platForm.getName())) {
					valueMap.put("text", getString(R.string.weibo_share, text,
							url));
				}
			}
		});
		mShareController.share(text, content, imgPath, null, url,
				new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action, Throwable throwable) {

					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> result) {
						// 分享回调
						GrowUpManager.getInstance().findThemeShareCallBack(
								ThemeDetiaActivity.this, 3);
					}

					@Override
					public void onCancel(Platform platform, int action) {

					}
				}, new ShareContentCustomizeCallback() {

					@Override
					public void onShare(Platform platform,
							cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
						// WeChat and Moments share as a webpage with the title, content, image and
						// link set.
						if (Wechat.NAME.equals(platform.getName())
								|| WechatMoments.NAME.equals(platform.getName())) {
							paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
							paramsToShare.setText(content);
							paramsToShare.setTitle(text);
							paramsToShare.setImagePath(imgPath);
							paramsToShare.setUrl(url);
						} else if (ShortMessage.NAME.equals(platform.getName())) {
							// SMS gets the text with the url joined straight after it.
							paramsToShare.setText(text + url);
						} else if (QQ.NAME.equals(platform.getName())) {
							Toast.makeText(ThemeDetiaActivity.this, "正在跳转到qq,请稍候...",
									Toast.LENGTH_SHORT).show();
						} else if (QZone.NAME.equals(platform.getName())) {
							Toast.makeText(ThemeDetiaActivity.this,
									"正在跳转到qq空间,请稍候...", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new OneKeyShareController.ExpandClickListener() {

					// The expand action copies the share url to the clipboard.
					@Override
					public void onExpandClick(View v) {
						Utilites.copyText(ThemeDetiaActivity.this, url);
						Toast.makeText(ThemeDetiaActivity.this,
								getString(R.string.share_copy_succeed),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void startMyTabActivity() {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Fades an image in only the first time its URI loads for this listener. It then resizes the
	 * view to the banner width with the bitmap's own aspect ratio: a 1020px width and an 800x400
	 * bitmap give height 510.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view unchanged.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				int drawableWidth = mDisplay.getWidth()
						- UIHelper.dip2px(ThemeDetiaActivity.this, 10) * 2;
				int drawableHeight = drawableWidth
						* loadedImage.getHeight() / loadedImage.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						drawableWidth, drawableHeight);
				params.setMargins(UIHelper.dip2px(ThemeDetiaActivity.this, 10),
						UIHelper.dip2px(ThemeDetiaActivity.this, 10),
						UIHelper.dip2px(ThemeDetiaActivity.this, 10),
						UIHelper.dip2px(ThemeDetiaActivity.this, 10));
				imageView.setLayoutParams(params);
			}
		}

	}

	public void onFail() {
		Toast.makeText(this, R.string.network_error_text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Passes the id as a long under EXTRA_FEATUREID, the first source onCreate checks.
	 */
	public static void startMe(Context ctx, long featureId) {
		Intent intent = new Intent(ctx, ThemeDetiaActivity.class);
		intent.putExtra(EXTRA_FEATUREID, featureId);
		ctx.startActivity(intent);
	}
}
