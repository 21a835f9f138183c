/*
 * News detail screen. It uses the same layout as the web module, takes its title from the name
 * extra and loads the url extra into the WebView.
 */
package com.bravara.main.dating.xwtz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 新闻详情：网页显示 url，标题为 name
 */
public class MyWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xwtz_webview);
		TitleBar.init(this, getIntent().getStringExtra("name"));
		((WebView) findViewById(R.id.xwtz_web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
