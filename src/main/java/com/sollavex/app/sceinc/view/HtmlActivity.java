/*
 * Shows a caller-supplied HTML fragment under a title in a WebView. The static startActivity
 * stores the title and content as extras. onCreate reads them, binds the views and configures the
 * WebView, then wraps the fragment in a fixed style head and a closing body tag and loads it. A
 * progress bar follows page loading and disappears at 100%. The back icon uses normal back
 * handling, and onDestroy tears the WebView down before the activity is destroyed.
 */
package com.sollavex.app.sceinc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.widget.YcfProgressBar;

/**
 * Html Activity
 * 
 */
public class HtmlActivity extends BaseFragmentActivity {
	private final String TAG = HtmlActivity.class.getSimpleName();

	private static final String EXTRA_HTML_TITLE = "extra_html_title";
	private static final String EXTRA_HTML_CONTENT = "extra_html_content";

	/**
	 * Prepended to every fragment: grey 0.9em text, and images and divs capped at 95% width so
	 * wide content fits the screen.
	 */
	private static final String html1 = "<head><style>body{font-size:0.9em;color: #969696;width: 95%;}"
			+ "ul li{list-style: none;}ul{padding-left:1.1em} li{margin-top:0.9em} "
			+ "img{max-width: 95%;text-align: center;} em{font-size:1.1em} div{max-width: 95%}</style></head>";

	private static final String html2 = "</body>";
	
	
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private YcfProgressBar mLoadingBar; // loading progressbar
	private WebView mWebView;

	private String mTitle;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		getIntentData(getIntent());
		initView();
		bindData();
		setListener();
	}
	
	/**
	 * A missing key leaves its field null, which bindData treats as empty and skips.
	 */
	private void getIntentData(Intent intent) { 
		if (intent != null) {
			if(intent.hasExtra(EXTRA_HTML_TITLE)){
				mTitle = intent.getStringExtra(EXTRA_HTML_TITLE); 
			}
			if(intent.hasExtra(EXTRA_HTML_CONTENT)) {
				mContent = intent.getStringExtra(EXTRA_HTML_CONTENT);
			}
		}
	}

	private void initView() {
		mBackImg = (ImageView) findViewById(R.id.title_back);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mLoadingBar = (YcfProgressBar) findViewById(R.id.ycfbar);
		mWebView = (WebView) findViewById(R.id.web_html);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false); // no zoom
		// setDisplayZoomControls is only available from API 11.
		if(Build.VERSION.SDK_INT >= 11) {
			webSettings.setDisplayZoomControls(false);
		}
		
		mWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * update progress bar
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mLoadingBar.setProgress(newProgress);
				// Once it is hidden at 100 the bar is never shown again for this screen.
				if (100 == newProgress) {
					mLoadingBar.setVisibility(View.GONE);
				}
			}
		});

	}
	
	private void bindData() {
		if(!TextUtils.isEmpty(mTitle)) {
			mTitleTxt.setText(mTitle);
		}
		if(!TextUtils.isEmpty(mContent)) {
			// With a null base URL the combined string is loaded as UTF-8 text/html, so relative
			// links in the fragment have no base to resolve against.
			mWebView.loadDataWithBaseURL(null,
					html1 + mContent + html2, "text/html", "utf-8",
					null);
		}
	}
	
	private void setListener() {
		mBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed(); // back pressed
			}
		});
	}
 
	@Override
	protected void onDestroy() {
		// The WebView is stopped, cleared of child views and destroyed before super.onDestroy.
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
	
	/**
	 * 启动 HtmlActivity
	 * 
	 * @param context
	 * @param title
	 * @param htmlContent
	 */
	public static void startActivity(Context context,String title, String htmlContent) { 
		Intent intent = new Intent(context,HtmlActivity.class);
		intent.putExtra(EXTRA_HTML_TITLE, title);
		intent.putExtra(EXTRA_HTML_CONTENT, htmlContent);
		
		context.startActivity(intent);
	}
}
