/*
 * Date list for booking, showing for each loaded CalendarInfo the day with its weekday, the
 * formatted price and an availability note coloured by the remaining count. The total number of
 * dates comes from RoomDateInfo at construction, while mListData holds the part loaded so far.
 * Until the two sizes match, one extra last row shows a LoadMoreFtView footer. setFootText and
 * footGone later change that footer's status and visibility by posting to a Handler.
 */
package com.sollavex.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.CalendarInfo;
import com.sollavex.app.entity.RoomDateInfo;
import com.sollavex.app.widget.LoadMoreFtView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BookHotelDateAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private RoomDateInfo mRoomInfo;
	private List<CalendarInfo> mListData;
	/**
	 * Total dates, fixed at construction; it is compared with mListData.size() to decide whether a
	 * footer row exists.
	 */
	private int size;
	
	public BookHotelDateAdapter(Context context,RoomDateInfo roomInfo,List<CalendarInfo> mListData){
		mContext = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoomInfo = roomInfo;
		this.mListData = mListData;
		
		size = roomInfo.getListDate().size();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer){
		// Null observers are ignored instead of being passed to the base class.
		if(observer!=null)
			super.unregisterDataSetObserver(observer);
	}
	
	@Override
	public int getCount() {
		// With 30 dates and 20 loaded this gives 21 rows, the last one being the footer; once all
		// 30 are loaded there are 30 rows.
		if(size == mListData.size()){
			return mListData.size();
		}else{
			return mListData.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Created lazily in getView and reused, so setFootText and footGone need the footer row to
	 * have been built first.
	 */
	LoadMoreFtView footerview;
	
	public void setFootText(final int teext) {
		// A Handler built without a looper binds to the calling thread's looper, so this must be
		// called on such a thread; the update runs later on that thread.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				footerview.setStatus(teext);
			}
		});
	}

	public void footGone() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				footerview.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//如果当前listview滑动到底部,并且还有页的话,显示其脚View,其它的时候都显示数据项View
		if(position  == (getCount() - 1)  && mListData.size()!= size){
			// Built once, as wide as the screen; the width is read through the context cast to
			// Activity, so the adapter needs an Activity context.
			if(footerview == null){
				footerview = new LoadMoreFtView(mContext);
				footerview.setStatus(2);
				footerview.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int width = dm.widthPixels;
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						width, ViewGroup.LayoutParams.WRAP_CONTENT);
				footerview.setLayoutParams(layoutParams);
				footerview.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			}
			return footerview;
		} 
		DateItemViews dateItemViews;
		// The footer carries no tag, so when it comes back as convertView a fresh item layout is
		// inflated instead of reusing it.
		if(convertView == null || convertView.getTag() == null){
			convertView = mLayoutInflater.inflate(R.layout.book_hotel_date_item, null);
			dateItemViews = new DateItemViews(convertView);
			convertView.setTag(dateItemViews);
		}else{
			dateItemViews = (DateItemViews)convertView.getTag();
		}
		
		CalendarInfo roomInfo = mListData.get(position);
		Resources res = mContext.getResources();

		dateItemViews.date.setText(getDayTitle(roomInfo.getDate()));
		
		String sourceStr = res.getString(R.string.current_price);
		// The price is put into the current_price format string.
		String strTitle = String.format(sourceStr, roomInfo.getPrice());
		dateItemViews.price.setText(strTitle);
		dateItemViews.roomdescription.setText(getDesc(roomInfo.getCount()));
		// A count of one or less gets the tension colour; higher counts get the available colour.
		if(roomInfo.getCount() <=1){
			dateItemViews.roomdescription.setTextColor(mContext.getResources().getColor(R.color.hotal_booke_room_tension));
		}else{
			dateItemViews.roomdescription.setTextColor(mContext.getResources().getColor(R.color.hotal_booke_have_room));
		}
		
		return convertView;
	}
	
	private String getDesc(int count){
		String sourceStr = "";
		Resources res = mContext.getResources();
		
		// Type 0 uses the room text when plenty are left and any other type uses the ticket text;
		// counts of zero and one both get the same only-one text.
		if(mRoomInfo.getType() == 0){//房间
			if(count <1){
				sourceStr = res.getString(R.string.book_room_only_one_desciption);
			}else if(count == 1){
				sourceStr = res.getString(R.string.book_room_only_one_desciption);
			}else{
				sourceStr = res.getString(R.string.book_room_enough_desciption);
			}
		}else{
			if(count <1){
				sourceStr = res.getString(R.string.book_room_only_one_desciption);
			}else if(count == 1){
				sourceStr = res.getString(R.string.book_room_only_one_desciption);
			}else{
				sourceStr = res.getString(R.string.book_ticket_enough_desciption);
			}
		}
		
		return sourceStr;
	}

	
	private String getDayTitle(Date date){
		StringBuilder titleBuilder = new StringBuilder();

		// prepare labels
		Resources res = mContext.getResources();
		String[] weekDays = res.getStringArray(R.array.week_labels);
		
		// Formats with the default locale and time zone, giving month-day.
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
		
		titleBuilder.append(sdf.format(date));
		
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
		ca.setTime(date);
		
		// Calendar numbers Sunday 1 and Monday 2, so the labels array is read Monday first: Sunday
		// maps to index 6 and Wednesday (4) to index 2.
		if(ca.get(Calendar.DAY_OF_WEEK) == 1){
			titleBuilder.append(" (").append(weekDays[6]);
		}else{
			titleBuilder.append(" (").append(weekDays[ca.get(Calendar.DAY_OF_WEEK) -2]);
		}
		
		titleBuilder.append(")");
		
		return titleBuilder.toString();
	}

	/**
	 * Holds a row's views in the convertView tag so reused rows skip findViewById.
	 */
	final class DateItemViews{
		private ImageView holdayIcon;
		private TextView date;
		private TextView price;
		private TextView roomdescription;
		
		public DateItemViews(View view){
			holdayIcon = (ImageView)view.findViewById(R.id.holiday_icon);
			date = (TextView)view.findViewById(R.id.today_date_text);
			price = (TextView)view.findViewById(R.id.today_price);
			roomdescription = (TextView)view.findViewById(R.id.today_room_description);
		}
	}
	
}
