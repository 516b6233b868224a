/*
 * Shows a list of room or ticket sets for the user to pick one from, then collapses to a single
 * summary row for the chosen set. init hands the raw room data to a BookChoseRoomBS, which fills
 * mRoomSets and calls back into listItems. listItems builds one row per set and decides whether to
 * show the full list or the summary. A row click updates choicePos, refills the summary through
 * setChoicedData and restyles every row button. showlist and hidelist swap which of the two
 * children is visible, and the owner hears about loading, selection and reselection through
 * onStatusListener.
 */
package com.sollavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.business.BookChoseBS;
import com.sollavex.app.business.impl.BookChoseRoomBS;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomSetInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookChoseComboView extends RelativeLayout implements View.OnClickListener{
	
	
	/**
	 * Each list row gets the id rawPosition + BASE_ID, so raw position 3 gives 0x153B.
	 * setChoiceBtn finds rows again by that id, which needs distinct raw positions; the summary
	 * view uses BASE_ID - 100.
	 */
	private static final int BASE_ID = 0X1538;
	/**
	 * The set shown in the summary row; hidelist and refreshChoiceData read it.
	 */
	private RoomSetInfo choicedRoomSet;
	private boolean isTicket = false;
	/**
	 * The raw position of the selected set, compared against each RoomSetInfo.getRawPosition(); -1
	 * matches no row until init or a click sets it.
	 */
	private int choicePos = -1;
	private List<RoomSetInfo> mRoomSets = new ArrayList<RoomSetInfo>();
	public static final int NONE_ROOM = 0;
	/**
	 * Counts below this are shown as "ERROR"; zero counts as sold out.
	 */
	public static final int NERVOUS_COUNT = 0;
	private LinearLayout content;
	/**
	 * True while the full list is visible; listItems reads it to avoid collapsing a list the user
	 * has open.
	 */
	private boolean isListShowing = false;
	private Context mContext;
	private View choiceView;
	
	
	public BookChoseComboView(Context context) {
		super(context);
		initViews(context);
	}
	public BookChoseComboView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	
	 public onStatusListener mStatusListener;
	 public void setOnStatusListener(onStatusListener _listener){
		 this.mStatusListener = _listener;
	 }
	 
	 
	/**
	 * Both children start GONE, so nothing is visible until listItems runs and picks one of them.
	 */
	private void initViews(Context context) {
		mContext = context;
		choiceView = inflate(mContext, R.layout.item_combo, null);
		content  = (LinearLayout) inflate(mContext, R.layout.combo_content, null);
		choiceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		choiceView.setVisibility(View.GONE);
		choiceView.setId(BASE_ID - 100);
		content.setVisibility(View.GONE);
		addView(choiceView);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * Clears mRoomSets first so a repeated init rebuilds the rows from scratch instead of
	 * appending to the old sets.
	 */
	public void init(List<RoomInfo> raw, boolean isTicket, Date startDate, int choicePos){
		this.isTicket = isTicket;
		this.choicePos = choicePos;
		mRoomSets.clear();
		BookChoseBS bookBs = new BookChoseRoomBS(isTicket){

			@Override
			public void asyncGetedListItems() {
				BookChoseComboView.this.listItems(mRoomSets);
				// onEnd is called on the listener without a check, so setOnStatusListener must be
				// called before the data arrives.
				mStatusListener.onEnd();
			}
			
		};
		// mRoomSets is passed as the list to fill, and the callback above then reads the same
		// list.
		bookBs.startAsyncGetListItems(startDate, raw, mRoomSets);
	}
	
	
	/**
	 * Rebuilds every row from items, remembers the row whose set matches choicePos and is
	 * available, then shows either the summary or the list.
	 */
	private void listItems(List<RoomSetInfo> items){
		content.removeAllViews();
		boolean isHas = false;
		for (int i = 0; i < items.size(); i++) {
			View vItem = inflate(mContext, R.layout.item_combo, null);
			content.addView(vItem);
			RoomSetInfo roomInfo = items.get(i);
			// The tag carries the set so onClick can recover it; the id lets setChoiceBtn find
			// this row later.
			vItem.setId(roomInfo.getRawPosition() + BASE_ID);
			vItem.setTag(roomInfo);
			vItem.setOnClickListener(this);
			
			View tb = vItem.findViewById(R.id.tb);
			TextView des = (TextView) vItem.findViewById(R.id.room_set_des);
			TextView name = (TextView) vItem.findViewById(R.id.room_set_name);
			
			TextView des1 = (TextView) vItem.findViewById(R.id.des1);
			TextView des2 = (TextView) vItem.findViewById(R.id.des2);
			TextView des3 = (TextView) vItem.findViewById(R.id.des3);
			TextView des4 = (TextView) vItem.findViewById(R.id.des4);
			
			TextView price = (TextView) vItem.findViewById(R.id.room_set_price);
			TextView count = (TextView) vItem.findViewById(R.id.room_set_count);
			TextView priceUnite = (TextView) vItem.findViewById(R.id.room_set_price_unite);
			View roomPriceViews = vItem.findViewById(R.id.room_price_views);
			name.setText(roomInfo.getRoomName());
			roomPriceViews.setVisibility(View.VISIBLE);
			// Returns true only for the row at choicePos with a positive count, so the last such
			// row becomes choicedRoomSet.
			boolean temp = parseCountText(roomInfo.getCount(), roomInfo.getCount(), count, roomInfo.getRawPosition());
			if(temp){
				isHas = temp;
				choicedRoomSet = items.get(i);
			}
			String str = "\u00a5"+StringUtils.float2str(roomInfo.getPrice());
			if(roomInfo.isHasliveday()){
				priceUnite.setText(R.string.room_set_price_unite_text2);
			}
			else{
				priceUnite.setText(R.string.room_set_price_unite_text);
			}
			price.setText(str);
			
			// The detail lines are filled only for rooms; for tickets the tb block keeps its
			// layout state.
			if(!isTicket){
				String[] roomDetailInfo =mContext.getResources().getStringArray(R.array.room_detail_info_labels);
				tb.setVisibility(View.VISIBLE);
				des1.setText(String.format(roomDetailInfo[0],roomInfo.getArea()));
				des2.setText(roomDetailInfo[1] +roomInfo.getBedType());
				des3.setText(roomDetailInfo[2] +roomInfo.getIsBre());
				des4.setText(roomDetailInfo[3] +roomInfo.getIN());
			}
			
			
			if(TextUtils.isEmpty(roomInfo.getRoomDes())){
				des.setVisibility(View.GONE);
			}
			else{
				des.setText(roomInfo.getRoomDes());
				des.setVisibility(View.VISIBLE);
			}
		}
		// Collapses to the summary only when a valid selection was found and the list is not
		// already open; otherwise the full list stays visible.
		if(isHas && !isListShowing){
			hidelist();
		}
		else{
			showlist();
		}
	}
	                      
	
	/**
	 * 解析订购数量
	 * @param count
	 * @param mincount
	 * @param tv
	 * @param pos
	 * @return
	 */
	private boolean parseCountText(int count, int mincount, TextView tv, int pos){
		String text;
		boolean temp = false;
		// Negative count shows "ERROR"; for example, count 0 falls to the sold-out branch and
		// count 2 gives the choose button.
		if(count < NERVOUS_COUNT){
			text = "ERROR";
			tv.setText(text);
		}else{
			Resources resources = mContext.getResources();
			if(count > 0 && mincount > 0){
				// Only the selected row gets the filled orange style and a true result; other
				// available rows get the outlined style.
				if(choicePos == pos){
					text = mContext.getString(R.string.book_to_choice);
					tv.setBackgroundResource(R.drawable.button_orange);
					tv.setTextColor(mContext.getResources().getColor(R.color.white));
					tv.setText(text);
					temp = true;
				}
				else{
					text = mContext.getString(R.string.book_to_choice);
					tv.setBackgroundResource(R.drawable.button_oranger);
					tv.setTextColor(mContext.getResources().getColor(R.color.orange_bg_v3p4));
					tv.setText(text);
				}
			}
			else{ 
				text = resources.getString(R.string.book_room_only_one_desciption);
				tv.setBackgroundResource(R.drawable.gary_button_no_soild);
				tv.setTextColor(mContext.getResources().getColor(R.color.gary_bg_v3p4));
				tv.setText(text);
			}
		}
		return temp;
	}
	
	/**
	 * 设置底部选中房型信息
	 * @param roomInfo
	 */
	private void setChoicedData(RoomSetInfo roomInfo, boolean isCallback){
		TextView des = (TextView) choiceView.findViewById(R.id.room_set_des);
		TextView name = (TextView) choiceView.findViewById(R.id.room_set_name);
		TextView price = (TextView) choiceView.findViewById(R.id.room_set_price);
		TextView count = (TextView) choiceView.findViewById(R.id.room_set_count);
		TextView priceUnite = (TextView) choiceView.findViewById(R.id.room_set_price_unite);
		View roomPriceViews = choiceView.findViewById(R.id.room_price_views);
		name.setText(roomInfo.getRoomName());
		roomPriceViews.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the button's space, so the summary row keeps the same
		// height as a list row.
		count.setVisibility(View.INVISIBLE);
		String str = "\u00a5"+StringUtils.float2str(roomInfo.getPrice());
		if(roomInfo.isHasliveday()){
			priceUnite.setText(R.string.room_set_price_unite_text2);
		}else{
			priceUnite.setText(R.string.room_set_price_unite_text);
		}
		price.setText(str);
		if(TextUtils.isEmpty(roomInfo.getRoomDes())){
			des.setVisibility(View.GONE);
		}
		else{
			des.setText(roomInfo.getRoomDes());
			des.setVisibility(View.VISIBLE);
		}
		choiceView.setVisibility(View.VISIBLE);
		
		if(mStatusListener != null && isCallback){
			// The height is read in a posted runnable, after this call returns, instead of right
			// after the view is made visible.
			choiceView.post(new Runnable() {
				@Override
				public void run() {
					mStatusListener.onSelected(choicePos, choiceView.getHeight());
				}
			});
		}
		setChoiceBtn();
	}
	
	
	/**
	 * Re-applies the normal button style to every row, then forces the selected row into the
	 * filled orange style with the choose text.
	 */
	private void setChoiceBtn(){
		for (int i = 0; i < mRoomSets.size(); i++) {
			RoomSetInfo roomInfo = mRoomSets.get(i);
			int pos = roomInfo.getRawPosition();
			// The lookup relies on the rawPosition + BASE_ID ids set in listItems.
			TextView tv = (TextView) findViewById(pos + BASE_ID).findViewById(R.id.room_set_count);
			String text;
			text = mContext.getString(R.string.book_to_choice);
			parseCountText(roomInfo.getCount(), roomInfo.getCount(), tv, pos);
			if(pos == choicePos && tv != null){
				tv.setBackgroundResource(R.drawable.button_orange);
				tv.setTextColor(mContext.getResources().getColor(R.color.white));
				tv.setText(text);
			}
		}
	}

	
	
	
	
	/**
	 * Clicks do nothing unless a listener is set. choicedRoomSet is replaced before the count
	 * check, so a sold-out click changes it but leaves choicePos.
	 */
	@Override
	public void onClick(View v) {
		if(mStatusListener != null){
			choicedRoomSet = (RoomSetInfo) v.getTag();
			int pos = choicedRoomSet.getRawPosition();
			int count = choicedRoomSet.getCount();
			int minCount = choicedRoomSet.getCount();
			if(count > 0 && minCount > 0){
				// Clicking the current selection reports onNoChange and still runs setChoicedData,
				// so onSelected follows.
				if(choicePos == pos){
					mStatusListener.onNoChange();
				}
				choicePos = pos;
				setChoicedData(choicedRoomSet, true);
				
			}else{
				nonePopDialog();
			}
		}
	}
	
	
	/**
	 * 闪出窗口告诉用戶该房型已被预订完毕
	 */
	@SuppressLint("ResourceAsColor")
	private void nonePopDialog() {
		int tips;
		// The sold-out message depends on the ticket flag and is followed by the customer service
		// line; the positive button dismisses the dialog and opens the contact path.
		if(isTicket){
			tips = R.string.ticket_saled_out_text;
		}else{
			tips = R.string.hotel_saled_out_text;
		}
		new CustomDialog.Builder(mContext).setTitle("提示信息").setMessage(mContext.getString( tips)+"\n"+mContext.getString(R.string.customer_service_phone_text))
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("咨询客服",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utilites.contactUs(mContext);
			}
		}).show();
	}


	/**
	 * onEnd fires after the rows are built, onSelected after a click changes the summary, and
	 * onNoChange when the selected row is clicked again.
	 */
	public interface onStatusListener{
		public void onSelected(int pos, int height);
		public void onNoChange();
		public void onEnd();
	}
	
	
	/**
	 * The view null checks only matter if this is called before initViews.
	 */
	public void showlist(){
		if(choiceView == null || content == null){
			return;
		}
		content.setVisibility(View.VISIBLE);
		choiceView.setVisibility(View.GONE);
		isListShowing = true;
	}
	
	
	public void hidelist(){
		if(content == null || choiceView == null){
			return;
		}
		// choicedRoomSet must be set, since setChoicedData reads it directly; the false flag keeps
		// onSelected from firing on a programmatic collapse.
		setChoicedData(choicedRoomSet, false);
		choiceView.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		isListShowing = false;
	}
	
	/**
	 * 刷新房间单价
	 * @param Price
	 */
	public void refreshChoiceData(int Price){
		// Updates the stored price and the summary text; list rows keep the price they were built
		// with until the next listItems.
		if(choicedRoomSet != null)
			choicedRoomSet.setPrice(Price);
		TextView price = (TextView) choiceView.findViewById(R.id.room_set_price);
		price.setText("\u00a5"+StringUtils.float2str(Price));
	}
}
