/*
 * Shows one server-provided HTML page in a WebView: onCreate sets the title and calls getData,
 * which shows a progress dialog and fetches the record on a worker thread. The worker stores the
 * parsed reply in compInfoData before posting a code to handler_get, so the handler on the main
 * thread reads a filled object for code 0. Subclasses change only the request, through putParams.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.selnolin.domain.CompInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

/**
 * One news article (extra "id", title from the optional extra "name") as HTML in a WebView.
 */
public class NewsDetailActivity extends BaseActivity {

	private WebView web;
	private ProgressDialog pd_get;
	private CompInfoM compInfoData;
	/**
	 * Codes from getData: 0 loaded with msgcode "1", 1 empty reply, 2 refused or failed; only code
	 * 0 changes the page.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			if (msg.what == 0) {
				web.getSettings().setJavaScriptEnabled(true);
				// Passing HttpIp.Ip as the base URL lets relative links and image paths in the
				// HTML resolve against the server.
				web.loadDataWithBaseURL(HttpIp.Ip, compInfoData.getData().getContent(), "text/html", "utf-8", "");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		String name = getIntent().getStringExtra("name");
		changTitle(TextUtils.isEmpty(name) ? "新闻详情" : name);
		web = (WebView) findViewById(R.id.web);
		getData();
	}

	/** Puts the request's action and what else it needs besides the id. */
	protected void putParams(HashMap<String, Object> params) {
		params.put("action", "get_NewsDetails");
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The id is put before putParams is called, so a subclass only adds its own
					// action and fields.
					params.put("id", getIntent().getStringExtra("id"));
					putParams(params);
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						compInfoData = new Gson().fromJson(jsonStr, CompInfoM.class);
						if (compInfoData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
