/*
 * Shows travel details as HTML in a WebView. The HTML is not sent in the intent: the starter
 * stores it through GeneralDao and onCreate reads it back, so the screen shows whatever was stored
 * last. Only the rid travels in the intent, and the share button sends it out in a local
 * broadcast.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.dao.shrprefs.GeneralDao;

public class TravelRecommendActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Page head with the styles; the content goes right after it and html2 closes the body.
	 */
	private static final String html1 = "<head><style>body{font-size:0.9em;color: #969696;width: 95%;}ul li{list-style: none;}ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";
	private static final String html2 = "</body>";
	private WebView mContent;
	private View mLoadingView;
	private View mBadNetView;
	private String mstrData;
	private long mRid;

	public static void startTravelRecommendActivity(Context context,
			String data) {
		// Uses rid 0 when none is given.
		startTravelRecommendActivity(context,data,0);
	}
	
	public static void startTravelRecommendActivity(Context context,
			String data, long rid) {
		GeneralDao dao = new GeneralDao(context);
		dao.updateTravelHtml(data);
		Intent intent = new Intent(context, TravelRecommendActivity.class);
		intent.putExtra("rid", rid);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelrecommend_layout);
		initView();
		mRid = getIntent().getLongExtra("rid", 0);
		GeneralDao dao = new GeneralDao(this);
		mstrData = dao.getTravelHtml();
		// Empty or missing HTML is replaced with a placeholder text, so the page is never blank.
		if(!TextUtils.isEmpty(mstrData)){
			loadData();
		}else{
			mstrData = "暂无详情介绍，敬请期待";
			loadData();
		}
	}
	
	private void loadData(){
		// With a null base URL the HTML is loaded with no page address for its relative links.
		mContent.loadDataWithBaseURL(null,
				html1 + mstrData + html2, "text/html", "UTF-8", null);
	}

	private void initView() {
		((TextView) findViewById(R.id.text_title)).setText("详情介绍");
		ImageView imageview = (ImageView) findViewById(R.id.bt_share);
		imageview.setVisibility(View.VISIBLE);
		imageview.setOnClickListener(this);
		mContent = (WebView) findViewById(R.id.thecontent);
		WebSettings webSettings = mContent.getSettings();
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(true);
		mLoadingView = findViewById(R.id.loading_view);
		mBadNetView = findViewById(R.id.empty_badnet);
		// The loading and bad-network views start hidden, since the content is loaded locally.
		mLoadingView.setVisibility(View.GONE);
		mBadNetView.setVisibility(View.GONE);
		mBadNetView.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		mContent.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mContent.onResume();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_share:
			Intent intent = new Intent();
			// Only receivers registered with LocalBroadcastManager in this process get this action
			// with the rid.
			intent.setAction("com.sollavex.app.action.share");
			intent.putExtra("rid", mRid);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		}
	}

}
