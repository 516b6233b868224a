/*
 * Shows the first comment of a product and switches among loading, content, error and empty
 * layouts as a FirstCommentPresenterImpl calls back through the IFirstCommentView methods.
 * Construction creates the presenter, inflates the layout, computes the avatar thumbnail suffix,
 * passes the show flag and wires the click handlers. The host calls getFirstComment to load,
 * registers an OnBrowseAllCommentListener to receive taps, and calls onDestroy to release the
 * presenter. Taps on the content, thumbnails or "all comments" link go to the listener, and taps
 * on the error view reload using the stored product id.
 */
package com.sollavex.app.product.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.product.presenter.FirstCommentPresenterImpl;
import com.sollavex.app.product.presenter.IFirstCommentPresenter;
import com.sollavex.app.product.view.IFirstCommentView;
import com.sollavex.app.product.view.adapter.ImageItemAdapter;

import java.util.List;

/**
 * subject:展示一条评论
 * 
 */
public class SingleCommentLayout extends LinearLayout implements View.OnClickListener,IFirstCommentView {

	/**
	 * 根布局
	 */
	private FrameLayout mTotalLayout;
	/**
	 * 展示评论内容的布局
	 */
	private RelativeLayout mContentLayout;
	/**
	 * 用户性别图标
	 */
	private ImageView mUserIconImg;
	/**
	 * 用户等级
	 */
	private TextView mLevelTxt;

	/**
	 * 用户名 txt
	 */
	private TextView mUserNameTxt;

    /**
     * 用户头像
     */
    private ImageView mUserActorImg;

	/**
	 * 用户评分
	 */
	private RatingBar mRatingBar;

	/**
	 * 评论评分分数
	 */
	private TextView mCommentScoreTxt;

	/**
	 * 评论时间
	 */
	private TextView mCommentTimeTxt;

	/**
	 * 是否好评
	 */
	private ImageView isGoodCommentImg;
	/**
	 * 评论内容
	 */
	private TextView mCommentContentTxt;

	/**
	 * 评论的图片
	 */
	private NoScrollGridView mImageGrid;

	/**
	 * 全部评论
	 */
	private TextView mAllCommenTxt;

	/**
	 * 加载正在展示的view
	 */
	private View mLoadingView;

	/**
	 * loading的动画imageview
	 */
	private ImageView mLoadingImageView;
	/**
	 * 评论为空时展示的布局
	 */
	private RelativeLayout mEmptyLinearlayout;

	/**
	 * Shared Universal Image Loader instance, used to load the commenter's avatar.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	 /**
     * 加载评论问题数据时的根布局
     */
    private LinearLayout mErrorLayout;
    
	/* 空图片 */
	private ImageView mEmptyImg;

	/* 空文字 */
	private TextView mEmptyTxt;

	private ImageView mErrorImg;

	private TextView mErrorTxt;
	/**
	 * 产品id
	 */
	private long productId;

	/**
	 * Size suffix appended to avatar URLs, filled in by calculateWH during construction.
	 */
	private String imgTarget ="";
	
	/**
	 * Optional; with no listener, taps on the comment only log the module event.
	 */
	private OnBrowseAllCommentListener mListener;
	
	private IFirstCommentPresenter mPresenter;

	public SingleCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SingleCommentLayout(Context context) {
		super(context);
		initLayout();
	}

	@TargetApi(11)
	public SingleCommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		initLayout();
	}
	
	 @TargetApi(21)
	    public SingleCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	        super(context, attrs, defStyleAttr, defStyleRes);
	        initLayout();
	    }

	private void initLayout() {
	    // The presenter is created before the views are inflated and is given this view as its
	    // callback target; setListener must come after initView because it uses the inflated
	    // views.
	    mPresenter=new FirstCommentPresenterImpl(this);
	    mPresenter.onCreate(getContext());
		initView();
		bindData();
		setListener();
	}

	private void initView() {
		inflate(getContext(), R.layout.layout_single_comment, this);
		mTotalLayout = (FrameLayout) findViewById(R.id.layout_total_comment);
		mContentLayout = (RelativeLayout) findViewById(R.id.layout_comment_content);
		mUserIconImg = (ImageView) findViewById(R.id.img_user_icon);
		mLevelTxt = (TextView) findViewById(R.id.txt_level);
		mUserNameTxt = (TextView) findViewById(R.id.name);
        mUserActorImg=(ImageView)findViewById(R.id.img_actor);
		mRatingBar = (RatingBar) findViewById(R.id.user_ratingbar);
		mCommentScoreTxt = (TextView) findViewById(R.id.ratetxt);
		mCommentTimeTxt = (TextView) findViewById(R.id.datetxt);
		isGoodCommentImg = (ImageView) findViewById(R.id.img_good);
		mCommentContentTxt = (TextView) findViewById(R.id.contenttxt);
		mImageGrid = (NoScrollGridView) findViewById(R.id.grid_comment);
		mAllCommenTxt = (TextView) findViewById(R.id.txt_read_all_comment);
		mLoadingView = findViewById(R.id.layout_loading);
		mLoadingImageView = (ImageView) findViewById(R.id.loading_view);
		mEmptyLinearlayout = (RelativeLayout) findViewById(R.id.layout_empty_comment);
		mEmptyImg = (ImageView) findViewById(R.id.img_empty);
		mEmptyTxt = (TextView) findViewById(R.id.txt_empty_comment);
		mErrorLayout=(LinearLayout)findViewById(R.id.error_badnet);
        mErrorImg=(ImageView)findViewById(R.id.errorImg);
        mErrorTxt=(TextView)findViewById(R.id.errorText);
		calculateWH(getContext());
	}
	private void calculateWH(Context context) {
        // 根据屏幕尺寸计算缩略图的大小
        float dp12 =context.getResources().getDimension(R.dimen.normal_dp12);
        // The int cast applies before multiplying. Example: screen 1080 px and dp12 = 36 px give
        // 1080 - 180 = 900, so each of four thumbnails is 225 px.
        int tWidth = UIHelper.getDisplayWidth(context) - (int) dp12 * 5;
        int mWidth = tWidth / 4;
        // The template must be non-null, since replaceAll is called on it directly.
        imgTarget = AppConfigurationOperator.getInstance()
                .getImageThumbnailTemplate();
        // The placeholders {0} and {1} both receive the same width, which gives a square size; the
        // braces are escaped because replaceAll takes a regular expression.
        imgTarget = imgTarget.replaceAll("\\{0\\}", String.valueOf(mWidth))
                .replaceAll("\\{1\\}", String.valueOf(mWidth));
    }

    
    public void getFirstComment(long productID){
        // The id is stored so that taps on the error view can retry the same product; until this
        // is called it is 0.
        this.productId=productID;
        mPresenter.getFirstComment(productID);
    }

	private void bindData() {
	    mPresenter.setShowFlag(true);
	}

	private void setListener() {
		mAllCommenTxt.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorTxt.setOnClickListener(this);
        mErrorImg.setOnClickListener(this);
		mContentLayout.setOnClickListener(this);
		// A tap on any thumbnail logs its own event, then performClick sends it through onClick's
		// all-comments case so that the listener is called.
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                UmengUtils.onEvent(getContext(), "Click_Comment_Thumbnail");
                mAllCommenTxt.performClick();
            }
        });
	}
	
	    /**
	     * The host should call this when it is torn down; the null check covers a presenter that
	     * was never created.
	     */
	    public void onDestroy() {
	       if(mPresenter!=null){
	           mPresenter.onDestory();
	       }
	    }

	@Override
	public void onClick(View v) {
		// The first three cases have no break, so a tap on the comment logs the module event and
		// then also runs the all-comments branch.
		switch (v.getId()) {
		case R.id.img_user_icon:
		case R.id.layout_total_comment:
		case R.id.layout_comment_content:
		    UmengUtils.onEvent(getContext(), "Click_ProductDetails_EvaluationModule");
		case R.id.txt_read_all_comment:
		    if(mListener!=null){
                UmengUtils.onEvent(getContext(), "Click_AllComment_Button");
		        mListener.onBrowseAllComment();
		    }
		    break;
		case R.id.error_badnet:
        case R.id.errorImg:
        case R.id.errorText:
              // Retry after an error, using the id stored by getFirstComment.
              mPresenter.getFirstComment(productId);
			break;

		default:
			break;
		}

	}
	
	public void setOnBrowseAllComment(OnBrowseAllCommentListener listener){
	    this.mListener=listener;
	}

    @Override
    public void showCommentLoadingDialog() {
        // The loading image's drawable must be an AnimationDrawable or the cast throws; the other
        // three states are hidden while loading.
        mLoadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mLoadingImageView.getDrawable()).start();
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mEmptyLinearlayout.setVisibility(View.GONE);
    }

    @Override
    public void hideCommentLoadingDialog() {
        ((AnimationDrawable) mLoadingImageView.getDrawable()).stop();
        // Only the loading view is hidden here; the following presenter callback decides which
        // layout appears.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setCommentTimeOut() {
        // Shows the error view without hiding the content or empty layouts.
        mErrorLayout.setVisibility(View.VISIBLE);
        
    }

    @Override
    public void setFirstComment(CommentInfoEntity.CommentInfo commentInfo) {
        // The content layout is made visible before the list is checked, so an empty list leaves
        // it visible with its old or default text.
        mContentLayout.setVisibility(View.VISIBLE);
        List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentItemInfos=commentInfo.getCommentInfos();
        if (commentItemInfos == null || commentItemInfos.isEmpty())
            return;
        // Only the first comment in the list is shown.
        CommentInfoEntity.CommentInfo.CommentInfosEntity commentItemInfo=commentItemInfos.get(0);
        if (commentInfo != null) {
            mUserNameTxt.setText(commentItemInfo.getCustomerName());
            mRatingBar.setRating(commentItemInfo.getRate());
            mCommentScoreTxt.setText(convertIntToFloatString(commentItemInfo.getRate()));
            mCommentTimeTxt
                    .setText(commentItemInfo.getCommentDate());
            mCommentContentTxt.setText(commentItemInfo.getContent());
            // A growth level of zero or less is shown as "Lv.1".
            if (commentItemInfo.getGrowthLevel() > 0) {
                mLevelTxt.setText("Lv." + commentItemInfo.getGrowthLevel());
            } else {
                mLevelTxt.setText("Lv.1");
            }
            
            if(commentItemInfo.getCommnentImages()!=null && !commentItemInfo.getCommnentImages().isEmpty()){
                mImageGrid.setVisibility(View.VISIBLE);
                mImageGrid.setAdapter(new ImageItemAdapter(getContext(),commentItemInfo.getCommnentImages()));
            }else{
                mImageGrid.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(commentItemInfo.getIconUrl())) {
                mImageLoader.displayImage(Utilites
                                .WrapImageUrlWithCDN(commentItemInfo.getIconUrl())
                                + imgTarget, mUserActorImg);
            } else {
                mUserActorImg.setImageResource(R.drawable.head_common_member_icon);
            }
            // With no count, the link keeps its text from the layout.
            if (commentInfo.getPersonCount() > 0) {
                mAllCommenTxt.setText("查看全部评论\t("
                        + commentInfo.getPersonCount()+"条"+")");
            }

            // INVISIBLE rather than GONE keeps the badge's space so the surrounding layout does
            // not shift.
            if (1 == commentItemInfo.getHighQualityStatus()) {
                isGoodCommentImg.setVisibility(View.VISIBLE);
            } else {
                isGoodCommentImg.setVisibility(View.INVISIBLE);
            }
           String sex= commentItemInfo.getSex();
           if(!TextUtils.isEmpty(sex)){
               // Sex is compared with the literal male and female strings; any other or empty
               // value gets the default icon.
               if("男".equals(sex)){
                   mUserIconImg.setImageResource(R.drawable.evaluate_list_user_male_icon);
                   
               }else if("女".equals(sex)){
                   mUserIconImg.setImageResource(R.drawable.evaluate_list_user_female_icon);
                   
               }else{
                   mUserIconImg.setImageResource(R.drawable.evaluate_list_user_default_icon);
               }
           }else{
               mUserIconImg.setImageResource(R.drawable.evaluate_list_user_default_icon);
           }
        }
    }
    private String convertIntToFloatString(float rate) {
        // String.valueOf(float) renders 4f as "4.0" and 4.5f as "4.5"; ".0" is appended only when
        // the text has no decimal point.
        String labelRate=String.valueOf(rate);
        if(!labelRate.contains(".")){
            labelRate=labelRate+".0";
        }
        return labelRate;
    }

    @Override
    public void setEmptyComment() {
        // Shows the empty layout without hiding the other states.
        mEmptyLinearlayout.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Callback through which the host opens the full comment list.
     */
    public interface  OnBrowseAllCommentListener{
        public void onBrowseAllComment();
    }
}
