/*
 * Builds a list footer in code: a centred horizontal row holding a 12dp spinner and a text label.
 * setStatus switches the footer between loading, normal "see more", hidden and network-error
 * states. init creates the row and starts it in the normal state. setStatus first resets the
 * colour, drawables and visibility, so each state is drawn from the same baseline whatever the
 * previous state was.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

import java.util.List;

/**
 * @描述：ListView的加载下一页的脚视图
 */
public class ScenicLoadMoreFtView extends LinearLayout {

    
    protected ProgressBar mProgressBar;
    protected TextView mTextView;
    protected LinearLayout mLLContent;
    
    /**
     * Status codes accepted by setStatus. Any other value keeps the reset colour and visibility
     * but leaves the previous text and spinner state.
     */
    public static final int LOAD = 1;
    public static final int NOR = 2;
    public static final int NUL = 3; //什么显示也没有  gone
    public static final int BAD = 4;
    
    /**
     * The last value passed to setStatus, which getStatus returns.
     */
    protected int mStatus;
    
    /**
     * A reload callback that receives a data list, an ads height and this footer.
     */
    protected LoadAgain mLoadagain;
    
    /**
     * These strings are static and not final, so they are shared by every footer; setText changes
     * only one instance's label.
     */
    protected static String LOADING = "加载中...";
    protected static String NORMAL = "查看更多";
    protected static String BADNET = "网络错误,点击重新加载";
    
    public interface LoadAgain{
        void loadDataAgain(List<Object> datalist,int adsHeight,ScenicLoadMoreFtView loadmore);
    }
    
    public ScenicLoadMoreFtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ScenicLoadMoreFtView(Context context) {
        super(context);
        init(context);
    }
    

    
    /**
     * Runs from both constructors, so footers built from XML and from code are identical.
     */
    private void init(Context ctx){
        setOrientation(VERTICAL);

        mLLContent = new LinearLayout(getContext());
        mLLContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLLContent);
        
        mProgressBar = new ProgressBar(ctx);
        mProgressBar.setIndeterminateDrawable(ctx.getResources().getDrawable(R.drawable.cirloadmore));
        // The spinner is a 12dp square. Its 12 right margin, like the 15 vertical padding below,
        // is in raw pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIHelper.dip2px(ctx, 12), UIHelper.dip2px(ctx, 12));
        lp.setMargins(0, 0, 12, 0);
        mProgressBar.setLayoutParams(lp);

        mTextView = new TextView(ctx);
        mTextView.setText(LOADING);
        mTextView.setTextSize(15);
        mTextView.setTextColor(getResources().getColor(R.color.t3_50));

        
        mLLContent.setOrientation(HORIZONTAL);
        mLLContent.setGravity(Gravity.CENTER);
        mLLContent.addView(mProgressBar);
        mLLContent.addView(mTextView);
        mLLContent.setPadding(0, 15, 0, 15);
        
        // The footer starts in the normal "see more" state, with the arrow drawable showing.
        setStatus(NOR);
    }
    
    /**
     * Colours the inner row and the outer layout, so no other colour shows around the padding.
     */
    public void setDefBackgroundColor(){
        mLLContent.setBackgroundColor(getResources().getColor(R.color.background_color));
        this.setBackgroundColor(getResources().getColor(R.color.background_color));
    }
    
    public int getStatus() {
        return mStatus;
    }

    /**
     * Example: moving from NOR to BAD clears the arrow drawable and NOR's text colour through the
     * resets, then only sets the error text.
     */
    public void setStatus(int status){
        mStatus = status;
        mTextView.setTextColor(getResources().getColor(R.color.t3_50));
        mTextView.setCompoundDrawables(null, null, null, null);
        mLLContent.setVisibility(View.VISIBLE);
        switch (status) {
        
        case LOAD://加载中
            mTextView.setText(LOADING);
            mProgressBar.setVisibility(View.VISIBLE);
            break;
        case NOR://普通显示
            Drawable drawable = getResources().getDrawable(R.drawable.around_list_more_sign);
            mTextView.setText(NORMAL);
            mTextView.setCompoundDrawablePadding(10);
            // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextView.setCompoundDrawables(null, null, drawable, null);
            mTextView.setTextColor(getResources().getColor(R.color.cm_50));
            mProgressBar.setVisibility(View.GONE);
            break;
        // Only the inner row is hidden; this layout stays attached to the list.
        case NUL://隐藏
            mProgressBar.setVisibility(View.GONE);
            mLLContent.setVisibility(View.GONE);
            break;
        case BAD://网络错
            mProgressBar.setVisibility(View.GONE);
            mTextView.setText(BADNET);
            break;
        }
    }

    /**
     * Overrides the label until the next setStatus call replaces it.
     */
    public void setText(String msg){
        mTextView.setText(msg);
    }
    


}
