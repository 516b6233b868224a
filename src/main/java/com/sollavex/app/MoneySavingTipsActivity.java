/*
 * Static screen that shows the savings tips layout with a title and a back button; it reads no
 * extras.
 */
package com.sollavex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 省钱攻略：说明写点评可获得的奖励（评价页、我的评价、产品评价列表进入，无参数）
 */
public class MoneySavingTipsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_saving_tips);
		((TextView) findViewById(R.id.text_title)).setText(R.string.money_saving_tips_title);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so other clicks are ignored.
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
