/*
 * Shows a hotel's facilities and services: onCreate binds the container and title, reads two
 * serializable Facilities lists from the launching Intent, then adds one titled section per
 * non-empty list. The back button finishes the activity.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.widget.HotelFaciliteView_V42;

import java.util.List;

public class HotelFacilityActivity_V42 extends BaseFragmentActivity implements
		View.OnClickListener {

	private HotelFaciliteView_V42 mContanier;

	private List<HotelInfoDetail_V42.Facilities> mFacilitesList;

	private List<HotelInfoDetail_V42.Facilities> mServiceList;

	private void initData() {

		Intent intent = getIntent();

		// Either extra may be absent, leaving its list null; setData checks for null and empty
		// before use.
		mFacilitesList = (List<HotelInfoDetail_V42.Facilities>) intent
				.getSerializableExtra("faciliteslist");
		mServiceList = (List<HotelInfoDetail_V42.Facilities>) intent
				.getSerializableExtra("serviceslist");

	}

	private void initviews() {
		mContanier = (HotelFaciliteView_V42) findViewById(R.id.container);

		TextView title = (TextView) findViewById(R.id.text_title);
		
		title.setText("\u670d\u52a1\u8bbe\u65bd");
		
		findViewById(R.id.title_back).setOnClickListener(this);

	}

	private void setData() {
		// The facilities section is always added before the services section.
		if (mFacilitesList != null && mFacilitesList.size() > 0){
			mContanier.addItem("\u9152\u5e97\u8bbe\u65bd", mFacilitesList);
		}
		if (mServiceList != null && mServiceList.size() > 0){
			mContanier.addItem("\u9152\u5e97\u670d\u52a1", mServiceList);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_facilites_layout);

		// initviews must run before setData, which writes into mContanier; initData only reads the
		// Intent.
		initviews();
		initData();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
}
