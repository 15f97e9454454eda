/*
 * Shows in a WebView the page whose url and title come from the intent extras, with a spinner
 * hidden shortly after loading ends. The title bar's right button opens a CustomShareBoard for the
 * page, and the back key walks web history before closing the activity. Setup runs in onStart
 * rather than onCreate, so it repeats each time the activity becomes visible.
 */
package com.fensalor.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensalor.R;
import com.fensalor.utils.Constant;
import com.fensalor.views.CustomShareBoard;
import com.fensalor.views.schoolview.TitleView;

/**
 * 显示由intent传入的url网页
 */
public class WebActivity extends ActivitySupport implements View.OnClickListener {
	private WebView mWebView;
	private String mUrl;
	private String mActivity_title;
	private ProgressBar   loadwebview;//加载网页进度圈；
 
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initialize();
		mTitle.setTitleName(mActivity_title);
	}// end onStart

	@Override
	public void initialize() {
		mUrl = getIntent().getStringExtra("url");
		mActivity_title = getIntent().getStringExtra("title");
		// With no url only a toast is shown; the handler, views and WebView stay unset, so the
		// back key takes the default path because mWebView is null.
		if(mUrl==null){
			Toast.makeText(WebActivity.this, "网页获取失败", Toast.LENGTH_LONG).show();
		}else{
		createHandler();
		findViewByids();
		loadWebView();
		}
	}// end initialize

	// 加载webview中的网页加载条！
	private void loadWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		Log.i("url", "myurl==" + mUrl);
		mWebView.getSettings().setJavaScriptEnabled(true);//设置可以解析javascript
		//优先使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		// The page load starts before the WebViewClient is set.
		mWebView.loadUrl(mUrl);// 添加url
		//监听网页webview
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// this WebView.
				view.loadUrl(url);
				return true;
			}// end shouldOverrideUrlLoading()

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				// 网页加载完成，稍后隐藏进度圈
				mHandler.sendEmptyMessageDelayed(Constant.WEBLOAD_SUCCESS, 300);
			}// end onPageFinished()
		});

	}// end loadWebView()

	@Override
	public void findViewByids() {
		mWebView = (WebView) findViewById(R.id.webView);
		//进来的webview进度圈
		loadwebview=(ProgressBar) findViewById(R.id.loadwebview);
	}// end findViewByids

	@Override
	public void onInflateFinished(final TitleView title) {
		mTitle = title;
		mTitle.setTitleName("圆学圈");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonText("分享");
		mTitle.setRightButtonOnClickListener(this);
	}// end onInflateFinished()

	@Override
	public void setViewListener() {

	}// end setViewListener()

	@Override
	public void onClick(final View view) {
		// The share board gets the starting url and title from the intent, not the page navigated
		// to since.
		new CustomShareBoard(this, mActivity_title, mUrl).showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}// end onCliCK()

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				loadwebview.setVisibility(View.GONE);
			}
		};

	}// end createHandler

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back first steps through WebView history; only when there is none does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
