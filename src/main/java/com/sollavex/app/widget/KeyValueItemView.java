/*
 * A single row showing a key label, an optional value label beside it, and optional top and bottom
 * divider lines, configured from the KeyValueItemView XML attributes. The constructor reads the
 * attributes into fields, then initView inflates item_key_value into this view and applies them.
 * After that, the setters update the labels directly. In ARROWTYPE the value label is hidden, and
 * value text is stored but never shown.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

public class KeyValueItemView extends RelativeLayout{
	
	private static final String TAG = KeyValueItemView.class.getSimpleName();
	
	/**
	 * Item kinds read from attribute index 0; any other number falls through to the SIMPLETYPE
	 * branch in initView.
	 */
	public interface KeyValueItemType{
		int SIMPLETYPE = 1;// 显示key和value
		int ARROWTYPE = 2;// 只有key
	}
	
	/** view上下文*/
    private Context mContext;
    
    private RelativeLayout mRLRootView;
    
    private TextView mTVKey; 
    private TextView mTVValue;
    
    private ImageView mIVTopLine;
    private ImageView mIVBottomLine;
    
    // item的类型
    private int mItemType = KeyValueItemType.SIMPLETYPE;
    
    // 背景颜色
    private int mBackgroundColor;
    
    // 默认样式
    private int mDefColor;// 默认颜色
    private float mDefSize;// 默认字体大小
    private float mDefLeftPadding;// 默认的左边padding
    private float mDefRightPadding;// 默认的右边padding
    private float mDefTopPadding;// 默认的上边padding
    private float mDefBottomPadding;// 默认的下边padding
    
    // 左边的Key的相关定义
    private int mKeyColor;
    private float mKeySize;
    
    // 右边的Value的相关定义
    private int mValueColor;
    private float mValueSize;
    
    // 是否显示上下分割线
    private boolean mShowTopLine;
    private boolean mShowBottomLine;
    
    // key和value的文本
    private String mkey = "";
    private String mValue = "";

    // 是否加粗
    private boolean mKeyBold;
    private boolean mValueBold;

	public KeyValueItemView(Context context) {
		this(context, null);
	}

	public KeyValueItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public KeyValueItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		this.mContext = context;
		
		// view 默认的颜色
		mDefColor = getResources().getColor(com.sollavex.app.R.color.t2_50);
		mBackgroundColor = getResources().getColor(com.sollavex.app.R.color.white);
		mDefSize = 12.0F;
		
		final TypedArray typedArray = mContext.obtainStyledAttributes(attrs, com.sollavex.app.R.styleable.KeyValueItemView);
		try{
			// Attributes are read by raw index into the KeyValueItemView styleable array, so these
			// numbers must follow the attribute declaration order; reordering that declaration
			// shifts which value lands in which field.
			mItemType = typedArray.getInteger(0, mItemType);
			mKeyColor = typedArray.getColor(2, mDefColor);
			mKeySize = typedArray.getFloat(1, mDefSize);
			mValueColor = typedArray.getColor(4, mDefColor);
			mValueSize = typedArray.getFloat(3, mDefSize);
			
			mDefLeftPadding = typedArray.getFloat(9, mDefLeftPadding);
			mDefRightPadding = typedArray.getFloat(10, mDefRightPadding);
			mDefTopPadding = typedArray.getFloat(11, mDefTopPadding);
			mDefBottomPadding = typedArray.getFloat(12, mDefBottomPadding);
			
			mShowTopLine = typedArray.getBoolean(13, false);
			mShowBottomLine = typedArray.getBoolean(14, false);
			
			// getString returns null when the attribute is absent, which replaces the empty-string
			// defaults.
			mkey = typedArray.getString(7);
			mValue = typedArray.getString(8);
			mKeyBold = typedArray.getBoolean(5, false);
			mValueBold = typedArray.getBoolean(6, false);
			
			mBackgroundColor = typedArray.getColor(15, mBackgroundColor);
			
		}finally{
			// Recycling in finally returns the TypedArray even if a read throws.
			typedArray.recycle();
		}
		
		initView();
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Inflates with attachToRoot set, so the layout becomes a child of this view and the
		// labels are found under its root.
		View view = layoutInflater.inflate(com.sollavex.app.R.layout.item_key_value, this, true);
		
		mRLRootView = (RelativeLayout) view.findViewById(com.sollavex.app.R.id.root);
		mRLRootView.setBackgroundColor(mBackgroundColor);
		
		mTVKey = (TextView) mRLRootView.findViewById(com.sollavex.app.R.id.key);
		mTVValue = (TextView) mRLRootView.findViewById(com.sollavex.app.R.id.value);
		
		mIVTopLine = (ImageView) mRLRootView.findViewById(com.sollavex.app.R.id.top_line);
		mIVBottomLine = (ImageView) mRLRootView.findViewById(com.sollavex.app.R.id.bottom_line);
		
		if (mShowTopLine){
			mIVTopLine.setVisibility(View.VISIBLE);
		}else{
			mIVTopLine.setVisibility(View.GONE);
		}
		
		if (mShowBottomLine){
			mIVBottomLine.setVisibility(View.VISIBLE);
		}else{
			mIVBottomLine.setVisibility(View.GONE);
		}
		
		// ARROWTYPE only hides the value label and skips its styling; every other type shows and
		// styles it.
		switch (mItemType) {
		case KeyValueItemType.ARROWTYPE:
			mTVValue.setVisibility(View.GONE);
			break;	
		case KeyValueItemType.SIMPLETYPE:
		default:
			mTVValue.setVisibility(View.VISIBLE);
			
			mTVValue.setTextSize(mValueSize);
			mTVValue.setTextColor(mValueColor);
			
			// The value label gets top, right and bottom padding but no left, while the key label
			// below gets left, top and bottom padding but no right. Paddings pass through
			// UIHelper.dip2px, and text sizes go to setTextSize(float), which takes scaled pixels.
			mTVValue.setPadding(0, UIHelper.dip2px(mContext, mDefTopPadding), 
					UIHelper.dip2px(mContext, mDefRightPadding), UIHelper.dip2px(mContext, mDefBottomPadding));
			mTVValue.setText(mValue);
			
			// Bold is only ever turned on; false leaves the layout's typeface.
			if(mValueBold){
				mTVValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			
			break;
		}
		
		mTVKey.setTextColor(mKeyColor);
		mTVKey.setTextSize(mKeySize);
		mTVKey.setPadding(UIHelper.dip2px(mContext, mDefLeftPadding), UIHelper.dip2px(mContext, mDefTopPadding), 0, UIHelper.dip2px(mContext, mDefBottomPadding));
		mTVKey.setText(mkey);
		
		if(mKeyBold){
			mTVKey.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		
	}
	
	public String getMkey() {
		return mkey;
	}

	public void setMkey(String key) {
		// Null or empty keys are ignored, so these setters cannot clear a label.
		if(!TextUtils.isEmpty(key)){
			this.mkey = key;
			mTVKey.setText(this.mkey);
		}		
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String value) {
		if(!TextUtils.isEmpty(value)){
			this.mValue = value;
			// In ARROWTYPE the value is stored for getmValue, but the hidden label is not updated.
			if (mItemType != KeyValueItemType.ARROWTYPE){
				mTVValue.setText(this.mValue);
			}
		}		
	}
	
	public void setmValue(SpannableStringBuilder value){
		if(!TextUtils.isEmpty(value)){
			// The stored copy is plain text; only the label receives the spans.
			this.mValue = value.toString();
			if (mItemType != KeyValueItemType.ARROWTYPE){
				mTVValue.setText(value);
			}
		}
	}

	public void setValueColor(int colorId) {
		// The argument goes straight to setTextColor, so it must be a color value rather than a
		// resource id.
		mTVValue.setTextColor(colorId);
	}

}
