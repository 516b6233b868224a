/*
 * Forwards calls to one CustomStackView_v2, logging most of them, and supplies the ViewModelItem
 * it holds to setDataModels. Constructing it resets the view through init, and setItemViewModel
 * should come before setDataModels since the stored model is passed on as is.
 */
package com.sollavex.app.widget.stackview;

import android.content.Context;
import android.util.Log;

import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;

import java.util.List;

public class CustomStackView_v2Controller {

	private CustomStackView_v2 mCustomStackView_v2;

	private ViewModelItem mItemModel;

	private static final String TAG = CustomStackView_v2Controller.class.getSimpleName();

	public CustomStackView_v2Controller(Context context, CustomStackView_v2 customStackView_v2) {

		mCustomStackView_v2 = customStackView_v2;

		initViewController();
	}

	private void initViewController() {

		mCustomStackView_v2.init();
	}

	/*
	 * 添加加号
	 */
	public BaseElementView addIncreaseDayView() {

		Log.e(TAG, "addIncreaseView");

		return mCustomStackView_v2.addIncreaseDayView();
	}

	/*
	 * 添加修改按钮
	 * 
	 */
	public BaseElementView addChangeDateView() {

		Log.e(TAG, "addChangeView");

		return mCustomStackView_v2.addChangeDateView();
	}
	
	public BaseElementView addSelectDateView() {

		Log.e(TAG, "addSelectView");

		return mCustomStackView_v2.addSelectDateView();
	}

	public void removeAllViews() {

		Log.e(TAG, "remove all views");

		mCustomStackView_v2.removeAllViews();
	}

	/*
	 * 添加日期
	 * 
	 */
	public void setDataModels(List<ViewModelDate> modelDateList, boolean isPlayAnimiation) {

		// Passes null if setItemViewModel was not called first; the view's delete path reads this
		// model.
		mCustomStackView_v2.setDataModels(modelDateList, isPlayAnimiation,
				mItemModel);
	}

	/*
	 * 设置数据模型
	 * 
	 */
	public void setItemViewModel(ViewModelItem itemModel) {

		mItemModel = itemModel;
	}

	/*
	 * 是否能点击
	 * 
	 */
	public boolean canClick() {

		return mCustomStackView_v2.ismEnableClick();
	}

	public boolean isAnimation() {
		
		return mCustomStackView_v2.isAnimation();
	}
	
	public boolean isIncreaseDayBtnAnimation() {
		
		return mCustomStackView_v2.isIncreaseDayBtnAnimation();
	}
	
}
