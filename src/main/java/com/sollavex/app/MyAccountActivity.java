/*
 * Screen for editing the signed-in user's profile: name, email, gender, birthday and residence. On
 * creation it builds the views, parses a bundled province/city XML asset into a list, fills the
 * form from the stored user info, and starts a background task that finds the stored residence's
 * indices in that list. The birthday and residence pickers remember the last choice in the def*
 * fields. Saving posts the form to the server, and the stored user info is updated only when the
 * response reports success. Leaving the screen compares the form with the stored values and offers
 * to save when anything differs.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.sollavex.app.account.view.ModPwdActivity_v1;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.dialog.YcfDateDialog;
import com.sollavex.app.entity.ProvincesInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoObtain;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.AreaDialog;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 修改账户信息界面
 * 
 */
public class MyAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * A value of -1 means no date or area has been picked or matched yet; these values are handed
	 * to the picker dialogs as their starting selection.
	 */
	private int defyear = -1;
	private int defmonth = -1;
	private int defday = -1;
	private int defProvince = -1;
	private int defCity = -1;

	/**
	 * Stays null if the asset cannot be opened, since it is only created when the parser reaches
	 * the document start.
	 */
	private List<ProvincesInfo> mProvincesList;

	private Context mctx;
	private TextView mBirthday;
	private TextView mResidence;

	private ClearEditText mUserName;
	private ClearEditText mEmail;

	private TextView mTvSaveBtn;

	private YCFProgressDialog mProgressDialog;
	
	private RequestHandle mRequestHandle;
	
	/**
	 * Set only when a save is started from the leave-screen prompt, so that a successful response
	 * also closes the screen; it is cleared after every response.
	 */
	private boolean mIsExitCommit;
	
	private RadioGroup mRgGenderGroup;
	/**
	 * True while a MathResidenceTask is running, so that setLogininfo does not start a second one.
	 */
	private boolean ismathing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mctx = this;
		setContentView(R.layout.myaccount);
		// Views must exist before setLogininfo writes into them, and the province list must be
		// parsed before the residence match task searches it.
		initView();
		AssetManager am = getAssets();
		try {
			InputStream ins = am.open("provinces.xml");
			loadProvinces(ins);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setLogininfo();
	}


	/**
	 * Builds mProvincesList from pull-parser events: a province start tag creates an entry with
	 * its name attribute and an empty city list, each city tag appends to that entry, and the
	 * province end tag adds the entry. For example, a province named A holding cities x and y
	 * gives one entry A with cities [x, y]. On a parse error the stack trace is printed and the
	 * entries added so far are kept.
	 */
	private void loadProvinces(InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(inStream, "UTF-8");
			int event = parser.getEventType();
			ProvincesInfo p = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					mProvincesList = new ArrayList<ProvincesInfo>();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("province".equalsIgnoreCase(name)) {
						p = new ProvincesInfo();
						p.setName(parser.getAttributeValue(null, "name"));
						p.setCitys(new ArrayList<String>());
					} else if ("city".equalsIgnoreCase(name)) {
						p.getCitys().add(parser.getAttributeValue(null, "name"));
					}
					break;

				case XmlPullParser.END_TAG:
					if ("province".equalsIgnoreCase(parser.getName())) {
						mProvincesList.add(p);
					}
					break;
				}
				event = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * One progress dialog is created here and reused for every save; the title bar's tv_feekback
	 * view is made visible and relabelled to act as the save button.
	 */
	private void initView() {
		mProgressDialog = new YCFProgressDialog(this);
		mProgressDialog.setMessage("提交中,请稍候");

		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText("修改资料");

		View backTitleView = findViewById(R.id.title_back);
		backTitleView.setOnClickListener(this);

		View mdfPswView = findViewById(R.id.mdfpsw);
		mdfPswView.setOnClickListener(this);

		View birthdayView = findViewById(R.id.mdfbirthday);
		birthdayView.setOnClickListener(this);

		View addressView = findViewById(R.id.mdfaddress);
		addressView.setOnClickListener(this);

		mUserName = (ClearEditText) findViewById(R.id.namevalue);
		mEmail = (ClearEditText) findViewById(R.id.emailvalue);

		mBirthday = (TextView) findViewById(R.id.birthdayvalue);
		mResidence = (TextView) findViewById(R.id.residencevalue);

		mTvSaveBtn = (TextView) findViewById(R.id.tv_feekback);
		mTvSaveBtn.setVisibility(View.VISIBLE);
		mTvSaveBtn.setText(R.string.account_save_txt);
		mTvSaveBtn.setOnClickListener(this);
		
		mRgGenderGroup = (RadioGroup) findViewById(R.id.rg_gender);
		
	}

	@Override
	protected void onDestroy() {
		// Cancels a save still in flight when the screen is destroyed, and closes its progress
		// dialog.
		if (mRequestHandle != null){
			mRequestHandle.cancel(true);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Returns true when any field differs from the stored profile, checking name, email, gender,
	 * birthday and address in turn; the first mismatch leaves changed at true. A stored name that
	 * is empty counts as changed, because setLogininfo shows the phone number in its place.
	 */
	private boolean isShowConfirmDialog(){
		boolean changed = true;
		boolean isNickNameBaseSame = UserInfoOperation
		.getInstance().getUserName()
		.equals(mUserName.getText().toString().trim());
		boolean isEmailSame = isNickNameBaseSame && UserInfoOperation.getInstance().getEmail()
		.equals(mEmail.getText().toString().trim());
		
		if (isNickNameBaseSame && isEmailSame) {
			int checkedId = mRgGenderGroup.getCheckedRadioButtonId();
			String gender = "";
				if (R.id.rb_man == checkedId) {
					gender = "男";
				} else if (R.id.rb_lady == checkedId) {
					gender = "女";
				}
			String oldGender = UserInfoOperation.getInstance().getGender();
			// Stored genders other than the two text values, such as the codes "1" or "0", are
			// compared as empty. For example, stored "1" with the man button checked gives ""
			// against "男", which counts as changed.
			if (oldGender.equals("男") || oldGender.equals("女")) {
				
			}else {
				oldGender = "";
			}
			if (oldGender.equals(gender)) {
				// The shown birthday is the first 10 characters of the stored one, so a longer
				// stored value never matches here.
				boolean isBirthDaySame = UserInfoOperation.getInstance()
				.getBirthDay().equals(mBirthday.getText().toString().trim());
				boolean isAddressSame = isBirthDaySame && UserInfoOperation.getInstance()
				.getAddress()
				.equals(mResidence.getText().toString().trim());
				if (isBirthDaySame && isAddressSame) {
					changed = false;
				}
			}
		}
		
		return changed;
	}
	
	/**
	 * With no changes the screen closes at once. Choosing "否" discards the edits; choosing "是"
	 * saves, and the screen then closes only if the server reports success.
	 */
	private void exitPage(){
		if (isShowConfirmDialog()){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("提示信息")
					.setMessage("资料已改动，是否保存？")
					.setNegativeButton("否",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									finish();
								}
							}).setPositiveButton("是",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									mIsExitCommit = true;
									updateUserInfo();
								}
							}).show();
		}else {
		finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		exitPage();
	}
	
	/**
	 * Save button path: mIsExitCommit stays false, so the screen remains open after a successful
	 * save.
	 */
	private void toSave(){
		updateUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			exitPage();
			break;
		case R.id.mdfbirthday: {
			// Opens at the last picked or stored date. The chosen values are kept so that
			// reopening starts there, and the text is built as "yyyy-M-d" before reformatting. For
			// example, 1990, 3, 5 is passed as "1990-3-5".
			YcfDateDialog datedialog = new YcfDateDialog(mctx, defyear,
					defmonth, defday, new YcfDateDialog.OnDateSetListener() {
						@Override
						public void onDateSet(int year, int monthOfYear,
								int dayOfMonth) {
							defyear = year;
							defmonth = monthOfYear;
							defday = dayOfMonth;
							String curBirthday = YcfDateUtils.formateDate2Str("yyyy-M-d", "yyyy-MM-dd", year + "-" + monthOfYear
									+ "-" + dayOfMonth);
							mBirthday.setText(curBirthday);
							mBirthday.setTextColor(getResources().getColor(R.color.t2_50));
						}
					});
			datedialog.show();
		}
			break;
		case R.id.mdfaddress: {
			// The result is shown as "province,city", the same comma format that MathResidenceTask
			// splits when matching a stored residence.
			AreaDialog areadialog = new AreaDialog(mctx, mProvincesList,
					defProvince, defCity,
					new AreaDialog.onAreaChangeListener() {
						@Override
						public void onSetArea(String province, String city,
								int provinceindex, int cityindex) {
							defProvince = provinceindex;
							defCity = cityindex;
							String pcstr = province + "," + city;
							mResidence.setText(pcstr);
							mResidence.setTextColor(getResources().getColor(R.color.t2_50));
						}
					});
			areadialog.show();
		}
			break;
		case R.id.mdfpsw:
			ModPwdActivity_v1.startForModPwd(this, UserInfoOperation.getInstance()
					.getCellPhone());
			break;
		case R.id.tv_feekback: {
			toSave();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Fills the form from the stored profile. An empty name shows the cell phone number instead.
	 * Gender accepts text or code values: "女" or "0" checks the lady button, "男" or "1" checks the
	 * man button, and anything else leaves both unchecked, because setSexTxt has no case for -1.
	 */
	private void setLogininfo() {
		UserInfoObtain userinfo = UserInfoOperation.getInstance();
		TextView phonetv = (TextView) findViewById(R.id.phonevalue);
		phonetv.setText(userinfo.getCellPhone());
		String name = userinfo.getUserName();
		String email = userinfo.getEmail();
		String gender = userinfo.getGender();
		String birthday = userinfo.getBirthDay();
		String residence = userinfo.getAddress();
		TextView nametv = (TextView) findViewById(R.id.namevalue);
		TextView emailtv = (TextView) findViewById(R.id.emailvalue);
		
		if (TextUtils.isEmpty(name)){
			nametv.setText(userinfo.getCellPhone());
		}else {
			nametv.setText(name);
		}
		emailtv.setText(email);
		
		int gederpos = -1;
		if ("女".equals(gender)) {
			gederpos = 0;
		} else if ("男".equals(gender)) {
			gederpos = 1;
		}else if ("1".equals(gender)){
			gederpos = 1;
		}else if ("0".equals(gender)){
			gederpos = 0;
		}
		setSexTxt(gederpos);

		// A birthday that fails to parse leaves the def* date fields at -1 and is still shown.
		if (!TextUtils.isEmpty(birthday)) {
			try {
				Date date = Utilites.transDate("yyyy-MM-dd", birthday);
				// Date.getYear() counts from 1900, getDate() is the day of month
				defyear = date.getYear() + 1900;
				defmonth = date.getMonth() + 1;
				defday = date.getDate();
			} catch (Exception e) {

			}
			mBirthday.setText(birthday.substring(0, 10));
		}

		if (!TextUtils.isEmpty(residence)) {
			// The match only runs when no province has been picked yet and no earlier match task
			// is still running.
			if (defProvince == -1 && !ismathing) {
				new MathResidenceTask().execute(residence.split(","));
			}
			mResidence.setText(residence);
		}
	}
	

	private void setSexTxt(int pos) {
		switch (pos) {
		case 0:
			mRgGenderGroup.check(R.id.rb_lady);
			break;
		case 1:
			mRgGenderGroup.check(R.id.rb_man);
			break;
		}
	}

	/**
	 * Stores the trimmed form values after a successful save. Gender is stored as "男" or "女", or
	 * as "" when neither button is checked, while the server is sent a numeric code.
	 */
	private void updateLocalUserInfo() {
		String name = mUserName.getText().toString().trim();
		UserInfoOperation.getInstance().updateUserName(
				TextUtils.isEmpty(name) ? "" : name);

		String email = mEmail.getText().toString().trim();
		UserInfoOperation.getInstance().updateEmail(
				TextUtils.isEmpty(email) ? "" : email);

		int checkedId = mRgGenderGroup.getCheckedRadioButtonId();
		String gender = "";
			if (R.id.rb_man == checkedId) {
				gender = "男";
			} else if (R.id.rb_lady == checkedId) {
				gender = "女";
			} 
		UserInfoOperation.getInstance().updateGender(gender);

		String birthDay = mBirthday.getText().toString().trim();
		UserInfoOperation.getInstance().updateBirthDay(
				TextUtils.isEmpty(birthDay) ? "" : birthDay);
		String address = mResidence.getText().toString().trim();
		UserInfoOperation.getInstance().updateAddress(
				TextUtils.isEmpty(address) ? "" : address);
	}

	/**
	 * Posts the untrimmed form values. Gender is sent as "1" for the man button and "0" otherwise,
	 * including when nothing is checked. Any earlier request is cancelled, so only the latest
	 * save's callbacks take effect.
	 */
	private void updateUserInfo() {
		String userName = mUserName.getText().toString();
		String email = mEmail.getText().toString();
		String brithday = mBirthday.getText().toString();
		String address = mResidence.getText().toString();
		
		
		int gender = 0;
		int checkedId = mRgGenderGroup.getCheckedRadioButtonId();
		if (R.id.rb_man == checkedId) {
			gender = 1;
		} else if (R.id.rb_lady == checkedId) {
			gender = 0;
		}

		if (mRequestHandle != null){
			mRequestHandle.cancel(true);
		}
		
		mRequestHandle = APIRestClient.postUpdateUserProfile(this,
				UserInfoOperation.getInstance().getSecurityKey(), email,
				String.valueOf(gender), brithday, address, userName,
				new NCustomNullHttpResponseHandler() {

					@Override
					public void onStart() {
						if (!mProgressDialog.isShowing()) {
							mProgressDialog.show();
						}
					}

					// Shows the server message or a default network error text. Clearing
					// mIsExitCommit keeps a later button save from closing the screen.
					@Override
					public void onFailure(int statusCode, String responseString,
							int code, final String message) {
						showToast(message == null ? "个人资料更新失败,请检查网络或重试"
								: message);
						mProgressDialog.cancel();
						mIsExitCommit = false;
					}

					// A response with success false only shows the message; the stored profile is
					// left unchanged.
					@Override
					public void onSuccess(int statusCode, String responseString,
							boolean success, int code, final String message) {
						showToast(message == null ? "" : message);
						mProgressDialog.cancel();
						if (success){
							updateLocalUserInfo();
							
							if (mIsExitCommit){
								finish();
							}
						}
						
						mIsExitCommit = false;
					}

				});
	}

	/**
	 * Finds the stored residence's province and city indices in mProvincesList on a background
	 * thread, writing them into defProvince and defCity. For example, "A, x" splits into "A" and "
	 * x", which trim to A and x. If the province matches but the city does not, only defProvince
	 * is set.
	 */
	private class MathResidenceTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ismathing = true;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Fewer than two comma-separated parts means there is no city to match, so the indices
			// stay unchanged.
			if (params == null || params.length <= 1) {
				return null;
			}
			String pr = params[0].trim();
			String ct = params[1].trim();
			int psize = mProvincesList.size();
			for (int i = 0; i < psize; i++) {
				if (pr.equals(mProvincesList.get(i).getName())) {
					defProvince = i;
					ProvincesInfo pinfo = mProvincesList.get(i);
					List<String> citylist = pinfo.getCitys();
					int csize = citylist.size();
					for (int j = 0; j < csize; j++) {
						if (ct.equals(citylist.get(j))) {
							defCity = j;
							return null;
						}
					}
					return null;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ismathing = false;
		}
	}

}
