/*
 * Date picker dialog with three wheels for year, month and day, built into CustomDialog's
 * custom_dialog_layout. The year wheel covers 1920 to four years before the current year, and its
 * indexes map to years by an offset of 1920. Whenever the year or month wheel changes, updateDays
 * rebuilds the day wheel for that month's length and clamps the selected day. The positive button
 * reports the year, a 1-12 month and the day through OnDateSetListener, then dismisses.
 */
package com.sollavex.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.widget.CustomDialog;

import java.util.Calendar;

public class YcfDateDialog extends CustomDialog {

	/**
	 * Set at the end of the long constructor and read only when the positive button is clicked; it
	 * must be non-null by then.
	 */
	private OnDateSetListener mCallBack;
	private AbstractWheel day;
	private AbstractWheel month;
	private AbstractWheel year;

	/**
	 * Wheel adapter that colours one entry: getItem records the index being built, so
	 * configureTextView can compare that index with currentValue while styling the view.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
				view.setTextColor(mCtx.getResources().getColor(
						R.color.t1_50));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current, String format) {
			super(context, minValue, maxValue, format);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
				view.setTextColor(mCtx.getResources().getColor(
						R.color.t1_50));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	public interface OnDateSetListener {

		/**
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set (1-12).
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	protected YcfDateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected YcfDateDialog(Context context, int theme) {
		super(context, theme);
	}

	protected YcfDateDialog(Context context) {
		super(context);
	}

	public YcfDateDialog(Context context, int defyear, int monthOfYear,
			int dayOfMonth, OnDateSetListener datelistener) {
		this(context, R.style.custom_dialg);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater dialog_layout_inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
		View view = dialog_layout_inflater.inflate(
				R.layout.custom_dialog_layout, null);
		TextView tittle = (TextView) view.findViewById(R.id.title);
		tittle.setText("请选择日期");
		View dateview = dialog_layout_inflater.inflate(R.layout.datedialog_content_layout,null);
		Calendar calendar = Calendar.getInstance();

		day = (AbstractWheel) dateview.findViewById(R.id.day);
		month = (AbstractWheel) dateview.findViewById(R.id.month);
		year = (AbstractWheel) dateview.findViewById(R.id.year);

		// Shared by the year and month wheels so the day wheel is rebuilt whenever either one
		// changes; the day wheel gets no listener.
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			public void onChanged(final AbstractWheel wheel, int oldValue,
					int newValue) {
				updateDays(year, month, day);
			}
		};

		// Calendar.MONTH is 0-based, so it indexes months directly and also sets which month label
		// is highlighted.
		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
				"7月", "8月", "9月", "10月", "11月", "12月" };
		month.setViewAdapter(new DateArrayAdapter(mCtx, months, curMonth));
		// A value of -1 means use the current month; otherwise a 1-12 month becomes index 0-11.
		if (monthOfYear == -1) {
			month.setCurrentItem(curMonth);
		} else {
			month.setCurrentItem(monthOfYear - 1);
		}
		month.addChangingListener(listener);

		int curYear = calendar.get(Calendar.YEAR);

		// A year Y maps to index Y - 1920; with no default, index curYear - 4 - 1920 selects the
		// last entry. Highlight value 0 marks the 1920 entry.
		year.setViewAdapter(new DateNumericAdapter(mCtx, 1920, curYear - 4, 0,
				"%d年"));
		if (defyear == -1) {
			year.setCurrentItem(curYear - 4 - 1920);
		} else {
			year.setCurrentItem(defyear - 1920);
		}
		year.addChangingListener(listener);

		// Days are rebuilt for the chosen year and month before a day is selected, so the day
		// index is set against that month's length.
		updateDays(year, month, day);
		if (dayOfMonth == -1) {
			// The default is today's 1-based day of month, converted to an index.
			day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			day.setCurrentItem(dayOfMonth - 1);
		}
		RelativeLayout contentview = (RelativeLayout) view
				.findViewById(R.id.contentview);
		contentview.addView(dateview);

		Button negativebtn = (Button) view.findViewById(R.id.negativebtn);
		negativebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				YcfDateDialog.this.dismiss();
			}
		});
		Button positivebtn = (Button) view.findViewById(R.id.positivebtn);
		positivebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Indexes are turned back into values: year index + 1920, month index + 1 for
				// 1-12, day index + 1.
				mCallBack.onDateSet(year.getCurrentItem() + 1920,
						month.getCurrentItem() + 1, day.getCurrentItem() + 1);
				YcfDateDialog.this.dismiss();
			}
		});
		mCallBack = datelistener;

		setContentView(view);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Splits the window width, less 90dp, equally among the three wheels; for example, a
		// 1080px window at density 3 gives (1080 - 270) / 3 = 270px each.
		int perWidgetWidth = (getWindow().getAttributes().width-UIHelper.dip2px(mCtx, 90))/3;
		// 动态设置滚轮的宽度
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				perWidgetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One params object is shared by all three wheels, since they take the same size.
		day.setLayoutParams(lp);
		month.setLayoutParams(lp);
		year.setLayoutParams(lp);
	}

	/**
	 * Rebuilds the day wheel for the selected year and month and keeps the chosen day in range;
	 * the highlighted entry is today's day number, whatever month is shown.
	 */
	void updateDays(AbstractWheel year, AbstractWheel month, AbstractWheel day) {
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// 先设为1号，避免切换月份时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Year index k stands for 1920 + k, and the month index already matches Calendar's 0-based
		// months.
		calendar.set(Calendar.YEAR, 1920 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// getActualMaximum gives the month's length, for example 28 or 29 for February depending
		// on the year.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(mCtx, 1, maxDays, today - 1, "%d日"));
		// Clamps the old day: if day 31 was chosen and the month now has 30 days, min(30, 31)
		// gives 30, which is index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		// Passing true animates the move to the clamped day.
		day.setCurrentItem(curDay - 1, true);
	}
}
