/*
 * Web module screen. The title bar text comes from the TypeName extra and the WebView loads the
 * url extra, with no further WebView setup.
 */
package com.bravara.main.dating.xwtz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 网页模块（HTML模式）：网页显示 url，标题为 TypeName
 */
public class CommonWebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xwtz_webview);
		TitleBar.init(this, getIntent().getStringExtra("TypeName"));
		((WebView) findViewById(R.id.xwtz_web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
