/*
 * Shows a dialog with a scrolling wheel of invoice type names taken from a list. Confirming
 * reports the bean at the wheel's current position to the listener and closes the dialog, while
 * the other button only closes it.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.sollavex.app.R;
import com.sollavex.app.entity.InvoiceTypeBean;

import java.util.List;

public class ReceiptTypeDialog extends CustomDialog {
	public interface onReceiptTypeSelectListener {
		public void onSelect(long typeId, String typeName, double limitAmount,
				int selectpos);
	}

	private List<InvoiceTypeBean> mInvoiceTypeList;
	private AbstractWheel receiptwheel;
	private onReceiptTypeSelectListener mCallBack;

	protected ReceiptTypeDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected ReceiptTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ReceiptTypeDialog(Context context) {
		super(context);
	}

	/**
	 * defType is a wheel position, not a type id; -1 leaves the wheel at its default position.
	 */
	public ReceiptTypeDialog(Context context, List<InvoiceTypeBean> invoicelist,
			int defType,
			onReceiptTypeSelectListener listener) {
		this(context, R.style.custom_dialg);
		mInvoiceTypeList = invoicelist;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.custom_dialog_layout, null);
		((TextView) view.findViewById(R.id.title)).setText("请选择发票类型");
		View typeview = inflater.inflate(R.layout.receiptdialog_content_layout, null);
		receiptwheel = (AbstractWheel) typeview.findViewById(R.id.typelist);
		receiptwheel.setViewAdapter(new ReceiptTypeAdapter(context));
		if (defType != -1) {
			receiptwheel.setCurrentItem(defType);
		}
		RelativeLayout contentview = (RelativeLayout) view
				.findViewById(R.id.contentview);
		// The wheel layout is placed inside the generic dialog layout's content area, so the title
		// and buttons come from custom_dialog_layout.
		contentview.addView(typeview);
		mCallBack = listener;
		Button negativebtn = (Button) view.findViewById(R.id.negativebtn);
		negativebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button positivebtn = (Button) view.findViewById(R.id.positivebtn);
		positivebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel position is used directly as an index into the list, so the list must
				// be non-empty and in the same order the wheel shows.
				InvoiceTypeBean typebean = mInvoiceTypeList.get(receiptwheel
						.getCurrentItem());
				// The listener is called without a null check, so it must be non-null, and it
				// receives the position as well as the bean's fields.
				mCallBack.onSelect(typebean.getId(), typebean.getName(),
						typebean.getLimitAmount(), receiptwheel.getCurrentItem());
				dismiss();
			}
		});
		setContentView(view);
	}

	/**
	 * Reads the dialog's list each time it is asked, so the count and names follow that list at
	 * draw time.
	 */
	private class ReceiptTypeAdapter extends AbstractWheelTextAdapter {

		protected ReceiptTypeAdapter(Context context) {
			super(context);
			setTextTypeface(Typeface.SANS_SERIF);
			// Every item is drawn in sans-serif at size 18.
			setTextSize(18);
		}

		@Override
		public int getItemsCount() {
			return mInvoiceTypeList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mInvoiceTypeList.get(index).getName();
		}

	}

}
