/*
 * A settings-style row inflated from a layout into this RelativeLayout and configured from XML
 * attributes: a title, an icon, the color of a value text, and which divider lines show. The
 * constructor reads the attributes, inflates the layout and applies them. Afterwards the public
 * setters show, hide, recolor or restyle the value text only.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public class MysItem extends RelativeLayout{

	private TextView mValueTv;
	
	public MysItem(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// Attributes are read by index into the MysItem styleable, so the indices below follow the
		// order of that styleable's entries.
		TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MysItem, 0, 0);

		String mTitle; 
		int mIconId,mLineMode,mdescColorId;
		try {
			// Index 0 is the title, 1 the icon with a default drawable, 3 the line mode defaulting
			// to 2 (hide the top line), and 2 the value color resource with a default.
			mTitle = styledAttrs.getString(0);
			mIconId = styledAttrs.getResourceId(1, R.drawable.my_list_tuan_icon);
			mLineMode = styledAttrs.getInt(3,2);
			mdescColorId = styledAttrs.getResourceId(2, R.color.t1_50);
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws.
			styledAttrs.recycle();
		}
		
		this.setBackgroundResource(R.drawable.mys_item_bg);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// this row's children.
		View contentview = inflater.inflate(R.layout.mys_item, this, true);
		
		mValueTv = (TextView)contentview.findViewById(R.id.value);
		ImageView icon = (ImageView)contentview.findViewById(R.id.icon);
		icon.setImageResource(mIconId);
		TextView title = (TextView)contentview.findViewById(R.id.title);
		title.setText(mTitle);
		mValueTv.setTextColor(context.getResources().getColor(mdescColorId));
		
		View tline = contentview.findViewById(R.id.tline);
		View bline = contentview.findViewById(R.id.bline);
		
		// 1 隐藏底线 2 隐藏顶线 3 隐藏顶线且底线靠左对齐
		switch (mLineMode) {
		case 1:
			bline.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tline.setVisibility(View.INVISIBLE);
			break;
		case 3:
			// The inherited LayoutParams name here is RelativeLayout's, so this cast needs bline's
			// parent to be a RelativeLayout.
			LayoutParams lp = (LayoutParams) bline.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bline.setLayoutParams(lp);
			tline.setVisibility(View.INVISIBLE);
			break;
			
		// Any other mode leaves both lines visible.
		default:
			break;
		}
		
	}
	
	/**
	 * Hides the value but keeps its text, so a later setDescBackground with a nonzero resource
	 * shows the old text again.
	 */
	public void cleanValue(){
		mValueTv.setVisibility(View.GONE);
	}

	/**
	 * Null or empty text hides the value instead of showing an empty view.
	 */
	public void setValue(String value) {
		if(TextUtils.isEmpty(value)){
			mValueTv.setVisibility(View.GONE);
		}else{
			mValueTv.setVisibility(View.VISIBLE);
			mValueTv.setText(value);
		}
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through the resources.
	 */
	public void setDescColor(int colorRes) {
		mValueTv.setTextColor(getContext().getResources().getColor(colorRes));
	}
	
	public void setDescBackground(int drawableRes) {
		// The text size is set to 11 scaled pixels on every call, including when the background is
		// cleared.
		mValueTv.setTextSize(11);
		mValueTv.setBackgroundResource(drawableRes);
		// A resource of 0 clears the background and hides the value; any other resource shows it.
		if(drawableRes!=0)
		mValueTv.setVisibility(View.VISIBLE);
		else
		mValueTv.setVisibility(View.GONE);
	}
	
}
