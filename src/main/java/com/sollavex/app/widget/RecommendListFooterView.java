/*
 * Shows a list footer that switches between a recommendation area and a no-recommendation area. A
 * tap on the left button or on the no-recommendation area sends a local broadcast with
 * ACTION_LEFT.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavex.app.R;

public class RecommendListFooterView extends RelativeLayout implements
		View.OnClickListener {
	private View ll_recommend;
	private View ll_no_recommend;
	/**
	 * Receivers must register through LocalBroadcastManager, because onClick sends this action
	 * only inside the app process.
	 */
	public final static String ACTION_LEFT = "action.RecommendListFooterView.left";

	public final static String ACTION_RIGHT = "action.RecommendListFooterView.right";
	private Context mctx;

	public RecommendListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecommendListFooterView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		mctx = ctx;
		View contentview = LayoutInflater.from(ctx).inflate(
				R.layout.widget_recommendlistfooterview, this, true);
		contentview.findViewById(R.id.leftbtn).setOnClickListener(this);
		ll_recommend = contentview.findViewById(R.id.ll_recommend);
		ll_no_recommend = contentview.findViewById(R.id.ll_no_recommend);
		ll_no_recommend.setOnClickListener(this);
	}

	/**
	 * This overload takes a boolean, not View.setVisibility's int; true shows the
	 * no-recommendation area and hides the other.
	 */
	public void setVisibility(boolean noData) {
		if (noData) {
			ll_no_recommend.setVisibility(View.VISIBLE);
			ll_recommend.setVisibility(View.GONE);
		} else {
			ll_no_recommend.setVisibility(View.GONE);
			ll_recommend.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both ids share one branch, so either tap sends the same ACTION_LEFT broadcast; clicks
		// from any other id do nothing.
		switch (v.getId()) {
		case R.id.leftbtn:
		case R.id.ll_no_recommend:
			LocalBroadcastManager.getInstance(mctx).sendBroadcast(
					new Intent(ACTION_LEFT));
			break;
		}
	}
}
