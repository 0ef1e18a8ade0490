/*
 * Shows a message's HTML content, taken from the launching intent's "content" extra, in a WebView,
 * resolving relative links and images against HttpIp.Ip.
 */
package com.example.bjhh;

import android.os.Bundle;
import android.webkit.WebView;

import com.selnolin.share.HttpIp;

public class MsgDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		changTitle("消息详细");
		init();
	}

	private WebView web;
	private void init() {
		try {
			web = (WebView) findViewById(R.id.web);
			// Scripts embedded in the message HTML run only because JavaScript is enabled here.
			web.getSettings().setJavaScriptEnabled(true);
			web.loadDataWithBaseURL(HttpIp.Ip, getIntent().getStringExtra("content"),
					"text/html", "utf-8", "");
		} catch (Exception e) {
		}
	}

}
