/*
 * Builds a centred loading dialog in code: a horizontal white strip holding an inflated
 * loading_layout indicator followed by a grey message TextView. The window is sized to wrap that
 * strip. All views are created in the constructor, so setMessage works before or after show().
 */
package com.sollavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

/**
 * 要求宽度自适应，对话框大小为内容大小。
 * 
 * 例：YCFProgressDialog dialog = new YCFProgressDialog(this);
 *     dialog.setMessage("加载中...");
 *     dialog.show();
 */
public class YCFProgressDialog extends Dialog {
	
	private LinearLayout lin = null;
	private LinearLayout.LayoutParams mParams = null;
    private TextView mMsg = null;

    /**
     * Both colours go through Color.parseColor at construction, so they must stay in a form it
     * accepts, such as #RRGGBB.
     */
    private String textColor="#7b7b7b";
    private String bgColor="#ffffff";
    
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    private int textSize=14;
	
	public YCFProgressDialog(Context ctx){
		super(ctx,R.style.YCFDialog);
        initProgressDialog(ctx);
	}
	
	private void initProgressDialog(Context ctx){
		setCanceledOnTouchOutside(false); //是否能够通过点击外部空白处的方式结束对话框
		lin = new LinearLayout(ctx);
		lin.setBackgroundColor(Color.parseColor(bgColor));
		
		mMsg = new TextView(ctx);
		mMsg.setTextSize(textSize);
		mMsg.setTextColor(Color.parseColor(textColor));
		
		lin.setOrientation(LinearLayout.HORIZONTAL);
        lin.setGravity(Gravity.CENTER);
        setContentView(lin);
        
        mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The indicator gets 10dp margins on the left, top and bottom and 5dp on the right; with
        // the text's 0dp left margin, the gap between indicator and message is 5dp.
        mParams.leftMargin = UIHelper.dip2px(ctx, 10);
        mParams.rightMargin = UIHelper.dip2px(ctx, 5);
        mParams.topMargin = UIHelper.dip2px(ctx, 10);
        mParams.bottomMargin = UIHelper.dip2px(ctx, 10);
        View v = View.inflate(ctx, R.layout.loading_layout,null);
        lin.addView(v,mParams);

        // A fresh params object is needed because the previous one now belongs to the indicator,
        // and editing it would shift the indicator too.
        mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.leftMargin = UIHelper.dip2px(ctx, 0);
        mParams.rightMargin = UIHelper.dip2px(ctx, 10);
        lin.addView(mMsg, mParams);
        
        Window window=this.getWindow();
		WindowManager.LayoutParams  params=window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.alpha=1.0f;//透明度  
		// Wrap-content width and height make the window follow the strip's size rather than a
		// theme default.
		params.width = LayoutParams.WRAP_CONTENT;
	    params.height = LayoutParams.WRAP_CONTENT;
	    window.setAttributes(params);
	}

    public void setMessage(String msg){
    	mMsg.setText(msg);
    }
}
