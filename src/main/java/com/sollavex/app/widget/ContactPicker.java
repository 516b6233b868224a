/*
 * A compound form view that collects a contact's name, phone and remark in one of two layouts and
 * keeps them across uses through TinyDB. initSetup chooses the mode and must run before the
 * getters, save and set, because it fixes which field holds which value. In free-booking mode the
 * first field is the phone and the second the remark; otherwise they hold name and phone, plus a
 * separate remark field. A history of up to three name/phone pairs is parsed from storage at
 * construction, shown as a drop-down list, and rewritten to storage whenever it changes.
 */
package com.sollavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.db.TinyDB;

import java.util.LinkedList;

public final class ContactPicker extends RelativeLayout implements View.OnClickListener {

	/**
	 * Separates one history entry from the next in the stored history string; saveHistory writes
	 * it and createHistoryItem splits on it, so both must keep the same value.
	 */
	private final static String SEG_SP = "_fuckING_876_";
	/**
	 * Separates the name from the phone inside one stored history entry.
	 */
	private final static String SP = "_I_AM_SUPER_MAN_hahaha!_";
	/**
	 * Upper bound on history entries; insertHistory drops the oldest entry once this count is
	 * reached.
	 */
	private final static int MAX_HISTORY_COUNT = 3;
	
	private TinyDB mDB;
	
	private ClearEditText mETInfo1;
	private ClearEditText mETInfo2;
	private ClearEditText mETRemark;
	
	private TextView mTVInfo1Title;
	private TextView mTVInfo2Title;
	private TextView mTVRemarkTitle;
	
	private ImageView mImgDropdown;
	
	private ViewGroup mDropDownGroup;
	
	private Callback mCallback;
	
	/**
	 * Set by initSetup; decides which edit field each getter, save and set reads or writes.
	 */
	private boolean mIsFreeBookingMode;
	
    private LayoutInflater mInflater;
    
    /**
     * Most recent first: insertHistory adds at the head and trims the tail. Each entry owns its
     * inflated row view, which sits in mDropDownGroup only while the menu is open.
     */
    private LinkedList<HistoryItem> mHistoryItems = new LinkedList<ContactPicker.HistoryItem>();
	
	/**
	 * Implemented by the host to start picking a contact when the contact entry is tapped; the
	 * chosen contact can then be passed to set.
	 */
	public interface Callback {
		
		void onRequestPickContact();
	}
	
	public ContactPicker(Context context) {
        super(context);
        init(context, null);
    }

    public ContactPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * Storage keys. Free-booking mode keeps its own phone and remark keys, so the two modes do not
     * overwrite each other's last values.
     */
    private final String KEY_LAST_NAME = "KEY_LAST_NAME";
    private final String KEY_LAST_PHONE = "KEY_LAST_PHONE";
    private final String KEY_LAST_PHONE_FREEBOOKING = "KEY_LAST_PHONE_FREEBOOKING";
    private final String KEY_LAST_REMARK = "KEY_LAST_REMARK";
    private final String KEY_LAST_REMARK_FREEBOOKING = "KEY_LAST_REMARK_FREEBOOKING";
    private final String KEY_HISTORY = "KEY_HISTORY";
    
    /**
     * Inflates the layout into this view and wires the click targets. It then loads stored history
     * before any setup, so initSetup can decide whether to show the drop-down arrow. mInflater and
     * mDropDownGroup must be assigned before createHistoryItem, because each HistoryItem inflates
     * its row against that group.
     */
    private void init(Context ctx, AttributeSet attrs) {
    	mDB = new TinyDB(ctx, "ContactPickerDB");
    	
    	mInflater = LayoutInflater.from(ctx);
    	
    	View contentview = mInflater.inflate(R.layout.widget_contact_picker,
    																	  this, true);
    	
    	mTVInfo1Title = (TextView) contentview.findViewById(R.id.tv_info_1_title);
    	mTVInfo2Title = (TextView) contentview.findViewById(R.id.tv_info_2_title);
    	mTVRemarkTitle = (TextView) contentview.findViewById(R.id.tv_remark_title);
    	
    	mETInfo1 = (ClearEditText) contentview.findViewById(R.id.et_info_1);
    	mETInfo2 = (ClearEditText) contentview.findViewById(R.id.et_info_2);
    	mETRemark = (ClearEditText) contentview.findViewById(R.id.et_remark);
    	
    	contentview.findViewById(R.id.tv_contact_entry).setOnClickListener(this);

    	mImgDropdown = (ImageView) contentview.findViewById(R.id.img_drop_down);
    	mImgDropdown.setOnClickListener(this);
    	
    	mDropDownGroup = (ViewGroup) contentview.findViewById(R.id.drop_down_group);
    	
    	createHistoryItem(mDB.getString(KEY_HISTORY), 0);
    	
    	clearEditFocus();
    }
    
    public void setCallback(Callback cb) {
    	mCallback = cb;
    }
    
    /**
     * Sets titles, hints and input types for the chosen mode and fills the fields. A stored last
     * value wins over the passed initial value, which is used only when nothing is stored.
     * Example: with the stored phone empty and initPhone "123", the field shows "123"; with "456"
     * stored, it shows "456" whatever initPhone is.
     */
    public void initSetup(final boolean isFreeBooking, final String initName, final String initPhone) {
    	mIsFreeBookingMode = isFreeBooking;
    	
    	if (isFreeBooking) {
    		mTVInfo1Title.setText("手机号码");
    		mETInfo1.setInputType(InputType.TYPE_CLASS_PHONE);
    		mETInfo1.setHint("请输入正确的手机号");
    		final String cachePhone = mDB.getString(KEY_LAST_PHONE_FREEBOOKING);
    		if (TextUtils.isEmpty(cachePhone)) {
    			if (!TextUtils.isEmpty(initPhone)) {
    				mETInfo1.setText(initPhone);
    			}
    		} else {
    			mETInfo1.setText(cachePhone);
    		}
    		mTVInfo2Title.setText("备　　注");
    		mETInfo2.setHint("请填写其他要求，如指定门票");
    		mETInfo2.setText(mDB.getString(KEY_LAST_REMARK_FREEBOOKING));
    		// Free-booking mode has no history drop-down and no separate remark row; the remark
    		// goes in the second field.
    		findViewById(R.id.drop_down_area).setVisibility(View.GONE);
    		findViewById(R.id.remark_group).setVisibility(View.GONE);
    	} else {
    		mTVInfo1Title.setText("联  系  人");
    		mETInfo1.setHint("请输入姓名");
    		final String cacheName = mDB.getString(KEY_LAST_NAME);
    		if (TextUtils.isEmpty(cacheName)) {
    			if (!TextUtils.isEmpty(initName)) {
    				// The initial name is skipped when it equals the initial phone, so a phone
    				// number is not shown as the contact name.
    				if (TextUtils.isEmpty(initPhone)) {
    					mETInfo1.setText(initName);
    				} else if (!initName.equals(initPhone)){
    					mETInfo1.setText(initName);
    				}
    			}
    		} else {
    			mETInfo1.setText(cacheName);
    		}
    		// Focusing the name field closes any open history menu. The sp_drop_down view is
    		// toggled only while the arrow is visible, which is only when history was loaded.
    		mETInfo1.setmFocusListener(new ClearEditText.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(boolean hasFocus) {
			    	View sp = findViewById(R.id.sp_drop_down);
					if (hasFocus) {
						closeDropdownMenu();
						if (mImgDropdown.getVisibility() == View.VISIBLE) {
							sp.setVisibility(View.VISIBLE);
						}
					} else {
						if (mImgDropdown.getVisibility() == View.VISIBLE) {
							sp.setVisibility(View.GONE);
						}
					}
				}
			});
    		mTVInfo2Title.setText("手机号码");
    		mETInfo2.setInputType(InputType.TYPE_CLASS_PHONE);
    		mETInfo2.setHint("请输入正确的手机号");
    		final String cachePhone = mDB.getString(KEY_LAST_PHONE);
    		if (TextUtils.isEmpty(cachePhone)) {
    			if (!TextUtils.isEmpty(initPhone)) {
    				mETInfo2.setText(initPhone);
    			}
    		} else {
    			mETInfo2.setText(cachePhone);
    		}
    		findViewById(R.id.remark_group).setVisibility(View.VISIBLE);
    		mTVRemarkTitle.setText("备　　注");
    		mETRemark.setHint("请填写其他要求，如指定门票");
    		mETRemark.setText(mDB.getString(KEY_LAST_REMARK));
    		// The arrow is shown only when init found stored history.
    		if (mHistoryItems.isEmpty()) {
    			mImgDropdown.setVisibility(View.GONE);
    		} else {
    			mImgDropdown.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    public final String getName() {
    	// Free-booking mode collects no name, so an empty string is returned there.
    	return mIsFreeBookingMode ? "" : mETInfo1.getText().toString();
    }
    
    public final String getPhone() {
    	return mIsFreeBookingMode ? mETInfo1.getText().toString() : mETInfo2.getText().toString();
    }
    
    public final String getRemark() {
    	return mIsFreeBookingMode ? mETInfo2.getText().toString() : mETRemark.getText().toString();
    }
    
    /**
     * Stores the current field values as the next session's defaults. History is updated only in
     * normal mode, and only when addToHistory is true.
     */
    public final void save(boolean addToHistory) {
    	if (mIsFreeBookingMode) {
    		mDB.putString(KEY_LAST_PHONE_FREEBOOKING, mETInfo1.getText().toString());
    		mDB.putString(KEY_LAST_REMARK_FREEBOOKING, mETInfo2.getText().toString());
    	} else {
    		final String name = mETInfo1.getText().toString();
    		final String phone = mETInfo2.getText().toString();
    		final String remark = mETRemark.getText().toString();
    		mDB.putString(KEY_LAST_NAME, name);
    		mDB.putString(KEY_LAST_PHONE, phone);
    		mDB.putString(KEY_LAST_REMARK, remark);
    		if (addToHistory) {
    			insertHistory(name, phone);
    		}
    	}
    }
    
    /**
     * Fills the fields with a picked contact; in free-booking mode the name is dropped.
     */
    public final void set(final String name, final String phone) {
    	if (mIsFreeBookingMode) {
    		mETInfo1.setText(phone);
    	} else {
    		mETInfo1.setText(name);
    		mETInfo2.setText(phone);
    	}
    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.tv_contact_entry:
				// Focus is cleared and the menu closed first, so no field stays focused and the
				// list does not stay open while the host picks a contact.
				clearEditFocus();
				closeDropdownMenu();
				if (mCallback != null) {
					mCallback.onRequestPickContact();
				}
				break;
				
			case R.id.img_drop_down:
				clearEditFocus();
				troggleDropdownMenu();
				break;
			default:
				break;
		}
	}
    
    /**
     * Clears focus from all three fields and makes the container focusable, so focus can rest on
     * it instead of moving to another field.
     */
    public void clearEditFocus() {
    	mETInfo1.clearFocus();
    	mETInfo2.clearFocus();
    	mETRemark.clearFocus();
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    }
    
    private void hideInputMethod() {
    	// Requires the view's context to be an Activity; the keyboard is hidden only when some
    	// view in it has focus.
    	Activity activity = (Activity) getContext();
    	View focus = activity.getCurrentFocus();
    	if (focus != null) {
    		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }
    
    
    /**
     * Closing removes the rows from the group so they can be added again on the next open; opening
     * does nothing when history is empty. Rows are added in list order, so the most recent entry
     * appears at the top.
     */
    private final void troggleDropdownMenu() {
    	if (mDropDownGroup.getVisibility() == View.VISIBLE) {
    		mImgDropdown.setImageResource(R.drawable.arr_down);
    		mDropDownGroup.removeAllViews();
    		mDropDownGroup.setVisibility(View.GONE);
    	} else if (!mHistoryItems.isEmpty()) {
    		hideInputMethod();
    		mImgDropdown.setImageResource(R.drawable.arr_up);
    		mDropDownGroup.setVisibility(View.VISIBLE);
    		for (HistoryItem item : mHistoryItems) {
    			mDropDownGroup.addView(item.itemV);
    		}
    	}
    }
    
    private final void closeDropdownMenu() {
    	// Does nothing when the menu is already closed.
    	if (mDropDownGroup.getVisibility() == View.VISIBLE) {
    		mImgDropdown.setImageResource(R.drawable.arr_down);
    		mDropDownGroup.removeAllViews();
    		mDropDownGroup.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Parses the stored history string recursively, one entry per call starting at seg_start, and
     * appends to mHistoryItems in stored order. Example: "A"+SP+"1"+SEG_SP+"B"+SP+"2" yields
     * (A,1); the next call starts after SEG_SP and yields (B,2), whose segment reaches the end, so
     * recursion stops.
     */
    private final void createHistoryItem(String dbStr, final int seg_start) {
    	if (TextUtils.isEmpty(dbStr)) {
    		return;
    	}
    	int seg_end = dbStr.indexOf(SEG_SP, seg_start);
    	if (seg_end == -1) {
    		seg_end = dbStr.length();
    	}
    	final String segStr = dbStr.substring(seg_start, seg_end);
    	int sp_idx = segStr.indexOf(SP);
    	final String name = segStr.substring(0, sp_idx);
    	final String phone = segStr.substring(sp_idx + SP.length());
    	mHistoryItems.add(new HistoryItem(name, phone));
    	if (seg_end != dbStr.length()) {
    		createHistoryItem(dbStr, seg_end + SEG_SP.length());
    	}
    }
    
    /**
     * Ignores pairs missing a name or phone. An identical pair is moved to the front instead of
     * duplicated; a new pair goes to the front after the oldest is dropped if three are stored.
     * Example: [C,B,A] plus D gives [D,C,B]; [C,B,A] plus A gives [A,C,B].
     */
    private final void insertHistory(final String name, final String phone) {
    	if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
    		return;
    	}
    	HistoryItem sameItem = null;
    	for (HistoryItem item : mHistoryItems) {
    		if (item.name.equals(name) && item.phone.equals(phone)) {
    			sameItem = item;
    			break;
    		}
    	}
    	if (sameItem != null) {
    		mHistoryItems.remove(sameItem);
    		mHistoryItems.addFirst(sameItem);
    	} else {
    		HistoryItem newItem = new HistoryItem(name, phone);
    		if (mHistoryItems.size() == MAX_HISTORY_COUNT) {
    			mHistoryItems.removeLast();
    		}
    		mHistoryItems.addFirst(newItem);
    	}
    	saveHistory();
    }
    
    /**
     * Joins entries in list order with SEG_SP, and name and phone with SP. An empty list is stored
     * as an empty string, which createHistoryItem treats as no history.
     */
    private final void saveHistory() {
    	if (mHistoryItems.isEmpty()) {
    		mDB.putString(KEY_HISTORY, "");
    	} else {
    		StringBuilder sb = new StringBuilder();
    		boolean isFirst = true;
    		for (HistoryItem item : mHistoryItems) {
    			String segStr = item.name + SP + item.phone;
    			if (isFirst) {
    				isFirst = false;
    			} else {
    				sb.append(SEG_SP);
    			}
    			sb.append(segStr);
    		}
    		mDB.putString(KEY_HISTORY, sb.toString());
    	}
    }
    
    /**
     * One history row: holds the pair and its row view, and handles taps on the row and on its
     * delete icon.
     */
    private final class HistoryItem implements OnClickListener {
    	
    	final String name;
    	final String phone;
    	final View itemV;
    	
    	public HistoryItem(String n, String p) {
    		// Nulls become empty strings so the equals checks in insertHistory always have a
    		// receiver.
    		name = n == null ? "" : n;
    		phone = p == null ? "" : p;
    		// The group is passed only for layout parameters, with attachment off;
    		// troggleDropdownMenu adds the row when the menu opens.
    		itemV = mInflater.inflate(R.layout.widget_contact_picker_item_layout,
    											   mDropDownGroup, false);
    		
    		itemV.setOnClickListener(this);
    		
    		((TextView) itemV.findViewById(R.id.tv_name)).setText(name);
    		((TextView) itemV.findViewById(R.id.tv_phone)).setText(phone);
    		itemV.findViewById(R.id.img_delete_item).setOnClickListener(this);
    	}
    	
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
			case R.id.item_group:
				// Fills the first two fields, which in normal mode are the name and phone fields.
				mETInfo1.setText(name);
				mETInfo2.setText(phone);
				closeDropdownMenu();
				break;
			case R.id.img_delete_item:
				// Removes the entry from both the list and the open menu, and hides the whole
				// drop-down area once nothing remains. It then rewrites storage.
				mHistoryItems.remove(this);
				mDropDownGroup.removeView(itemV);
				if (mHistoryItems.isEmpty()) {
					closeDropdownMenu();
					findViewById(R.id.drop_down_area).setVisibility(View.GONE);
				}
				saveHistory();
				break;

			default:
				break;
			}
    	}
    }
}
