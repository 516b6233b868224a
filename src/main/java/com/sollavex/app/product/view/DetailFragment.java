/*
 * Shows the detail HTML in a WebView, using the same wrap-and-load scheme as BuyNoticeFragment.
 * setDetailTrip stores the text, or a fixed placeholder message when given null or empty input.
 * onCreateView loads it once, so the text must be set before the view is created. onDestroy
 * detaches and destroys the WebView.
 */
package com.sollavex.app.product.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollavex.app.R;
import com.sollavex.app.fragment.BaseFragment;

public class DetailFragment extends BaseFragment {
	private static final String	html1	= "<head><style>body{font-size:0.9em;color: #969696;width: 95%;}ul li{list-style: none;}ul{padding-left:1.1em} li{margin-top:0.9em} img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";
	private static final String	html2	= "</body>";
	private WebView				mWebView;
	/**
	 * Null until setDetailTrip runs. Java string concatenation then inserts the text "null" into
	 * the page.
	 */
	private String				htmlContent;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotel_detail, container, false);
		mWebView = (WebView) view.findViewById(R.id.detail_webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// With a null base URL, relative links in the content have no base to resolve against.
		mWebView.loadDataWithBaseURL(null, html1 + htmlContent + html2, "text/html", "UTF-8", null);
		return view;
	}
	public void setDetailTrip(String trip) {
		// Unlike setContent in BuyNoticeFragment, this always overwrites the field, falling back
		// to the placeholder when the input is empty.
		if(!TextUtils.isEmpty(trip)){
			htmlContent = (trip);
		}else{
			htmlContent = "暂无详情介绍，敬请期待";
		}
	}
	
	@Override
	public void onDestroy() {
		// The null check covers the case where onCreateView never ran. The view is removed from
		// its parent and cleared before destroy.
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
		
	}
}
