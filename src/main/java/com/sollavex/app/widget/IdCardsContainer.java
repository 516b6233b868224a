/*
 * Collects traveller identity details as a vertical list of input rows arranged in pairs: each
 * even child row takes a name and the following odd row takes an ID number. setCardCount builds
 * the pairs, and initTextColor sets the colors for rows created after it. getGuestInfo, getInput
 * and validate read the pairs back by child index, so the even/odd order is an invariant every
 * reader depends on.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.entity.GuestInfo;

import java.util.ArrayList;
import java.util.List;

public class IdCardsContainer extends LinearLayout  {
	private Context mctx;
	private LayoutInflater mInflater;
	
	private static final int TYPE_NAME = 1 ;
	private static final int TYPE_NUM = 2 ;
	private int textColorRes;
	private int textHintColorRes;
	
	public IdCardsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IdCardsContainer(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context ctx) {
		this.mctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}
	
	private View getItem() {
		View v = mInflater.inflate(R.layout.idcarditemlayout, this, false);
		EditText et = (EditText) v.findViewById(R.id.cardvalue);
		TextView tv = (TextView) v.findViewById(R.id.cardtitle);
		// Zero means no color was set, so the layout's own colors stay. initTextColor must
		// therefore run before setCardCount to affect the rows it builds.
		if(textColorRes != 0) {
			int color = getResources().getColor(textColorRes);
			et.setTextColor(color);
			tv.setTextColor(color);
		}
		if(textHintColorRes != 0) {
			int hintColor = getResources().getColor(textHintColorRes);
			et.setHintTextColor(hintColor);
		}
		return v;
	}
	
	public void setCardCount(int count) {
		// Each card is two children, so this is the current number of pairs.
		int itemCount = getChildCount() / 2 ;
		if(count != itemCount) {
			int inc;
			// Growing keeps the existing rows and appends pairs. Shrinking clears all rows and
			// rebuilds count pairs, so any text already entered is lost. Example: going from 3
			// pairs to 2 removes six rows and adds four; going from 1 to 3 adds four rows.
			if(count > itemCount) {
				inc = count - itemCount;
			}else {
				removeAllViews();
				inc = count;
			}
			for(int i=0; i<inc; i++) {
				View v = getItem();
				// The name row and the ID row hide different divider views from the shared row
				// layout.
				v.findViewById(R.id.devider_kgkjdfghjf).setVisibility(GONE);
				setHeadTxt(v, TYPE_NAME);
				addView(v);
				v = getItem();
				v.findViewById(R.id.carddivider).setVisibility(GONE);
				v.findViewById(R.id.devider_sdfjkdslkfds).setVisibility(GONE);
				v.findViewById(R.id.devider_sdfjkdjcookfds).setVisibility(GONE);
				setHeadTxt(v, TYPE_NUM);
				addView(v);
			}
		}
	}
	
	private void setHeadTxt(View v, int type) {
		TextView title = (TextView) v.findViewById(R.id.cardtitle);
		EditText cardvalue = (EditText) v.findViewById(R.id.cardvalue);
		switch (type) {
		case TYPE_NAME:
			title.setText("证  件  名");
			cardvalue.setHint("请输入证件号(景点政策要求)");
			break;
		case TYPE_NUM:
			title.setText("身份证号");
			cardvalue.setHint("请输入身份证号(景点政策要求)");
			break;
		default:
			break;
		}
	}
	
	public List<GuestInfo> getGuestInfo() {
		List<GuestInfo> result = new ArrayList<GuestInfo>();
		GuestInfo guset = null;
		int childlen = getChildCount();
		String str;
		for(int i=0; i<childlen; i++) {
			View v = getChildAt(i);
			str = ((EditText)v.findViewById(R.id.cardvalue)).getText().toString();
			// An even index starts a new pair, dropping any half-filled one.
			if(i % 2 == 0) {
				guset = null;
			}
			// A guest is kept only when both fields are non-empty. Example: a filled name with an
			// empty ID gives nothing. An empty name with a filled ID also gives nothing, because
			// guset stays null.
			if(!TextUtils.isEmpty(str)) {
				if(i % 2 == 0) {
					guset = new GuestInfo();
					guset.setName(str);
				}else if(guset != null) {
					guset.setId(str);
					result.add(guset);
				}
			}
		}
		return result ;
	}
	
	/**
	 * 获取输入信息
	 */
	public final void getInput(ArrayList<String> names, ArrayList<String> ids) {
		// Appends every field, empty ones included, so with complete pairs names and ids grow by
		// the same count and stay index-aligned.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View view = getChildAt(i);
			String str = ((EditText) view.findViewById(R.id.cardvalue)).getText().toString();
            if (i % 2 == 0)
            {
                names.add(str);
            }
            else
            {
            	ids.add(str);
            }
		}
	}
	
	public boolean validate() {
		boolean flag ;
		int childlen = getChildCount();
		String str;
		for(int i=0; i<childlen; i++) {
			View v = getChildAt(i);
			str = ((EditText)v.findViewById(R.id.cardvalue)).getText().toString();
			String tipstr ;
			if(i % 2 == 0) {
				tipstr = StringUtils.VerifyIdentityName(str);
			}else {
				tipstr = StringUtils.verifyIdentity(str);
			}
			// The StringUtils checks return null for valid input. The first message found is shown
			// as a toast and validation stops there.
			if(tipstr != null) {
				Toast.makeText(mctx, tipstr, Toast.LENGTH_SHORT).show();
				flag = false ;
				return flag;
			}
		}
		flag = true;
		return flag ;
	}
	
	/**
	 * Takes color resource ids, which getItem resolves; zero keeps the layout's default.
	 */
	public void initTextColor(int res, int hintRes) {
		textColorRes = res;
		textHintColorRes = hintRes;
	}
}
