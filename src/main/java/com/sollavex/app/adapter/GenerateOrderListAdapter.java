/*
 * Supplies rows to a list of user orders, picking one of two row layouts from the order type fixed
 * at construction: types 3, 4, 6 and 7 use the panic layout and the others use the normal one.
 * getView inflates or reuses a row, binds it through bindPanicModelView or bindNormalModelView,
 * then shows the row checkbox only in batch edit mode. A position-keyed selection map is shared by
 * onItemClick, onChecked, getSelected and onDeleteFinish, and each selection change reports the
 * count and an all-selected flag back to the IBatchActivity. Because mOrderType never changes
 * after construction, a recycled row's tag holder matches the layout this adapter chose.
 */
package com.sollavex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sollavex.app.R;
import com.sollavex.app.common.IBatch;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.UserOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成订单 处理
 * 
 * 
 */
public class GenerateOrderListAdapter extends BaseAdapter implements IBatch.IBatchAdapter {
	/**
	 * Shared singleton loader; thumbnails are loaded asynchronously into the row's ImageView with
	 * the options built in the constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	/**
	 * Held by reference, not copied, so onDeleteFinish's removals also change the caller's list.
	 */
	private List<UserOrderInfo> mOrderList;

	/**
	 * Chooses the row layout and which identifier field (panic order id or order number) is used
	 * for selection output and deletion matching.
	 */
	private int mOrderType;
	private DisplayImageOptions options;

	private View.OnClickListener mOcListener;
	/**
	 * Keys are adapter positions, not order ids; a key's presence is what marks that row as
	 * checked.
	 */
	private Map<Integer, UserOrderInfo> mSelectedMap;
	/**
	 * getView tolerates null here, but onItemClick, onChecked and onDeleteFinish call it directly,
	 * so batch operations require a non-null activity.
	 */
	private IBatch.IBatchActivity mBatchActivity;
	/**
	 * Starts false; checkboxes appear only after setEditable(true) and while the activity's isEdit
	 * also returns true.
	 */
	private boolean mEditable;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param orderdata
	 * @param ordertype
	 * @param oclistener
	 * @param batchActivity
	 */
	public GenerateOrderListAdapter(Context context, List<UserOrderInfo> orderdata, int ordertype, View.OnClickListener oclistener, IBatch.IBatchActivity batchActivity) {
		mContext = context;
		mOrderList = orderdata;
		// The same error drawable covers loading, an empty URI and failure; images are cached in
		// memory and on disk, stretched to the view, and shown through the custom displayer with
		// arguments 500 and 5.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error) // resource or drawable 加载中显示的图片
				.showImageForEmptyUri(R.drawable.ic_error) // resource or drawable
				.showImageOnFail(R.drawable.ic_error) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeAndRoundedBitmapDisplayer(500, 5)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		mOrderType = ordertype;
		mOcListener = oclistener;
		mSelectedMap = new HashMap<Integer, UserOrderInfo>();
		mBatchActivity = batchActivity;
		mEditable = false;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	/**
	 * Skips the superclass call entirely for a null observer.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	/**
	 * The position itself serves as the row id.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * 检测当前的view类型
	 * 
	 * @return
	 */
	private boolean getPanicOrOrder() {
		// True selects the panic layout and holder; every other type value uses the normal layout.
		return (mOrderType == 4 || mOrderType == 7 || mOrderType==6||mOrderType==3);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = null;
		OrderItemViews views = null;
		PanicOrderItemViews viewp = null;
		// A recycled view without a tag is treated like no view at all and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			if (getPanicOrOrder()) {
				myView = View.inflate(mContext, R.layout.order_center_listitem_panic, null);
				viewp = new PanicOrderItemViews(myView);
			} else {
				myView = View.inflate(mContext, R.layout.order_center_listitem, null);
				views = new OrderItemViews(myView);
			}
			// Storing the holder as the tag lets later reuse skip the findViewById lookups.
			if (getPanicOrOrder()) {
				myView.setTag(viewp);
			} else {
				myView.setTag(views);
			}
		} else {
			myView = convertView;

			// This cast is sound only because the layout choice depends on mOrderType alone, which
			// is fixed for the adapter's lifetime.
			if (!getPanicOrOrder()) {
				views = (OrderItemViews) convertView.getTag();
			} else {
				viewp = (PanicOrderItemViews) convertView.getTag();
			}
		}

		UserOrderInfo orderitem = mOrderList.get(position);

		ImageView checkBox = null;
		if (getPanicOrOrder()) {
			checkBox = viewp.item_checkbox;
			bindPanicModelView(myView, orderitem, viewp, position);
		} else {
			checkBox = views.item_checkbox;
			bindNormalModelView(orderitem, views, position);
		}

		// With no activity, checkbox visibility is left as the layout or an earlier binding set
		// it.
		if (mBatchActivity != null) {

			if (mEditable && mBatchActivity.isEdit()) {
				checkBox.setVisibility(View.VISIBLE);
				// The checked image is recomputed from the map on every bind, so a recycled row
				// never keeps another position's selection.
				setCheckBox(checkBox, mSelectedMap.get(position) != null);
			} else {
				checkBox.setVisibility(View.GONE);
			}

		}

		return myView;

	}

	private void bindNormalModelView(UserOrderInfo orderitem, OrderItemViews views, int position) {
		Resources res = mContext.getResources();
		// resortname
		views.titleInfo.setText(orderitem.getResortName());
		// A gift ticket takes precedence: when both flags are set, the gift badge and text are
		// shown.
		if (orderitem.isFreeBooking() || orderitem.isShareGiveTicket()) {
			views.imgMianyuyue.setVisibility(View.VISIBLE);
			if (orderitem.isShareGiveTicket()) {
				views.imgMianyuyue.setBackgroundResource(R.drawable.corner_share_giveticket);
				views.imgMianyuyue.setText("礼品票");
			} else {
				views.imgMianyuyue.setBackgroundResource(R.drawable.corner_mianyuyuebg);
				views.imgMianyuyue.setText("免预约");
			}
		} else {
			views.imgMianyuyue.setVisibility(View.GONE);
		}
		// 出行日期
		String formatStr = res.getString(R.string.pay_order_tips_text);
		String startDate = null;
		// Free-booking orders show an expiry date instead of the check-in date; the value is
		// parsed as yyyy-MM-dd, and if parsing fails it is instead converted from a compact
		// yyyyMMdd form.
		if (orderitem.isFreeBooking()) {
			// Replaces the resource string fetched just above with an inline expiry-date label.
			formatStr = "有效期至:%1$s";
			SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");

			Date date = null;
			try {

				date = sp.parse(orderitem.getFreeBookingEndDate());
				startDate = sp.format(date);

			} catch (Exception e) {
				e.printStackTrace();
				startDate = YcfDateUtils.formateDate2Str("yyyyMMdd", "yyyy-MM-dd", orderitem.getFreeBookingEndDate());
			}
		} else {
			formatStr = res.getString(R.string.order_date_text);
			startDate = orderitem.getCheckinDate();
			// Runs the check-in date through Utilites.patternDate with these two patterns before
			// it is shown.
			startDate = Utilites.patternDate("yyyy-MM-dd", "yyyy-MM-dd hh:mm:ss", startDate);
		}
		// formatStr carries a %1$s placeholder that receives the chosen date string.
		String text = String.format(formatStr, startDate);
		views.leavingDate.setText(text);

		// 付款
		setPrice(text, views.total, orderitem);

		// 设置支付按钮
		setPayButton(views.payButton, orderitem, position);
		// 设置状态文字
		setStatus(views.mStatus, orderitem, position);
		// 设置 付款位置应付，实付
		setTag(views.tag, orderitem);

		// thumbnail
		String imgUrl = Utilites.WrapImageUrlWithCDN(orderitem.getRoomImageURL());
		// The room image URL is wrapped by Utilites.WrapImageUrlWithCDN before it is handed to the
		// loader.
		imageLoader.displayImage(imgUrl, views.thumbnail, options);
	}

	/**
	 * 设置支付金额
	 * 
	 * @param text
	 * @param tv
	 * @param orderitem
	 */
	private void setPrice(String text, TextView tv, UserOrderInfo orderitem) {
		// Status codes are compared after lower-casing, so "Cancel" and "cancel" take the same
		// branches.
		String status = orderitem.getOrderStatusCode().toLowerCase();
		// Closed states (cancel, expired, freebookingexpired) get the grey color; every other
		// status uses the accent color.
		if (status.equals("cancel") || status.equals("expired") || status.equals("freebookingexpired")) {

			tv.setTextColor(mContext.getResources().getColor(R.color.t2_50));
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.cm_50));
		}

		String price = "";
		// Created, expired and cancelled orders show the receivable amount; all others show the
		// received amount, e.g. "Paid" lowers to "paid" and takes the received branch.
		if ("created".equals(status) || "expired".equals(status) || "cancel".equals(status)) {
			price = "¥" + StringUtils.floatToString((orderitem.getReceivableAmount()));// 应付
		} else {
			price = "¥" + StringUtils.floatToString((orderitem.getReceivedAmount()));// 实付
		}
		// 团购的票张数+金额
		if (orderitem.isIsTuan()) {
			// Group-buy rows lead with the ticket count: 2 tickets with zero receivable show
			// "2张券", otherwise "2张券+" followed by the price.
			if (orderitem.getReceivableAmount() == 0f) {
				tv.setText(orderitem.getTicket() + "张券");
			} else {
				tv.setText(orderitem.getTicket() + "张券+" + price);
			}
		} else {
			// payagain 待补款
			if (status.equals("payagain")) {
				// Uses the raw pay-again amount concatenated directly rather than
				// StringUtils.floatToString, then appends the (补款) suffix.
				price = "¥" + orderitem.getPayAgainAmount();// 应付
				tv.setText(price + "(补款)");
			} else {
				tv.setText(price);
			}
		}

		// INVISIBLE rather than GONE keeps the amount's space in the row layout for expired
		// orders.
		if (status.equals("expired")) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 金额前的 应付 实付
	 * 
	 * @param tag
	 * @param orderitem
	 */
	private void setTag(TextView tag, UserOrderInfo orderitem) {
		// Concatenating with "" turns a null code into the string "null", which matches no case
		// and falls to the 实付 label.
		String status = "" + orderitem.getOrderStatusCode();
		status = status.toLowerCase();
		// Unlike the price branch in setPrice, payagain is also labelled as an amount due here.
		if ("created".equals(status) || "expired".equals(status) || "payagain".equals(status) || "cancel".equals(status)) {
			tag.setText("应付:");
		} else {
			tag.setText("实付:");
		}
		if (status.equals("expired")) {
			tag.setVisibility(View.INVISIBLE);
		} else {
			tag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the server-supplied status text and picks its color by code: green for paid and
	 * confirmed, grey for expired, commented and cancel, and accent for the refund-related and
	 * freebookingexpired codes; any other code hides the view but keeps its space.
	 */
	private void setStatus(TextView mStatus, UserOrderInfo orderitem, int position) {
		String status = "" + orderitem.getOrderStatusCode();
		status = status.toLowerCase();

		String statusstr = orderitem.getOrderStatus();

		if ("paid".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(statusstr);
			mStatus.setTextColor(mContext.getResources().getColor(R.color.ycfgreen));
		} else if ("confirmed".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setTextColor(mContext.getResources().getColor(R.color.ycfgreen));
			mStatus.setText(statusstr);
		} else if ("expired".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(statusstr);
			mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
		} else if ("commented".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(statusstr);
			mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
		} else if ("cancel".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(statusstr);
			mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
		} else if ("cancelapply".equals(status) || "refunding".equals(status) || "refund".equals(status) || "freebookingexpired".equals(status)) {
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(statusstr);

			mStatus.setTextColor(mContext.getResources().getColor(R.color.cm_50));

		} else {
			mStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For created, expired and payagain the button is first made non-clickable and non-focusable,
	 * but Android's setOnClickListener makes a view clickable again, so the shared listener still
	 * fires. Staying non-focusable keeps the button from taking focus away from the list row.
	 */
	private void setPayButton(Button payButton, UserOrderInfo orderitem, int position) {
		String status = "" + orderitem.getOrderStatusCode();
		status = status.toLowerCase();
		if ("created".equals(status)) {
			payButton.setVisibility(View.VISIBLE);
			payButton.setClickable(false);
			payButton.setFocusable(false);
			payButton.setFocusableInTouchMode(false);
			payButton.setText("立即付款");
			// The position tag lets the single shared listener tell which row's order was tapped.
			payButton.setTag(Integer.valueOf(position));
			payButton.setOnClickListener(mOcListener);
		} else if ("expired".equals(status)) {
			payButton.setVisibility(View.VISIBLE);
			payButton.setClickable(false);
			payButton.setFocusable(false);
			payButton.setFocusableInTouchMode(false);
			payButton.setText("重新购买");
			payButton.setTag(Integer.valueOf(position));
			payButton.setOnClickListener(mOcListener);
		} else if ("finished".equals(status) && orderitem.getCanComment()) {
			payButton.setVisibility(View.VISIBLE);
			payButton.setClickable(true);
			payButton.setFocusable(true);
			payButton.setFocusableInTouchMode(true);
			payButton.setText("  去评价  ");
			payButton.setTag(Integer.valueOf(position));
			payButton.setOnClickListener(mOcListener);
		} else if ("payagain".equals(status)) {
			payButton.setVisibility(View.VISIBLE);
			payButton.setClickable(false);
			payButton.setFocusable(false);
			payButton.setFocusableInTouchMode(false);
			payButton.setText("立即补款");
			payButton.setTag(Integer.valueOf(position));
			payButton.setOnClickListener(mOcListener);
		} else {
			// Any other status hides the button but keeps its space in the row.
			payButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds a panic-layout row; its price, pay button and status are driven by numeric status
	 * strings rather than the lower-cased codes used for normal rows.
	 */
	private void bindPanicModelView(View myView, UserOrderInfo userOrderInfo, PanicOrderItemViews holder, int position) {
		holder.titleTex.setText(userOrderInfo.getResortName());
		if (userOrderInfo.isFreeBooking()) {
			holder.imgMianyuyue.setVisibility(View.VISIBLE);
			((TextView) myView.findViewById(R.id.order_item_leaving_date_)).setText("有效期至：");
			// Both date branches convert a compact yyyyMMdd value to yyyy-MM-dd for display.
			holder.leavingDateTex.setText(YcfDateUtils.formateDate2Str("yyyyMMdd", "yyyy-MM-dd", userOrderInfo.getFreeBookingEndDate()));
		} else {
			holder.imgMianyuyue.setVisibility(View.GONE);
			((TextView) myView.findViewById(R.id.order_item_leaving_date_)).setText("出行日期：");
			holder.leavingDateTex.setText(YcfDateUtils.formateDate2Str("yyyyMMdd", "yyyy-MM-dd", userOrderInfo.getCheckinDate()));
		}
		// Drops the decimal part for whole amounts: 128.0 becomes "128", while 128.5 stays
		// "128.5".
		String price = (int) userOrderInfo.getPayPrice() != userOrderInfo.getPayPrice() ? ("" + userOrderInfo.getPayPrice()) : ("" + (int) userOrderInfo.getPayPrice());
		holder.priceTex.setText("¥" + price);

		String statuInfo = userOrderInfo.getOrderStatus();
		// Status "1100" shows the button with its listener removed and click and focus disabled,
		// so its text comes from the layout or an earlier binding.
		if (statuInfo.equals("1100")) {
			holder.payBtn.setVisibility(View.VISIBLE);
			holder.payBtn.setOnClickListener(null);
			holder.payBtn.setClickable(false);
			holder.payBtn.setFocusable(false);
			holder.payBtn.setFocusableInTouchMode(false);
		} else if (statuInfo.equals("1105")) {
			// Status "1105" turns the button into a clickable review action that carries the row
			// position as its tag.
			holder.payBtn.setVisibility(View.VISIBLE);
			holder.payBtn.setClickable(true);
			holder.payBtn.setFocusable(true);
			holder.payBtn.setFocusableInTouchMode(true);
			holder.payBtn.setText("  去评价  ");
			holder.payBtn.setTag(Integer.valueOf(position));
			holder.payBtn.setOnClickListener(mOcListener);
		} else {
			holder.payBtn.setVisibility(View.GONE);// 隐藏
		}
		String imgUrl = Utilites.WrapImageUrlWithCDN(userOrderInfo.getRoomImageURL());
		imageLoader.displayImage(imgUrl, holder.thumbnailImg, options);

		// Status text and color come from fixed strings chosen by code; codes without a case hide
		// the view but keep its space.
		String status = "" + userOrderInfo.getOrderStatus();
		if ("1101".equals(status)) {
			holder.mStatus.setVisibility(View.VISIBLE);
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.ycfgreen));
			holder.mStatus.setText("待出行");
		} else if ("1102".equals(status)) {
			holder.mStatus.setVisibility(View.VISIBLE);
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
			holder.mStatus.setText("订单取消");
		} else if ("1103".equals(status)) {
			holder.mStatus.setVisibility(View.VISIBLE);
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
			holder.mStatus.setText("订单关闭");
		} else if ("1104".equals(status)) {
			holder.mStatus.setVisibility(View.VISIBLE);
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
			holder.mStatus.setText("已完成");
		} else if ("1106".equals(status)) {
			holder.mStatus.setVisibility(View.VISIBLE);
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.t2_50));
			holder.mStatus.setText("已评价");
		} else {
			holder.mStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Toggles this position in the selection map and reports the new count to the activity. It
	 * then updates only the tapped row's checkbox through its tag holder instead of redrawing the
	 * whole list.
	 */
	@Override
	public void onItemClick(View v, int position) {
		// The value is captured before the toggle, so !tag below is the new checked state.
		boolean tag = (mSelectedMap.get(position) != null);
		if (tag) {
			mSelectedMap.remove(position);
		} else {
			mSelectedMap.put(position, mOrderList.get(position));

		}
		// 通知监听者
		mBatchActivity.onNumberChanged(mSelectedMap.size(), isSelectedAll());

		Object object = v.getTag();
		if (object != null && object instanceof OrderItemViews) {
			OrderItemViews holder = (OrderItemViews) object;
			setCheckBox(holder.item_checkbox, !tag);
		} else if (object != null && object instanceof PanicOrderItemViews) {
			PanicOrderItemViews holder = (PanicOrderItemViews) object;
			setCheckBox(holder.item_checkbox, !tag);
		}
	}

	/**
	 * 设置选中
	 * 
	 * @param checkBox
	 * @param tag
	 */
	private void setCheckBox(ImageView checkBox, boolean tag) {
		if (tag) {
			checkBox.setImageResource(R.drawable.order_submit_checked_icon);
		} else {
			checkBox.setImageResource(R.drawable.order_submit_pay_unchecked_icon);
		}
	}

	/**
	 * Selecting all inserts every current position; notifyDataSetChanged then redraws every
	 * visible checkbox from the map.
	 */
	@Override
	public void onChecked(boolean checked) {
		if (checked) {
			int size = mOrderList.size();
			for (int i = 0; i < size; i++) {
				mSelectedMap.put(i, mOrderList.get(i));
			}
		} else {
			mSelectedMap.clear();
		}
		notifyDataSetChanged();
		// 通知监听者
		mBatchActivity.onNumberChanged(mSelectedMap.size(), isSelectedAll());
	}

	@Override
	public boolean isSelectedAll() {
		// 根据selectedMap and orderList 判断
		return (mOrderList != null) && (!mOrderList.isEmpty()) && (mSelectedMap.size() == mOrderList.size());
	}

	@Override
	public void onDeleteFinish(List<String> ids) {
		if (ids != null) {

			List<UserOrderInfo> removedList = new ArrayList<UserOrderInfo>();
			int size = mOrderList.size();
			for (int i = 0; i < size; i++) {
				UserOrderInfo userOrderInfo = mOrderList.get(i);
				if (getPanicOrOrder()) {
					if (ids.contains(userOrderInfo.getPanicOrderId())) {
						removedList.add(userOrderInfo);
						mSelectedMap.remove(i);
					}
				} else {
					if (ids.contains(userOrderInfo.getOrderNo())) {
						removedList.add(userOrderInfo);
						mSelectedMap.remove(i);
					}
				}

			}
			mOrderList.removeAll(removedList);
			notifyDataSetChanged();

			// BaseAdapter.isEmpty reports getCount() == 0, i.e. after the removal.
			if (isEmpty()) {
				mBatchActivity.onFinish();
			} else {
				mBatchActivity.onNumberChanged(0, false);
			}

		}

	}

	@Override
	public int getSelectedSize() {
		return mSelectedMap.size();
	}

	@Override
	public void clear() {
		mSelectedMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public String getSelected() {

		if (mSelectedMap.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		for (UserOrderInfo od : mSelectedMap.values()) {
			if (getPanicOrOrder()) {
				sb.append(od.getPanicOrderId());
			} else {
				sb.append(od.getOrderNo());
			}
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Does not refresh the list itself; the caller must trigger notifyDataSetChanged for visible
	 * rows to show or hide their checkboxes.
	 */
	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	/**
	 * Holds the normal-layout row's views, found once when the row is inflated and reused while
	 * the row is recycled.
	 */
	class OrderItemViews {
		private ImageView thumbnail;
		private TextView imgMianyuyue;
		private TextView titleInfo;
		private TextView leavingDate;
		private TextView total;
		private Button payButton;
		private TextView tag;
		private TextView mStatus;
		private ImageView item_checkbox;

		public OrderItemViews(View itemView) {
			thumbnail = (ImageView) itemView.findViewById(R.id.order_item_thumbnail);
			imgMianyuyue = (TextView) itemView.findViewById(R.id.order_item_mianyuyue);
			titleInfo = (TextView) itemView.findViewById(R.id.order_item_title);
			leavingDate = (TextView) itemView.findViewById(R.id.order_item_leaving_date);
			total = (TextView) itemView.findViewById(R.id.order_item_amount);
			payButton = (Button) itemView.findViewById(R.id.order_item_pay_bt);
			tag = (TextView) itemView.findViewById(R.id.tag);
			mStatus = (TextView) itemView.findViewById(R.id.order_item_status);
			item_checkbox = (ImageView) itemView.findViewById(R.id.item_checkbox);
		}
	}

	/**
	 * Holds the panic-layout row's views; most ids are shared with the normal layout, but the
	 * thumbnail uses its own id.
	 */
	static final class PanicOrderItemViews {
		// 购买成功的订单
		private ImageView thumbnailImg;
		private TextView titleTex;
		private TextView leavingDateTex;
		private TextView priceTex;
		private Button payBtn;
		private TextView mStatus;
		private ImageView item_checkbox;
		private TextView imgMianyuyue;

		public PanicOrderItemViews(View view) {
			thumbnailImg = (ImageView) view.findViewById(R.id.order_item_thumbnailImg);
			titleTex = (TextView) view.findViewById(R.id.order_item_title);
			leavingDateTex = (TextView) view.findViewById(R.id.order_item_leaving_date);
			priceTex = (TextView) view.findViewById(R.id.order_item_amount);
			payBtn = (Button) view.findViewById(R.id.order_item_pay_bt);
			mStatus = (TextView) view.findViewById(R.id.order_item_status);
			item_checkbox = (ImageView) view.findViewById(R.id.item_checkbox);
			imgMianyuyue = (TextView) view.findViewById(R.id.order_item_mianyuyue);
		}

	}
}
