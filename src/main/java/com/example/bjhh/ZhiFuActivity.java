/*
 * Shows one order's amount and pay way and pays it when the user taps pay. On_Pay reads the way
 * from the static Params.Temp_payway_online, where PayStyleActivity leaves it, and hands off to
 * PayTool, WXPayHttp or the password popup. The wallet path posts do_WalletPay from a worker
 * thread and reports through handler_pay. Every success path ends in showResult, which opens the
 * result screen chosen by tag and closes this one.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.alipay.PayTool;
import com.example.bjhh.wxpay.WXPayHttp;
import com.melsavan.pswkeyboard.widget.PopEnterPassword;
import com.melsavan.pswkeyboard.widget.PopEnterPassword.OnPayListener;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Pays order oid (tag "BigOrder", "Online" or "Offline") of pMoney by the way picked in
 * PayStyleActivity (Params.Temp_payway_online "2" Alipay, "3" WeChat, "4" wallet with the trade
 * password), then shows the pay result screen.
 */
public class ZhiFuActivity extends BaseActivity {

	private TextView tv_money, tv_payway;
	/**
	 * All three come from the starting intent. tag and oid are also joined into one string for the
	 * Alipay and WeChat calls, so "Online" and "57" give "Online57".
	 */
	private String tag, oid, pMoney;
	private SharedPreferences sp;
	private ProgressDialog pd_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_fu);
		changTitle("订单支付");
		sp = getSharedPreferences("info", 0);
		tag = getIntent().getStringExtra("tag");
		oid = getIntent().getStringExtra("oid");
		pMoney = getIntent().getStringExtra("pMoney");
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		tv_money.setText("¥" + pMoney);
		// Only the order just placed comes with its pay way chosen; the others choose here.
		if (tag.equals("BigOrder")) {
			// The stored way picks the label by its value minus 2, so "2" gives the first name and
			// "4" the third. A BigOrder must arrive with "2", "3" or "4" set, or the parsing or
			// indexing throws.
			tv_payway.setText(new String[] { "支付宝", "微信支付", "钱包支付" }[Integer.parseInt(Params.Temp_payway_online) - 2]);
		} else {
			// Clearing the shared value makes On_Pay ask for a way until PayStyleActivity sets
			// one.
			Params.Temp_payway_online = "";
		}
		tv_payway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ZhiFuActivity.this, PayStyleActivity.class), 1000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the label comes from the result, and a picker closed without data leaves it
		// unchanged.
		if (intent != null) {
			tv_payway.setText(intent.getStringExtra("name"));
		}
	}

	public void On_Pay(View v) {
		if (Params.Temp_payway_online.equals("2")) {
			PayTool.getInstance().startPay(this, new PayTool.PayCallback() {
				@Override
				public void doWork(String payResult) {
					// Only result "9000" moves on; any other Alipay result leaves the user on this
					// screen.
					if (payResult.equals("9000")) {
						showResult();
					}
				}
			}, new String[] { "保驾护航", "订单支付", pMoney, tag + oid });
		} else if (Params.Temp_payway_online.equals("3")) {
			// No result callback is wired here, so this screen does not move on by itself after a
			// WeChat payment.
			WXPayHttp.setBody("保驾护航订单支付");
			WXPayHttp.getInstance().WeixinPay(this, new String[] { tag + oid, pMoney });
		} else if (Params.Temp_payway_online.equals("4")) {
			new PopEnterPassword(this, pMoney, "订单支付", new OnPayListener() {
				@Override
				public void onSurePay(String password) {
					pay(password);
				}

				@Override
				public void onCancelPay() {
				}
			}).showAtLocation(tv_money, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			PromptManager.showToast(getApplicationContext(), "请选择支付方式");
		}
	}

	private void showResult() {
		// Offline orders end on TiJiaoChengGongActivity2 and all other tags on
		// TiJiaoChengGongActivity. Finishing keeps back from returning to a paid order.
		startActivity(new Intent(this, tag.equals("Offline") ? TiJiaoChengGongActivity2.class : TiJiaoChengGongActivity.class));
		finish();
	}

	private Handler handler_pay = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_pay.isShowing()) {
				pd_pay.dismiss();
			}
			// Message 0 is a server success, 1 an empty reply or exception, and 2 a refusal whose
			// server msg is shown as the toast.
			switch (msg.what) {
			case 0:
				PromptManager.showToast(ZhiFuActivity.this, "支付成功");
				showResult();
				break;
			case 1:
				PromptManager.showToast(ZhiFuActivity.this, "支付失败，请稍后重试");
				break;
			case 2:
				PromptManager.showToast(ZhiFuActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	private void pay(final String ppwd) {
		pd_pay = new ProgressDialog(this);
		pd_pay.setMessage("支付中...");
		pd_pay.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("tag", tag);
					params.put("oid", oid);
					// Read from the intent only when the request is built; it is null when the
					// starter put no pRole.
					params.put("pRole", getIntent().getStringExtra("pRole"));
					params.put("rmb", pMoney);
					params.put("ppwd", ppwd);
					params.put("action", "do_WalletPay");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_pay.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_pay.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_pay.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_pay.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
