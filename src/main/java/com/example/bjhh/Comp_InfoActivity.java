/*
 * Fetches an HTML page from the server and shows it in a WebView, with the screen title picked
 * from the "type" intent extra. getData shows a progress dialog and sends the get_CompanyInfo
 * request with that same type on a worker thread. It parses the reply into compInfoData and posts
 * a code to handler_get. The handler closes the dialog on the main thread, and only code 0 goes on
 * to render the content.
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

public class Comp_InfoActivity extends BaseActivity {

	private WebView web;
	private ProgressDialog pd_get;
	/**
	 * Runs on the main thread. Code 0 (msgcode "1") renders the page. Codes 1 (empty reply) and 2
	 * (other msgcode or an exception) only close the dialog.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;

			default:
				break;
			}
		};
	};
	private CompInfoM compInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp__info);
		// The "type" extra is a numeric string. Codes 1–7 and 9 each set a fixed title, and any
		// other number leaves the title unchanged.
		switch (Integer.valueOf(getIntent().getStringExtra("type"))) {
		case 1:
			changTitle("公司简介");
			break;
		case 2:
			changTitle("联系我们");
			break;
		case 3:
			changTitle("帮助中心");
			break;
		case 4:
			changTitle("人才招聘");
			break;
		case 5:
			changTitle("法律声明");
			break;
		case 6:
			changTitle("资质上传说明");
			break;
		case 7:
			changTitle("用户注册协议");
			break;
		case 9:
			changTitle("开通五折协议");
			break;
		default:
			break;
		}
		init();
	}

	private void init() {
		web = (WebView) findViewById(R.id.web);
		getData();
	}

	private void getData() {
		pd_get = new ProgressDialog(Comp_InfoActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", getIntent().getStringExtra("type"));
					params.put("action", "get_CompanyInfo");
					String jsonstr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonstr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// compInfoData is assigned before the message is sent, so showData reads
						// the parsed object once code 0 reaches the handler.
						compInfoData = gson.fromJson(jsonstr, CompInfoM.class);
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

	private void showData() {
		try {
			web.getSettings().setJavaScriptEnabled(true);
			// HttpIp.Ip is the base URL, so relative links and images inside the returned HTML
			// resolve against the server. Any exception is swallowed and leaves the WebView blank.
			web.loadDataWithBaseURL(HttpIp.Ip, compInfoData.getData()
					.getContent(), "text/html", "utf-8", "");

		} catch (Exception e) {
		}
	}
}
