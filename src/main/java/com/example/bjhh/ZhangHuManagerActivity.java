/*
 * Lists the user's withdrawal accounts and routes taps to their detail or binding screens.
 * getAccountInfo runs on every onResume and stores both accounts and the trade password state in
 * static Params fields, which the handler and onClick read. The handler shows a row for each
 * non-empty account, and shows the add row while either account is missing.
 */
package com.example.bjhh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.AcountM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Withdrawal accounts: the bound Alipay / WeChat accounts (a tap opens AccountInfoActivity) and a
 * row to bind the missing one (BangDingZhangHuActivity).
 */
public class ZhangHuManagerActivity extends BaseActivity implements View.OnClickListener {

	private View lay_zfb, lay_wx, tv_tianjia;
	private TextView tv_zfb, tv_wx;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhang_hu_manager);
		changTitle("提现账户管理");
		sp = getSharedPreferences("info", 0);
		lay_zfb = findViewById(R.id.lay_zfb);
		lay_wx = findViewById(R.id.lay_wx);
		tv_tianjia = findViewById(R.id.tv_tianjia);
		tv_zfb = (TextView) findViewById(R.id.tv_zfb);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		lay_zfb.setOnClickListener(this);
		lay_wx.setOnClickListener(this);
		tv_tianjia.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here rather than in onCreate, so coming back from the binding or detail screen
		// shows fresh data.
		getAccountInfo();
	}

	@Override
	public void onClick(View v) {
		// The account rows reuse this intent; the add row replaces it with the binding screen.
		Intent intent = new Intent(this, AccountInfoActivity.class);
		switch (v.getId()) {
		case R.id.lay_zfb:
			intent.putExtra("type", "zfb");
			intent.putExtra("name", Params.Temp_Acount_ZFB);
			break;
		case R.id.lay_wx:
			intent.putExtra("type", "wx");
			intent.putExtra("name", Params.Temp_Acount_WX);
			break;
		case R.id.tv_tianjia:
			intent = new Intent(this, BangDingZhangHuActivity.class);
			// The add row binds Alipay first: with no Alipay account it asks for "zfb", otherwise
			// for "wx".
			intent.putExtra("type", TextUtils.isEmpty(Params.Temp_Acount_ZFB) ? "zfb" : "wx");
			break;
		}
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lay_zfb.setVisibility(TextUtils.isEmpty(Params.Temp_Acount_ZFB) ? View.GONE : View.VISIBLE);
				lay_wx.setVisibility(TextUtils.isEmpty(Params.Temp_Acount_WX) ? View.GONE : View.VISIBLE);
				// Example: with Alipay empty and WeChat bound, the Alipay row is hidden and the
				// WeChat and add rows are shown; with both bound, the add row is hidden.
				tv_tianjia.setVisibility(lay_zfb.getVisibility() == View.GONE || lay_wx.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				tv_zfb.setText("支付宝账户：" + Params.Temp_Acount_ZFB);
				tv_wx.setText("微信账户：" + Params.Temp_Acount_WX);
				break;
			case 2:
				PromptManager.showToast(ZhangHuManagerActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	private void getAccountInfo() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_AccountInfo");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							AcountM acountM = new Gson().fromJson(jsonStr, AcountM.class);
							Params.Temp_Acount_WX = acountM.getData().getWxAccount();
							Params.Temp_Acount_ZFB = acountM.getData().getZfbAccount();
							// The trade password state is refreshed here too, in the same field
							// the trade password entry screen uses.
							Params.Temp_Acount_PSW = acountM.getData().getPpwd();
							handler.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
