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
 * One system message (extra "id") as HTML in a WebView; the server marks it read for this uid.
 */
public class XiTongXiaoXiActivity extends BaseActivity {

	private WebView web;
	private ProgressDialog pd_get;
	private CompInfoM compInfoData;
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			if (msg.what == 0) {
				web.getSettings().setJavaScriptEnabled(true);
				web.loadDataWithBaseURL(HttpIp.Ip, compInfoData.getData().getContent(), "text/html", "utf-8", "");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xi_tong_xiao_xi);
		changTitle("消息详细");
		web = (WebView) findViewById(R.id.web);
		getData();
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
					params.put("id", getIntent().getStringExtra("id"));
					params.put("uid", getSharedPreferences("info", MODE_PRIVATE).getString("uid", ""));
					params.put("action", "get_MessageDetails");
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
