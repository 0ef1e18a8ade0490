/*
 * Collects a phone number, password and SMS code, checks them on screen, and registers an account
 * through the shared base endpoint. The code button sends a GET request, stores the code from the
 * reply's data object in vStr, and starts a once-per-second countdown that locks the button for
 * 120 seconds. Registration compares the typed code with vStr before posting, so a code must be
 * fetched first. Both network calls run on background threads and report back through Handlers:
 * what 0 means success, 1 an empty reply or exception, and 2 a server message.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.Comp_InfoActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends BaseActivity {

	private EditText et_phone,et_pwd,et_v;
	private Button btn_getV;
	private ProgressDialog pd_reg,pd_v;
	private CheckBox ck_isok;//是否同意协议
	private TextView tv_xieyi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		changTitle("注册");
		init();
	}

	private void init() 
	{
		ck_isok=(CheckBox)findViewById(R.id.ck_isok);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_v=(EditText)findViewById(R.id.et_v);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		btn_getV=(Button)findViewById(R.id.btn_getV);
		btn_getV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getV();
			}
		});
		
		tv_xieyi=(TextView)findViewById(R.id.tv_xieyi);
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(RegActivity.this, Comp_InfoActivity.class);
				intent.putExtra("type", "7");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Seconds left in the button lock-out. The runnable counts it down and resets it to 120 when
	 * it reaches 0.
	 */
	private int timer=120;
	public void On_Reg(View v)
	{
		if(TextUtils.isEmpty(et_phone.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		}else if(TextUtils.isEmpty(et_pwd.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入密码");
		}else if(et_pwd.getText().toString().length()<6||et_pwd.getText().toString().length()>12)
		{
			PromptManager.showToast(getApplicationContext(), "输入6-12位，字母或数字组合");
		}else if(TextUtils.isEmpty(et_v.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入验证码");
		}else if(!vStr.equals(et_v.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		}else if(!ck_isok.isChecked())
		{
			PromptManager.showToast(getApplicationContext(), "尚未同意《保驾护航协议》");
		}else
		{
			pd_reg = new ProgressDialog(RegActivity.this);
			pd_reg.setMessage("注册中...");
			pd_reg.show();

			// The fields are read on the worker thread. The result goes through handler_reg, which
			// was created on the main thread when the activity was built, so its handleMessage
			// runs there.
			new Thread() {
				public void run() 
				{
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						
						map.put("tel", et_phone.getText().toString());
						map.put("pwd", et_pwd.getText().toString());
						map.put("action", "add_register");
						map.put("code", et_v.getText().toString());

						String json = NetUtils.sendByClientPost(HttpIp.Ip_Base,map);
						if (TextUtils.isEmpty(json)) {
							handler_reg.sendEmptyMessage(1);
						} else {
							JSONObject job = JSONObject.parseObject(json);
							// A missing msgcode throws inside the try block, and the catch then
							// sends 1.
							if (job.getString("msgcode").equals("1")) {
								handler_reg.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
						        msg.what = 2;
						        msg.obj = job.getString("msg");
								handler_reg.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						handler_reg.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	
	private Handler handler_reg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch so that it closes for every outcome.
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "注册成功");
				finish();
				break;
			// A failure with no server text only closes the dialog and leaves the form open for
			// another try.
			case 1:
				break;
			// The server text is shown, and then the activity closes, as it does on success.
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				finish();
				break;
			}
		}
	};
	
	public boolean isMobileNO(String mobiles) {  
	    // Accepts 7–8 digit local numbers, area-coded numbers such as 010-12345678, or 11-digit
	    // mobiles whose second digit is 3, 4, 5, 7 or 8. For example, 12812345678 fails on its
	    // second digit.
	    Pattern p = Pattern.compile("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[34578]\\d{9}))$");  
	    Matcher m = p.matcher(mobiles);  
	    return m.matches();  
	}
	
	public void getV()
	{
		if(TextUtils.isEmpty(et_phone.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		}else  if(!isMobileNO(et_phone.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "手机号格式错误");
		}else
		{
			pd_v = new ProgressDialog(RegActivity.this);
			pd_v.setMessage("发送验证码中...");
			pd_v.show();

			new Thread() {
				public void run() 
				{
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						
						map.put("phone", et_phone.getText().toString());
						map.put("flag", "0");
						map.put("action", "SendPhoneCode");

						String json = NetUtils.sendByGet(HttpIp.Ip_Base,map);
						if (TextUtils.isEmpty(json)) {
							handler_v.sendEmptyMessage(1);
						} else {
							JSONObject job = JSONObject.parseObject(json);
							if (job.getString("msgcode").equals("1")) {
								JSONObject jobData = job.getJSONObject("data");
								// Written on the worker thread and later read by On_Reg on the
								// main thread.
								vStr=jobData.getString("code");
								handler_v.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
						        msg.what = 2;
						        msg.obj = job.getString("msg");
								handler_v.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						handler_v.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	
	private Handler handler_v = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "验证码发送成功，请查看手机短信");
				
				// The first tick comes one second after a successful send, so the button stays
				// clickable until then.
				handler_time.postDelayed(runnable, 1000);
				break;
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			}
		}
	};
	
	private Handler handler_time=new Handler();
	private String vStr="";
	
	private Runnable runnable = new Runnable() 
	{
		@Override
		public void run() {
		// Trace: the first tick turns 120 into 119, shows "119秒后继续" and disables the button. After
		// 120 ticks the count hits 0, the button is re-enabled, the label is restored, the count
		// is reset, and no further tick is posted.
		timer--;
		if(timer==0)
		{
			btn_getV.setClickable(true);
			btn_getV.setText("获取验证码");
			timer=120;
		}
		else
		{
			handler_time.postDelayed(this, 1000);
			btn_getV.setText(timer+"秒后继续");
			btn_getV.setClickable(false);
		}
	}
	};
}
