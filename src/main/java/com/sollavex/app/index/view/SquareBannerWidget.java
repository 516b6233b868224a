/*
 * Shows a white block of either two or four ad banners, built from one of three inflated layouts
 * chosen by how many ads arrive and whether the first ad has an rm picpath. bindBannerData is the
 * entry point: it hides the widget for short or null lists, picks the style, and drops the
 * previous style's images, view references and children. It then sizes itself from the screen
 * width, inflates the chosen layout and fills four parallel view arrays. setTitleViewData then
 * walks the ads by index, writing titles, subtitles, images and click handlers into the matching
 * array slots.
 */
package com.sollavex.app.index.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.home.view.MultipleBannerWidget;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

public class SquareBannerWidget extends LinearLayout implements ISquareBannerWidget {

	private final int mStyleVipId = R.layout.widget_square_style_1;
	private final int mStyleTwoId = R.layout.widget_square_style_2;
	private final int mStyleFourId = R.layout.widget_square_style_3;

	/**
	 * The constant values do not match banner counts: STYLE_FOUR is 2 and STYLE_TWO is 3, and only
	 * equality with mStyleId or the local style is ever tested.
	 */
	public static final int STYLE_VIP = 1;
	public static final int STYLE_FOUR = 2;
	public static final int STYLE_TWO = 3;
	/**
	 * Written by bindBannerData just before setTitleViewData reads it to cap STYLE_TWO at two
	 * banners and to pick the larger first title in STYLE_VIP.
	 */
	private int mStyleId;

	private LayoutInflater mLayoutInflater;
	/**
	 * Slot i of these four arrays always refers to the same banner, so index i of the ad list maps
	 * to the same image, title, description and container.
	 */
	private ImageView[] mImgArray;
	private TextView[] mTitleArray;
	private TextView[] mDescArray;
	private View[] mBannerContainerArray;
	/**
	 * Read once when the widget is built; every later height calculation uses this value.
	 */
	private int mScreenWidth;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	public static interface ItemClickCallBack {
		public void onItemClick(AdInfo.Ct ct);
	}
	private MultipleBannerWidget.OnBannerListener mBannerListener;
	private ItemClickCallBack mClickCallBack;
	public SquareBannerWidget(Context context) {
		super(context);
		init(context);
	}
	public SquareBannerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context ctx){
		setBackgroundColor(getResources().getColor(android.R.color.white));
		mLayoutInflater = LayoutInflater.from(ctx);
		mScreenWidth = Utilites.requestScreenWidth(ctx);
		mImgArray = new ImageView[4];
		mTitleArray= new TextView[4];
		mDescArray = new TextView[4];
		mBannerContainerArray = new View[4];
		mImageLoader = ImageLoader.getInstance();
		// Images are kept on disk only, decoded as RGB_565 to use two bytes per pixel, and
		// replaced by the error drawable when loading fails.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * Uses double arithmetic so nothing is truncated before the final cast; an unknown style
	 * yields 0. For a width of 1080, STYLE_VIP gives 1080*7/18*19/26 ≈ 306.9 for the image plus
	 * 3/5 of that ≈ 184.2, then adds twice the 8dp pixel value. STYLE_FOUR gives 1080/4*100/140*2
	 * ≈ 385.7, cast to 385.
	 */
	private int calculateSquareBannerHeight(double screenwidth,int style){
		double result = 0;
		if(STYLE_VIP == style ){
			//如果是广告位1。
			//VIP广告位的总高度 = 图片高度 + 标题区高度 + 上下两个8dp的边距
			double imgmaxheight = 7 * screenwidth/18 * 19/26;
			double titleheight = imgmaxheight *3/5;
			result = imgmaxheight+titleheight+UIHelper.dip2px(getContext(), 8)*2;
		}else if(STYLE_FOUR == style){
			//如果是广告位4
			//广告位4的总高度 = 两行图片的高度，图片宽为屏宽的1/4，宽高比140:100
			result = screenwidth/4*100/140*2;
		}else if(STYLE_TWO == style){
			//广告位2：一行图片的高度加上下两个8dp的边距
			result = screenwidth/4*100/140+UIHelper.dip2px(getContext(), 8)*2;
		}
		return (int)result;
	}
	/**
	 * With isMore false only slots 0 and 1 are filled, so slots 2 and 3 keep the nulls left by
	 * cleanAllViewRefrence.
	 */
	private void initTitleAndDescView(View contentview,boolean isMore){
		mTitleArray[0] = (TextView)contentview.findViewById(R.id.tv_bannertitle1);
		mDescArray[0] = (TextView)contentview.findViewById(R.id.tv_banner_desc_1);
		mTitleArray[1] = (TextView)contentview.findViewById(R.id.tv_bannertitle2);
		mDescArray[1] = (TextView)contentview.findViewById(R.id.tv_banner_desc_2);
		if(isMore){
			mTitleArray[2] = (TextView)contentview.findViewById(R.id.tv_bannertitle3);
			mDescArray[2] = (TextView)contentview.findViewById(R.id.tv_banner_desc_3);
			mTitleArray[3] = (TextView)contentview.findViewById(R.id.tv_bannertitle4);
			mDescArray[3] = (TextView)contentview.findViewById(R.id.tv_banner_desc_4);	
		}
	}
	private void initImgView(View contentview,boolean isMore){
		mImgArray[0] = (ImageView)contentview.findViewById(R.id.iv_bannerimg1);
		mImgArray[1] = (ImageView)contentview.findViewById(R.id.iv_bannerimg2);
		if(isMore){
			mImgArray[2] = (ImageView)contentview.findViewById(R.id.iv_bannerimg3);
			mImgArray[3] = (ImageView)contentview.findViewById(R.id.iv_bannerimg4);	
		}
	}

	private void initBannerContainerView(View contentview,boolean isMore){
		mBannerContainerArray[0] = contentview.findViewById(R.id.banner_container1);
		mBannerContainerArray[1] = contentview.findViewById(R.id.banner_container2);
		if(isMore){
			mBannerContainerArray[2] = contentview.findViewById(R.id.banner_container3);
			mBannerContainerArray[3] = contentview.findViewById(R.id.banner_container4);
		}
	}

	public void setBannerListener(MultipleBannerWidget.OnBannerListener mBannerListener) {
		this.mBannerListener = mBannerListener;
	}
	/**
	 * Must run before a new layout is inflated, so a two-banner layout cannot reuse views left
	 * over from an earlier four-banner layout in slots 2 and 3.
	 */
	private void cleanAllViewRefrence(){
		for(int i = 0 ; i < 4 ;i++){
			mImgArray[i] = null;
			mTitleArray[i] = null;
			mDescArray[i] = null;
			mBannerContainerArray[i] = null;
		}
	}
	private void initStyleTwoViews(View contentview){
		initTitleAndDescView(contentview,false);
		initImgView(contentview,false);
		initBannerContainerView(contentview,false);
	}
	
	private void initStyleFourViews(View contentview){
		initTitleAndDescView(contentview,true);
		initImgView(contentview,true);
		initBannerContainerView(contentview,true);
	}

	/**
	 * Identical to initStyleFourViews; the two styles differ only in the inflated layout, which
	 * supplies the same ids.
	 */
	private void initStyleVipViews(View contentview){
		initTitleAndDescView(contentview,true);
		initImgView(contentview,true);
		initBannerContainerView(contentview,true);
	}
	/**
	 * Clears each image before its view is removed, so the old views stop holding the loaded
	 * bitmaps.
	 */
	private void cleanImgViews(){
		if(mImgArray!=null){
			for(ImageView iv:mImgArray){
				if(iv != null){
					iv.setImageDrawable(null);
					iv.setImageBitmap(null);
				}
			}
		}
	}
	/**
	 * Only the main title gets spans. Size and colour cover the whole title, and an empty title is
	 * returned with no spans at all.
	 */
	private SpannableString getTitleSpannableString(String mainTitle,String subTitle,int mainSize,int subSize,int mainColor,int subColor){
		SpannableString spannableString= new SpannableString(""	+mainTitle);

		if(!TextUtils.isEmpty(mainTitle)){
			int mainStrSize = mainTitle.length();

			//设置字体大小
			AbsoluteSizeSpan spanmain = new AbsoluteSizeSpan(mainSize);
			spannableString.setSpan(spanmain, 0,mainStrSize, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//设置字体颜色
			ForegroundColorSpan colormain = new ForegroundColorSpan(mainColor);
			spannableString.setSpan(colormain, 0, mainStrSize,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}
	private void setTitleViewData(List<AdInfo.Ad> mBannerListSquare){
		int size = mBannerListSquare.size();
		// Handles at most four ads, and STYLE_TWO stops after two, so with five ads the fifth is
		// never shown.
		for(int i = 0 ; i < size && i <=3;i++){
			if(mStyleId == STYLE_TWO && i > 1){
				//如果是广告位2，那么就只有两张
				break;
			}
			final AdInfo.Ct ct = mBannerListSquare.get(i).getCt();
			String mainTitle = ct.getAdTitle();
			String subTitle = ct.getAdSubTitle();
			SpannableString spannableStr;
			
			// The colour follows the position: slot 0 is orange, slot 1 green, slot 2 blue, slot 3
			// red. Only slot 0 in STYLE_VIP uses the larger VIP title size.
			if(i == 0 ){
				if(mStyleId == STYLE_VIP){
					//如果是广告位1
					spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_vip_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff9000"), Color.parseColor("#aca49d"));
				}else{
					//如果是广告位2,4
					spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff9000"), Color.parseColor("#aca49d"));
				}	
			}else if(i == 1){
				spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#96bc6e"), Color.parseColor("#aca49d"));
			}else if(i == 2){
				spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#65aae9"), Color.parseColor("#aca49d"));
			}else if(i == 3){
				spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#f66f57"), Color.parseColor("#aca49d"));
			}else{
				spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_vip_title_text_size), getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff7800"), Color.parseColor("#aca49d"));
			}

			//对应的标题视图不存在时停止
			if(mTitleArray[i] == null){
				// Stops at the first slot whose layout has no title view, which also protects the
				// description, image and container lookups below.
				break;
			}

			mTitleArray[i].setText(spannableStr);
			if(!TextUtils.isEmpty(subTitle)){
				// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the subtitle is 12sp. An empty subtitle
				// leaves the freshly inflated view's own text untouched.
				mDescArray[i].setTextSize(2, 12);
				mDescArray[i].setTextColor(Color.parseColor("#aca49d"));
				mDescArray[i].setMaxLines(1);
				mDescArray[i].setText(subTitle);
			}
			String imageUrl;
			// Prefers rm_picpath, the same field that selects STYLE_VIP, and falls back to
			// new_app_picpath when it is empty.
			if(TextUtils.isEmpty(ct.getRm_picpath())){
				imageUrl = Utilites.WrapImageUrlWithCDN(ct.getNew_app_picpath());
			}else{
				imageUrl = Utilites.WrapImageUrlWithCDN(ct.getRm_picpath());
			}
			if(!TextUtils.isEmpty(imageUrl)){
				mImageLoader.displayImage(imageUrl, mImgArray[i], mOptions);
			}
			// The anonymous listener needs an effectively final copy; the listener gets a 1-based
			// position, so the third banner reports 3.
			final int finalI = i;
			mBannerContainerArray[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mClickCallBack != null){
						mClickCallBack.onItemClick(ct);
					}
					if(mBannerListener!= null){
						mBannerListener.onBanner(ct, "", finalI+1, false);
					}
				}
			});
		}
	}

	/**
	 * Example: three ads give STYLE_TWO and show the first two. Five ads whose first entry has an
	 * rm_picpath give STYLE_VIP and show four. Zero or one ad, or null, hide the widget.
	 */
	public void bindBannerData(List<AdInfo.Ad> mBannerListSquare) {
		final int bannersize;
		int style = STYLE_TWO;//默认是广告位2
		System.currentTimeMillis();
		if(mBannerListSquare == null){
			setVisibility(GONE);
			return;
		}else{
			bannersize = mBannerListSquare.size();
			if(bannersize < 2){
				setVisibility(GONE);
				return;
			}
			setVisibility(VISIBLE);
		}

		if(bannersize >= 2 && bannersize < 4){
			//如果size 小于4 那么展现广告位2
			style = STYLE_TWO;
		}else if(bannersize >= 4){
			//如果大于等于4 那么展现要么广告位1 要么展现广告位4
			String mRm_picpathVip = mBannerListSquare.get(0).getCt().getRm_picpath();
			if( TextUtils.isEmpty(mRm_picpathVip)){
				//如果不是VIP广告位的话
				style = STYLE_FOUR;
			}else{
				//如果是VIP广告位的话
				style = STYLE_VIP;
			}
		}
		cleanImgViews();
		cleanAllViewRefrence();
		// Clearing references before removing children leaves no array slot pointing at a detached
		// view.
		removeAllViews();
		mStyleId = style;
		int margin10 = UIHelper.dip2px(getContext(), 10);
		// Height comes from calculateSquareBannerHeight for the chosen style, with a 10dp top
		// margin.
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, calculateSquareBannerHeight(mScreenWidth,style));
		layoutParams.setMargins(0, margin10, 0, 0);
		setLayoutParams(layoutParams);
		setBackgroundResource(R.drawable.bg_square_t_b);
		if( STYLE_VIP == style ){
			setOrientation(LinearLayout.HORIZONTAL);
			// Eighteen parts, the same 18ths used by the VIP height formula.
			setWeightSum(18);
			// With attachToRoot true, inflate returns this widget itself, so the later lookups
			// search the whole subtree.
			View contentViewVip = mLayoutInflater.inflate(mStyleVipId,this ,true);
			initStyleVipViews(contentViewVip);
		}else if(STYLE_FOUR == style){
			setOrientation(LinearLayout.VERTICAL);
			setWeightSum(2);
			View contentViewFour = mLayoutInflater.inflate(mStyleFourId,this ,true);
			initStyleFourViews(contentViewFour);
		}else if(STYLE_TWO == style){
			setOrientation(LinearLayout.HORIZONTAL);
			setWeightSum(2);
			View contentViewTwo = mLayoutInflater.inflate(mStyleTwoId,this ,true);
			initStyleTwoViews(contentViewTwo);
		}
		// Must follow inflation and view lookup, since it reads the arrays filled just above.
		setTitleViewData(mBannerListSquare);
	}
}
