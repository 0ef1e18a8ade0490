/*
 * Fetches one pushed message's detail, chosen by the "id" extra, on a background thread. On
 * success it wraps the message's HTML content in a styled page and loads that into a WebView.
 * handler_get renders only on code 0, and onDestroy drops pending messages so a late reply never
 * touches a finished activity.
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

public class PushXiaoXiActivity extends BaseActivity {

	private ProgressDialog pd_get;
	private WebView web;
	private CompInfoM compInfoData;
	/**
	 * Every code closes the progress dialog but only 0 renders, so an empty reply (1) or a
	 * rejected or failed one (2) leaves the page blank.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();

			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				break;

			case 2:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xi_tong_xiao_xi);
		changTitle("消息详细");

		init();
		getData();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message, so showData is never called after
		// destruction.
		handler_get.removeCallbacksAndMessages(null);
		if (pd_get != null && pd_get.isShowing())
			pd_get.dismiss();
		super.onDestroy();
	}

	
	
	/**
	 * JavaScript is switched on before any page loads; a failure while finding the view is
	 * swallowed.
	 */
	private void init() {
		try {
		web = (WebView) findViewById(R.id.web);
		// 设置WebView是否支持使用JavaScript
		web.getSettings().setJavaScriptEnabled(true);
		} catch (Exception e) {
		}
		
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_pushdetails");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						compInfoData = gson.fromJson(jsonStr, CompInfoM.class);

						// Only msgcode "1" counts as success; compInfoData is written on the
						// worker thread and read in showData after message 0 arrives.
						if (compInfoData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private void showData() {
		try {
			System.out.println();
			web.getSettings().setJavaScriptEnabled(true);
			// Wraps the server's HTML in a page that centres the content at 90% width and caps
			// images at the view width, so wide pictures scale down instead of scrolling sideways.
			String content = "<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;display:block; border:0;}\n"
					+ ".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
					+ ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
					+ ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block;border:0;font-size:0.92em; line-height:1.8em;}\n"
					+ ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"
					+

					" .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
					+ "</style>\n"
					+ "<body style=\"padding:0; margin:0; \"><div class=\"con\">"
					+ compInfoData.getData().getContent() + "</div></body></html>";
			// HttpIp.Ip is the base URL, so relative links and image paths inside the content
			// resolve against it.
			web.loadDataWithBaseURL(HttpIp.Ip, content, "text/html", "utf-8", "");

		} catch (Exception e) {
		}
	}

}
