/*
 * Shows a web page inside the app, with the screen title set from the titleName extra and the
 * address from the url extra; the back button closes the page.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.base.BaseActivity;

/**
 * 网页: 标题titleName, 地址url
 */
public class WebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("titleName"));
		WebView web_view = (WebView) findViewById(R.id.web_view);
		// Pages that rely on scripts work only with JavaScript enabled.
		web_view.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links the user follows inside this WebView instead of
		// handing them to an external browser.
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the activity rather than stepping back through the page history.
				finish();
			}
		});
	}
}
