/*
 * Edits an InvoiceInfo passed in the intent and returns it as the "invoice" extra. initData reads
 * the order id, edit flag and order amount, and finds the stored invoice type in the configured
 * list. initView fills the fields and wires up clicks only when editing is allowed. The type
 * dialog, the area picker and the save button each write into mInvoiceInfo, and finishWithResult
 * sends it back with RESULT_OK.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.widget.ReceiptTypeDialog;

import java.util.List;

/**
 * 发票信息填写：发票类型、抬头、收件人、邮寄地址
 * 由下单页和订单详情页以 startActivityForResult(211) 打开，返回 "invoice"
 */
public class ReceiptActivity_V42 extends BaseFragmentActivity implements View.OnClickListener {

	private InvoiceInfo mInvoiceInfo;
	private boolean mCanEdit;
	// 发票对应的金额
	private double mPrice;
	private String mOrderId;
	private List<InvoiceTypeBean> mInvoiceTypeList;
	/**
	 * Index in mInvoiceTypeList of the chosen type, or -1 when the invoice's type matches no
	 * configured entry.
	 */
	private int mTypePos = -1;

	private TextView mTvType;
	private EditText mEtContent;
	private EditText mEtName;
	private EditText mEtPhone;
	private TextView mTvArea;
	private EditText mEtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_v42);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mInvoiceInfo = (InvoiceInfo) intent.getSerializableExtra("invoice");
		// With no invoice passed in, editing starts from an empty one.
		if (mInvoiceInfo == null) {
			mInvoiceInfo = new InvoiceInfo();
		}
		mCanEdit = intent.getBooleanExtra("canedit", true);
		mOrderId = intent.getStringExtra("orderid");
		// 调用方传入的价格类型不一（double / Float / String）
		Object price = intent.getExtras() == null ? null : intent.getExtras().get("price");
		// A Number of any kind is widened to double, and a string is parsed, with an unparsable
		// one giving 0. A missing extra leaves mPrice at 0, so any type with a positive limit is
		// then refused.
		if (price instanceof Number) {
			mPrice = ((Number) price).doubleValue();
		} else if (price instanceof String && !TextUtils.isEmpty((String) price)) {
			try {
				mPrice = Double.parseDouble((String) price);
			} catch (NumberFormatException e) {
				mPrice = 0;
			}
		}
		mInvoiceTypeList = AppConfigurationOperator.getInstance().getInvoiceType();
		// The loop does not stop at a match, so with duplicate ids the last index wins.
		for (int i = 0; i < mInvoiceTypeList.size(); i++) {
			if (mInvoiceTypeList.get(i).getId() == mInvoiceInfo.getInvoiceType()) {
				mTypePos = i;
			}
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.text_title)).setText(mOrderId == null ? "发票信息" : "发票信息（订单" + mOrderId + "）");
		findViewById(R.id.title_back).setOnClickListener(this);
		mTvType = (TextView) findViewById(R.id.receipt_type);
		mEtContent = (EditText) findViewById(R.id.receipt_content);
		mEtName = (EditText) findViewById(R.id.receipt_name);
		mEtPhone = (EditText) findViewById(R.id.receipt_phone);
		mTvArea = (TextView) findViewById(R.id.receipt_area);
		mEtAddress = (EditText) findViewById(R.id.receipt_address);
		View save = findViewById(R.id.receipt_save);

		if (mTypePos != -1) {
			mTvType.setText(mInvoiceTypeList.get(mTypePos).getName());
		}
		mEtContent.setText(mInvoiceInfo.getInvoiceContent());
		mEtName.setText(mInvoiceInfo.getContactName());
		mEtPhone.setText(mInvoiceInfo.getContactPhone());
		mTvArea.setText(mInvoiceInfo.getContactArea());
		mEtAddress.setText(mInvoiceInfo.getContactAddress());

		// In read-only mode the type and area fields get no listeners and the save button is
		// hidden, so no result is returned from this screen.
		if (mCanEdit) {
			mTvType.setOnClickListener(this);
			mTvArea.setOnClickListener(this);
			save.setOnClickListener(this);
		} else {
			// 不可修改：只展示
			mEtContent.setEnabled(false);
			mEtName.setEnabled(false);
			mEtPhone.setEnabled(false);
			mEtAddress.setEnabled(false);
			save.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.receipt_type:
			new ReceiptTypeDialog(this, mInvoiceTypeList, mTypePos,
					new ReceiptTypeDialog.onReceiptTypeSelectListener() {
						@Override
						public void onSelect(long typeId, String typeName,
								double limitAmount, int selectpos) {
							// Each type has a minimum order amount. With an 80 order and a 100
							// limit, the toast appears and the previous type stays selected. The
							// limit is cast to int in the message, so 99.9 prints as 99.
							if (mPrice < limitAmount) {
								showToast("订单金额满" + (int) limitAmount + "元才可开具" + typeName + "发票");
								return;
							}
							mTypePos = selectpos;
							mInvoiceInfo.setInvoiceType(typeId);
							mTvType.setText(typeName);
						}
					}).show();
			break;
		case R.id.receipt_area:
			startActivityForResult(new Intent(this, AreaReceiptActivity.class),
					AreaReceiptActivity.REAREA);
			break;
		case R.id.receipt_save:
			// Inputs are copied into mInvoiceInfo first, so the checks below see the trimmed text.
			readInputs();
			// An empty phone is allowed here; a filled one must be 1 followed by ten digits.
			if (!TextUtils.isEmpty(mInvoiceInfo.getContactPhone())
					&& !mInvoiceInfo.getContactPhone().trim().matches("1\\d{10}")) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (!mInvoiceInfo.isWriteComplete()) {
				showToast("发票信息尚未填写完整");
			}
			finishWithResult();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AreaReceiptActivity.REAREA && resultCode == RESULT_OK && data != null) {
			// A missing id extra is stored as 0.
			mInvoiceInfo.setProvinceId(data.getIntExtra(AreaReceiptActivity.PROVINCEID, 0));
			mInvoiceInfo.setCityId(data.getIntExtra(AreaReceiptActivity.CITYID, 0));
			mInvoiceInfo.setDistrictId(data.getIntExtra(AreaReceiptActivity.DISTINCTID, 0));
			String area = data.getStringExtra(AreaReceiptActivity.ADRESS);
			mInvoiceInfo.setContactArea(area);
			// The area string is split on single spaces into province, city and district, as in "A
			// B C". With fewer parts, the missing names are set to null. A null area leaves the
			// stored names as they were.
			if (area != null) {
				String[] names = area.split(" ");
				mInvoiceInfo.setProvinceName(names.length > 0 ? names[0] : null);
				mInvoiceInfo.setCityName(names.length > 1 ? names[1] : null);
				mInvoiceInfo.setDistrictName(names.length > 2 ? names[2] : null);
			}
			mTvArea.setText(area);
		}
	}

	private void readInputs() {
		mInvoiceInfo.setInvoiceContent(mEtContent.getText().toString().trim());
		mInvoiceInfo.setContactName(mEtName.getText().toString().trim());
		mInvoiceInfo.setContactPhone(mEtPhone.getText().toString().trim());
		mInvoiceInfo.setContactAddress(mEtAddress.getText().toString().trim());
	}

	private void finishWithResult() {
		// The edit flag travels back with the invoice, so the caller receives it too.
		mInvoiceInfo.setCanEdit(mCanEdit);
		Intent data = new Intent();
		data.putExtra("invoice", mInvoiceInfo);
		setResult(RESULT_OK, data);
		finish();
	}
}
