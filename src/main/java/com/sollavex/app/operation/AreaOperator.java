/*
 * Reads the saved city name, code and id from TinyDB storage into one reused Cities object; each
 * getAreaReq call refills that same instance and returns it.
 */
package com.sollavex.app.operation;

import android.content.Context;

import com.sollavex.app.db.TinyDB;
import com.sollavex.app.entity.areas.AreasInfo;

public class AreaOperator {

	private AreasInfo.Cities mCity;
	private TinyDB mTinyDb;
	private Context mContext;

	public AreaOperator(Context context) {
		mTinyDb = new TinyDB(context);
		mCity = new AreasInfo.Cities();
		this.mContext = context;
	}

	public AreasInfo.Cities getAreaReq() {

		mCity.setName(mTinyDb.getString("city"));
		mCity.setCityCode(mTinyDb.getString("cityCode"));
		mCity.setCityId(mTinyDb.getLong("cityId_42"));
		return mCity;
	}

}
