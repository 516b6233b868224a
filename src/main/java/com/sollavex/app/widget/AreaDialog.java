/*
 * Dialog with two linked wheels for picking a province and a city from a list of ProvincesInfo.
 * The constructor inflates the shared dialog frame and the area content, wires the wheels and
 * buttons, selects the defaults, and sets the content view. onCreate then sizes both wheels. A new
 * city adapter is built whenever the province changes. The scrolling flag defers that rebuild
 * until a scroll ends. Confirming reports the chosen names and indices to the listener and closes
 * the dialog.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.ProvincesInfo;

import java.util.List;

/**
 * 地址选择框
 */
public class AreaDialog extends CustomDialog {

	/**
	 * True between onScrollingStarted and onScrollingFinished. While it is set, onChanged skips
	 * rebuilding the city wheel, so a fling rebuilds it only once.
	 */
	private boolean scrolling = false;

	/**
	 * Replaced by every updateCities call. The confirm button reads the city name from this
	 * adapter's data, so it must always match what the city wheel shows.
	 */
	private CityAdapter mCityAdapter;
	private List<ProvincesInfo> mProvinceList;
	private onAreaChangeListener mCallBack;
	private AbstractWheel mProvinceWheel;
	private AbstractWheel mCityWheel;

	protected AreaDialog(Context context) {
		super(context);
	}

	protected AreaDialog(Context context, int theme) {
		super(context, theme);
	}

	protected AreaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Preconditions: provincelist is non-empty, since index 0 is read when there is no default.
	 * defProvince is -1 or a valid province index. defcity is a valid index into that province's
	 * cities.
	 */
	public AreaDialog(Context context, List<ProvincesInfo> provincelist, int defProvince, int defcity,
			onAreaChangeListener listener) {
		this(context, R.style.custom_dialg);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.custom_dialog_layout, null);

		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		tvtitle.setText("请选择常居地");

		View areaview = inflater.inflate(R.layout.areadialog_content_layout, null);

		mProvinceList = provincelist;
		mProvinceWheel = (AbstractWheel) areaview.findViewById(R.id.provincewheel);
		mProvinceWheel.setVisibleItems(5);
		mProvinceWheel.setViewAdapter(new ProvincesAdapter(mCtx));

		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Changes that arrive while no scroll is in progress rebuild the city list
				// immediately.
				if (!scrolling) {
					updateCities(mCityWheel, mProvinceList.get(newValue).getCitys(), newValue);
				}
			}
		});

		mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

				scrolling = false;
				// Once a scroll settles, the city list is rebuilt from the province under the
				// wheel, and the first city is selected.
				updateCities(mCityWheel, mProvinceList.get(mProvinceWheel.getCurrentItem()).getCitys(), 0);
			}
		});

		mCityWheel = (AbstractWheel) areaview.findViewById(R.id.citywheel);
		mCityWheel.setVisibleItems(5);

		RelativeLayout contentview = (RelativeLayout) view.findViewById(R.id.contentview);
		contentview.addView(areaview);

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
				// Passes the province name, the city string from the current city adapter, and
				// both wheel positions.
				mCallBack.onSetArea(mProvinceList.get(mProvinceWheel.getCurrentItem()).getName(), mCityAdapter.citydata
						.get(mCityWheel.getCurrentItem()), mProvinceWheel.getCurrentItem(), mCityWheel
						.getCurrentItem());
				dismiss();
			}
		});

		// Assigned before the dialog is shown, so the confirm handler never runs with a null
		// callback.
		mCallBack = listener;
		// -1 means no default, so the first province and its first city are selected. The explicit
		// updateCities after setCurrentItem leaves the city wheel on defcity.
		if (defProvince != -1) {
			mProvinceWheel.setCurrentItem(defProvince);
			updateCities(mCityWheel, mProvinceList.get(defProvince).getCitys(), defcity);

		} else {
			updateCities(mCityWheel, mProvinceList.get(0).getCitys(), 0);
		}

		setContentView(view);
	}

	/**
	 * Builds a new adapter for each province rather than mutating data, and keeps mCityAdapter
	 * pointing at the adapter now on the wheel.
	 */
	private void updateCities(AbstractWheel city, List<String> citys, int index) {
		mCityAdapter = new CityAdapter(mCtx, citys);
		city.setViewAdapter(mCityAdapter);
		city.setCurrentItem(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each wheel gets half of what is left after 85dp is removed from the window width.
		// Example: a 1080 px window with 85dp at 170 px gives (1080 - 170) / 2 = 455 px per wheel.
		int perWidgetWidth = (this.getWindow().getAttributes().width - UIHelper.dip2px(mCtx, 85)) / 2;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(perWidgetWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mProvinceWheel.setLayoutParams(lp);
		mCityWheel.setLayoutParams(lp);

	}

	/**
	 * Province names come live from mProvinceList, so the count follows that list.
	 */
	private class ProvincesAdapter extends AbstractWheelTextAdapter {
		protected ProvincesAdapter(Context context) {
			super(context);
			setTextTypeface(Typeface.SANS_SERIF);
			setTextSize(18);
		}

		@Override
		public int getItemsCount() {
			return mProvinceList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mProvinceList.get(index).getName();
		}

	}

	/**
	 * Holds one province's city names, in wheel order.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		private List<String> citydata;

		protected CityAdapter(Context context, List<String> citydata) {
			super(context);
			setTextTypeface(Typeface.SANS_SERIF);
			setTextSize(18);
			this.citydata = citydata;
		}

		@Override
		public int getItemsCount() {
			return citydata.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return citydata.get(index);
		}

	}

	/**
	 * Receives the chosen names together with their wheel indices, for example so they can be
	 * passed back as defaults the next time.
	 */
	public interface onAreaChangeListener {
		public void onSetArea(String province, String city, int provincePosition, int cityPosition);
	}
}
