/*
 * Binds a list of coupons to rows that all use one layout. Each coupon's status code is grouped
 * into one of three row types: active (CREATE or ACTIVE), expired (INVALID or EXPIRE), and used
 * for every other code. getView reuses a row through its holder and styles it by type through
 * activeView, expireView or usedView. It then fills in the amount, the description and a
 * start-to-end date range. Active rows also show the days left, computed by leaveDay. The last
 * active row before an expired or used row also shows a bottom usage section, which marks where
 * the two groups meet.
 */
package com.sollavex.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.CouponInfo;
import com.sollavex.utils.YcfDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CashCouponAdapter extends BaseAdapter {

	private List<CouponInfo> coupons ;
	private Context mctx;
	
	/**
	 * Row type codes returned by getItemViewType. They must stay in the range 0 to
	 * getViewTypeCount() - 1, here 0 to 2.
	 */
	private static final int TYPE_ACTIVE = 0;
	private static final int TYPE_EXPIRE = 1;
	private static final int TYPE_USED = 2;

	/**
	 * Status codes compared against CouponInfo.getStatusType() to choose the row type.
	 */
	public static final int CREATE = 0;
	public static final int ACTIVE = 1;
	public static final int USING = 2;
	public static final int USED = 3;
	public static final int INVALID = -1;
	public static final int EXPIRE = -2;


	private void sortCoupons(){
		for(CouponInfo coup : coupons){
			
			int statusType = coup.getStatusType();
			switch (statusType) {
			case ACTIVE:
				
				break;

			default:
				break;
			}
		}
	}
	
	public CashCouponAdapter(Context ctx,List<CouponInfo> couponList,String couponGroupId) {
		mctx = ctx;
		coupons = couponList;
		sortCoupons();
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the three TYPE_ constants. The list keeps a separate recycle pool for each type,
		// so getView only gets back a row built for the same type.
		return 3;
	}
	
	/**
	 * Get the type of View that will be created by {@link #getView} for the
	 * specified item.
	 *
	 * @param position The position of the item within the adapter's data set whose view type we
	 *        want.
	 * @return An integer representing the type of View. Two views should share
	 *         the same type if one can be converted to the other in
	 *         {@link #getView}. Note: Integers must be in the range 0 to
	 *         {@link #getViewTypeCount} - 1. {@link #IGNORE_ITEM_VIEW_TYPE} can
	 *         also be returned.
	 * @see #IGNORE_ITEM_VIEW_TYPE
	 */
	@Override
	public int getItemViewType(int position) {
		
		int type;
		CouponInfo info = coupons.get(position);
		int status = info.getStatusType();
		
		// For example, status USING (2), USED (3) or any code not listed all fall through to
		// default and become TYPE_USED.
		switch (status) {
		case ACTIVE:
		case CREATE:
			type = TYPE_ACTIVE;
			break;

		case INVALID:
		case EXPIRE:
			type = TYPE_EXPIRE;
			break;
		default:
			type = TYPE_USED;
			break;
		}
		return type;
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		sortCoupons();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		final ViewHold viewHold;
		
		if(view == null){
			view = View.inflate(mctx, R.layout.cashcoupon_item, null);
			viewHold = new ViewHold();
			view.setTag(viewHold);
		}else{
			viewHold = (ViewHold)view.getTag();
		}
		
		//common view init
		viewHold.amount = (TextView)view.findViewById(R.id.coupon_amount);
		viewHold.dec = (TextView)view.findViewById(R.id.coupon_dec);
		viewHold.time = (TextView)view.findViewById(R.id.coupon_time);//显示分割线上面的时间
		viewHold.usedate = (TextView)view.findViewById(R.id.coupon_usedate);//有分割线的时间
		viewHold.top = view.findViewById(R.id.top);
		viewHold.bottom = view.findViewById(R.id.bottom);
		viewHold.tag = (ImageView)view.findViewById(R.id.tag);
		viewHold.imgMoney = (ImageView)view.findViewById(R.id.item_cash_imgmoney);
		viewHold.container = view.findViewById(R.id.container);
		viewHold.useageBottom = view.findViewById(R.id.cashcoupon_bottom_useage);
		viewHold.usedateContainer = view.findViewById(R.id.coupon_usedatecontainer);
		
		CouponInfo info = coupons.get(pos);
		int itemType = getItemViewType(pos);
		// For an active row, the bottom usage section is shown only when the next row is expired
		// or used. If the active row is the last in the list, the section is hidden.
		if(itemType == TYPE_ACTIVE){
			
			if(pos + 1 < getCount()){
				int nextItemType = getItemViewType( pos + 1);
				if(nextItemType == TYPE_EXPIRE || nextItemType == TYPE_USED ){
					viewHold.useageBottom.setVisibility(View.VISIBLE);
				}else{
					viewHold.useageBottom.setVisibility(View.GONE);
				}
			}else{
				viewHold.useageBottom.setVisibility(View.GONE);
			}
			
			
		}
				
		// Each branch sets the visibility of usedateContainer itself, because rows of the same
		// type are reused with whatever state they had before.
		switch (itemType) {
		case TYPE_ACTIVE:
			activeView(viewHold,view,pos);
			// The end date goes through leaveDay, and the result is shown as the remaining-days
			// text.
			int day = leaveDay(info.getEnddate());
			viewHold.usedateContainer.setVisibility(View.VISIBLE);
			viewHold.usedate.setText("剩余"+day+"天");
			break;
		case TYPE_EXPIRE:
			viewHold.usedateContainer.setVisibility(View.GONE);
			expireView(viewHold,view,pos);
			break;
		case TYPE_USED:
			viewHold.usedateContainer.setVisibility(View.GONE);
			usedView(viewHold,view,pos);
			break;
		}
		
		String amount = info.getAmount()+"";
		viewHold.amount.setText(amount);
		viewHold.dec.setText(info.getDesc());
		// Both dates are converted from the "yyyy-MM-dd HH:mm" form to "yyyy.MM.dd" and joined
		// with "至" between the start and the end.
		viewHold.time.setText( 
				YcfDateUtils.formateDate2Str("yyyy-MM-dd HH:mm", "yyyy.MM.dd", info.getStartdate())
				+"至"+
				YcfDateUtils.formateDate2Str("yyyy-MM-dd HH:mm", "yyyy.MM.dd",	info.getEnddate()));
		
		
		return view;
	}

	
	/**
	 * Expired style: a dimmed amount colour, the failure money icon, and a stamp drawable on the
	 * tag image.
	 */
	private void expireView(final ViewHold viewHold,View view ,int pos){
		viewHold.amount.setTextColor(mctx.getResources().getColor(R.color.t3_50));
		viewHold.imgMoney.setImageResource(R.drawable.coupon_symbol_failure_icon);
		view.setClickable(false);
		viewHold.tag.setImageDrawable(mctx.getResources().getDrawable(R.drawable.coupon_used_stamp));
	}
	/**
	 * Active style: the normal money icon, with the tag image hidden.
	 */
	private void activeView(final ViewHold viewHold ,View view ,int pos){
		view.setClickable(false);
		viewHold.imgMoney.setImageResource(R.drawable.coupon_symbol_icon);
		viewHold.tag.setVisibility(View.GONE);
	}
	
	private void usedView(final ViewHold viewHold ,View view ,int pos){
		view.setClickable(false);
		viewHold.amount.setTextColor(mctx.getResources().getColor(R.color.t3_50));
		viewHold.imgMoney.setImageResource(R.drawable.coupon_symbol_failure_icon);
		viewHold.tag.setImageDrawable(mctx.getResources().getDrawable(R.drawable.coupon_used_ovedue));
	}
	
	
	/**
	 * Parses only the "yyyy-MM-dd" prefix. SimpleDateFormat.parse(String) reads from the start of
	 * the string and ignores any text after the date, such as a time. If parsing fails, the
	 * calendar keeps the current time, so end equals the moment of the call. The current time and
	 * end, both in milliseconds, are then passed to subTimeOfDay, and its result is the returned
	 * day count.
	 */
	private int leaveDay(String endDate){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		
		try {
			cal.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long end = cal.getTimeInMillis();
		return com.sollavex.app.common.YcfDateUtils.subTimeOfDay(System.currentTimeMillis(), end);
		
	}
	
	
	/**
	 * Holder for a row's child views, attached to the row through setTag so that recycled rows can
	 * be found again.
	 */
	class ViewHold{
		TextView amount;
		TextView time;
		TextView usedate;
		ImageView tag;
		TextView dec;
		View top;
		View bottom;
		View container;
		View useageBottom;
		View usedateContainer;
		ImageView imgMoney;
	}
}
