/*
 * Builds a popup row from sort_popu_item with a name and a check mark. The checked state is not
 * stored in a field: it is read from and written to the mark's visibility, and setChecked also
 * changes the name color.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

/**
 * 弹出的选择条目
 * 
 */

public class CheckableItem extends RelativeLayout implements Checkable {

	private TextView name;
	private ImageView ctag;
	/**
	 * Set only by the two-argument constructor before initViews runs; the XML constructors leave
	 * it false, so the fixed 48dp height applies only to rows built in code.
	 */
	private boolean ifAround;
	public CheckableItem(Context context,boolean ifAround) {
		super(context);
		this.ifAround=ifAround;
		initViews();
	}
	public CheckableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CheckableItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		// Child views cannot take focus, so the row itself receives focus and clicks.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		RelativeLayout lv = (RelativeLayout) inflate(getContext(),
				R.layout.sort_popu_item, this);
		//ifAround时条目高度固定为48dp
		if(ifAround){
		lv.findViewById(R.id.pupu_item_root).setLayoutParams(
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIHelper
						.dip2px(getContext(), 48)));
		}
		name = (TextView) findViewById(R.id.name);
		ctag = (ImageView) findViewById(R.id.ctag);
	}
	
	
	public void setName(String _name){
		name.setText(_name);
	}
	
	@Override
	public void setChecked(boolean checked) {
		if(checked){
			name.setTextColor(getContext().getResources().getColor(R.color.cm_50));
			ctag.setVisibility(View.VISIBLE);
		}else{
			name.setTextColor(getContext().getResources().getColor(R.color.t2_50));
			ctag.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isChecked() {
		// Visibility stands in for the checked flag, so changing ctag elsewhere changes what
		// isChecked returns.
		return ctag.getVisibility()==View.VISIBLE;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());

	}
}
