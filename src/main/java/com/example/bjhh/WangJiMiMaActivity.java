/*
 * Resets a password in two server calls. getV asks for an SMS code and keeps the code from the
 * reply; On_Save then checks the form, and save sends the new password with the typed code. Both
 * calls go through send on a worker thread, which reports to handler_v or handler_save. A
 * successful code request starts a one-second runnable that counts timer down on the button.
 * Subclasses change the password rule, the save parameters and what happens after saving, through
 * checkPwd, putParams and onSaved.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Resets the login password with an SMS code sent to the phone, as RegActivity registers;
 * WangJiJiaoYiPwdActivity reuses it for the trade password.
 */
public class WangJiMiMaActivity extends BaseActivity {

	protected EditText et_phone, et_v, et_pwd;
	private Button btn_getV;
	protected SharedPreferences sp;
	private ProgressDialog pd_v, pd_save;
	/**
	 * Code from the last successful code reply; the typed code must equal it before save runs.
	 */
	private String vStr = "";
	/**
	 * Seconds left on the countdown; it goes back to 120 after reaching 0.
	 */
	private int timer = 120;
	private Handler handler_time = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_ji_mi_ma);
		changTitle("忘记密码");
		sp = getSharedPreferences("info", 0);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_v = (EditText) findViewById(R.id.et_v);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_getV = (Button) findViewById(R.id.btn_getV);
		btn_getV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getV();
			}
		});
	}

	/**
	 * Returns what is wrong with the new password, or null.
	 */
	protected String checkPwd(String pwd) {
		// The length must lie in 6..12: 5 or 13 characters give the message, while 6 or 12 pass.
		return pwd.length() < 6 || pwd.length() > 12 ? "请输入6-12位新密码" : null;
	}

	/**
	 * Puts the action and the fields that identify the user and carry the new password.
	 */
	protected void putParams(HashMap<String, Object> params) {
		params.put("tel", et_phone.getText().toString());
		params.put("pwd", et_pwd.getText().toString());
		params.put("action", "mod_ForgetPwd");
	}

	protected void onSaved() {
		finish();
	}

	public void On_Save(View v) {
		String err = checkPwd(et_pwd.getText().toString());
		// The checks run in this order, and only the first one that fails shows a toast: phone,
		// password, empty code, code match. An empty vStr never passes, because the empty-code
		// check comes first.
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (err != null) {
			PromptManager.showToast(getApplicationContext(), err);
		} else if (TextUtils.isEmpty(et_v.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入验证码");
		} else if (!vStr.equals(et_v.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		} else {
			save();
		}
	}

	private void getV() {
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
			return;
		}
		pd_v = new ProgressDialog(this);
		pd_v.setMessage("发送验证码中...");
		pd_v.show();
		send(handler_v, "SendPhoneCode");
	}

	private void save() {
		pd_save = new ProgressDialog(this);
		pd_save.setMessage("保存中...");
		pd_save.show();
		send(handler_save, null);
	}

	/**
	 * Sends the code request (action given) or the new password (action null) and reports to
	 * handler: 0 done, 1 no reply, 2 refused with the server's msg.
	 */
	private void send(final Handler handler, final String action) {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Code request: a GET with phone, flag "1" and the action. Save: a POST with
					// the subclass parameters plus the typed code.
					if (action != null) {
						params.put("phone", et_phone.getText().toString());
						params.put("flag", "1");
						params.put("action", action);
					} else {
						putParams(params);
						params.put("code", et_v.getText().toString());
					}
					String jsonStr = action != null ? NetUtils.sendByGet(HttpIp.Ip_Base, params) : NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							if (action != null) {
								// Only the code request stores data.code from the reply.
								vStr = job.getJSONObject("data").getString("code");
							}
							handler.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure, including a reply that cannot be read, reports 1, the same as
					// an empty reply.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler handler_v = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "验证码发送成功，请查看手机短信");
				// The countdown starts only after the server accepts the code request.
				handler_time.postDelayed(runnable, 1000);
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};

	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_save.isShowing()) {
				pd_save.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "修改成功");
				onSaved();
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick lowers timer by one. The first tick after sending shows 119, and the 120th
			// tick restores the button text and resets timer to 120.
			timer--;
			if (timer == 0) {
				btn_getV.setClickable(true);
				btn_getV.setText("获取验证码");
				timer = 120;
			} else {
				handler_time.postDelayed(this, 1000);
				btn_getV.setText(timer + "秒后继续");
				btn_getV.setClickable(false);
			}
		}
	};
}
