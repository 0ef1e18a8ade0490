/*
 * Runs the phone-and-password login screen, which also links to registration and password
 * recovery. On_Login checks the inputs and then posts them from a worker thread. The result comes
 * back to the main thread through handler_login as code 0, 1 or 2. On success, showPerson copies
 * the returned profile into the "info" preferences and closes the screen. It then reports the
 * login and connects RongIM with the stored token.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.WangJiMiMaActivity;
import com.google.gson.Gson;
import com.selnolin.domain.PersonM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
	private EditText et_phone, et_pwd;
	private Button btn_wenzi;

	private ProgressDialog pd_login;

	/**
	 * Written by the login thread after parsing, and read on the main thread by showPerson only
	 * after code 0 arrives.
	 */
	private PersonM personData;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		changTitle("登录");
		showTopWenZi();
		init();

		// Opened after init; it is first needed only once a login succeeds.
		sp = getSharedPreferences("info", MODE_PRIVATE);

	}

	private void init() {
		btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("注册");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(LoginActivity.this,
						RegActivity.class);
				startActivity(intent);

			}
		});
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	/**
	 * Accepts 7–8 bare digits, or a 0 with 2–3 digits, a dash and 7–8 digits, or an 11-digit
	 * number starting 13, 14, 15, 17 or 18. For example "13812345678" and "010-12345678" match,
	 * but "12812345678" does not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 登录
	public void On_Login(View v) {
		// Checks run in order and the first failure shows its toast, so no request is made until
		// all three pass.
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (!isMobileNO(et_phone.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "手机号格式错误");
		} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入密码");
		} else {
			pd_login = new ProgressDialog(this);
			pd_login.setMessage("登录中...");
			pd_login.show();
			// The request runs off the main thread. Each outcome is sent to handler_login as a
			// code: 0 for success, 1 for an empty reply or exception, and 2 for a refusal that
			// carries the server's text.
			new Thread() {

				@Override
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("tel", et_phone.getText().toString());
						params.put("pwd", et_pwd.getText().toString());
						params.put("action", "Login");
						String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base,
								params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_login.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							personData = gson.fromJson(jsonStr, PersonM.class);
							// Only a msgcode of "1" counts as success; any other value shows
							// getMsg to the user.
							if (personData.getMsgcode().equals("1")) {
								handler_login.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = personData.getMsg();
								handler_login.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						// Parse and network failures end up here too, and code 1 only closes the
						// dialog, with no message.
						handler_login.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread.
	 */
	private Handler handler_login = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed whatever the outcome.
			if (pd_login.isShowing()) {
				pd_login.dismiss();
			}
			switch (msg.what) {
			case 0:
				showPerson();
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};

	// 将登录人的信息存储到本地
	private void showPerson() {
		try {
			// The keys written here are read back by other screens through the same "info" file;
			// MyMessageActivity, for example, reads "uid".
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("tel", et_phone.getText().toString());
			editor.putString("uid", personData.getData().getUid());
			editor.putString("logo", personData.getData().getLogo());
			editor.putString("pwd", personData.getData().getPwd());
			editor.putString("nicheng", personData.getData().getNicheng());
			editor.putString("integral", personData.getData().getIntegral());
			editor.putString("Manufacturers", personData.getData().getManufacturers());
			editor.putString("Wholesaler", personData.getData().getWholesaler());
			editor.putString("Retailers", personData.getData().getRetailers());
			editor.putString("Quality", personData.getData().getQuality());
			editor.putString("Store", personData.getData().getStore());
			editor.putString("token", personData.getData().getToken());
			editor.putString("activity", personData.getData().getActivity());
			editor.putString("getInte", personData.getData().getGetInte());
			// commit writes synchronously, so the values are stored before the steps below read
			// them back.
			editor.commit();
			// finish only schedules the close; the report and the connect below still run in this
			// call.
			this.finish();
			
			// 大数据统计登录人数
			DaShuJu();
			
			// With no token stored, the default "" skips the connect.
			if (!sp.getString("token", "").equals("")) {
				connect(sp.getString("token", ""));// 连接融云
			}
		} catch (Exception e) {

		}

	}

	// 忘记密码
	public void On_WangJi(View v) {
		Intent intent = new Intent(LoginActivity.this,
				WangJiMiMaActivity.class);
		startActivity(intent);
	}

	// 用融云的token连接融云
	private void connect(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				PromptManager.showToast(getApplicationContext(), "Token错误");
			}
			@Override
			public void onSuccess(String userid) {
				PromptManager.showToast(getApplicationContext(), "连接成功");
			}
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				PromptManager.showToast(getApplicationContext(), "连接失败");
			}
		});
	}
	
	// 登录成功后调用，大数据统计登录人数
	private void DaShuJu() {
		// Sends a one-off GET with type 0 and the stored uid, which defaults to "0". Any failure
		// is swallowed.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_LoginData");
					params.put("type", 0);
					params.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
			};
		}.start();
	}

}
