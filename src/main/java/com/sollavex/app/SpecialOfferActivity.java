/*
 * Lists a hotel's special offers passed in by the caller. onCreate builds the title bar, reads the
 * serialized "offerslist" extra and hands it to OffersListAdapter together with the longest
 * flag-title length. The right-hand title button is restyled as a help button that opens the FAQ
 * page, and back finishes the screen.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.adapter.OffersListAdapter;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo;

import java.util.List;

public class SpecialOfferActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ListView mOfferListview;
	private void initview()
	{
		((TextView) findViewById(R.id.text_title)).setText("活动优惠");
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView topright = (TextView) findViewById(R.id.title_quit_bt);
        topright.setBackgroundResource(R.drawable.button_default_style);
        topright.setTextColor(getResources()
                .getColor(R.color.dialog_btn_yellow_text));
        topright.setTextSize(2, 16.0f);  // first param is the TypedValue unit (sp)
        topright.setText("帮助");
        topright.setVisibility(View.VISIBLE);
        topright.setOnClickListener(this);
        
		mOfferListview = (ListView)findViewById(R.id.offerlist);
	}

	/**
	 * Returns the longest getFlagTitle() length in characters; for example, titles of 2 and 4
	 * characters give 4, and an empty list gives 0.
	 */
	private int getMaxNameLenth(List<OfferInfo> list){
		int len = 0;
		for(OfferInfo oi : list){
			if(oi.getFlagTitle().length() > len){
				len = oi.getFlagTitle().length();
			}
		}
		return len;
	}
	
	private List<OfferInfo> mOfferlist;
	
	private void initData()
	{
		Intent intent = getIntent();
		// Unchecked cast from the Serializable extra, so the caller must put a List of OfferInfo
		// under "offerslist".
		mOfferlist = (List<OfferInfo>) intent.getSerializableExtra("offerslist");
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.specialoff_layout);
		// initview must run first because it assigns mOfferListview, which the adapter setup below
		// uses.
		initview();
		initData();
		// The transparent selector means rows show no pressed or focused highlight.
		mOfferListview.setSelector(android.R.color.transparent);
		mOfferListview.setAdapter(new OffersListAdapter(this,mOfferlist,getMaxNameLenth(mOfferlist)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.title_back: {
			finish();
			break;
		}
		case R.id.title_quit_bt: {
			Utilites.toBannerWebView(SpecialOfferActivity.this,
					"http://m.tripco.example/faq.html",
					BannerWebViewActivity.BannerType.FAQ);
			break;
		}
		default:
			break;
		}
	}
}
