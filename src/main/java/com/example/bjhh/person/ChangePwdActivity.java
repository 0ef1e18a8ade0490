/*
 * Changes the logged-in user's password. The save button first checks the new password locally: it
 * must be non-empty, 6 to 12 characters long and equal to the trimmed repeat. Only then does it
 * call save, which posts the old and new passwords with the stored "uid" on a background thread.
 * The outcome reaches handler_save on the main thread. On success the new password is kept under
 * "pwd" in the "info" preferences and the activity finishes.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity {

	private Button btn_wenzi;
	private ProgressDialog pd_upload;
	private SharedPreferences sp;
	private EditText et_opwd;
	private EditText et_npwd;
	private EditText et_rpwd;
	
	/**
	 * Runs on the main thread. what 0 toasts success and closes the screen, and 2 shows the
	 * server's "msg" from obj. 1 (empty reply or exception) only dismisses the dialog.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_upload.isShowing())
				pd_upload.dismiss();
			
			switch (msg.what) {
				case 0:
					PromptManager.showToast(ChangePwdActivity.this, "修改成功");
					finish();
					break;
				case 2:
					PromptManager.showToast(ChangePwdActivity.this, (String) msg.obj);
					break;
	
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		changTitle("修改密码");
		showTopWenZi();
		// sp must be ready before any click, because save reads "uid" from it.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("保存");
		
		et_opwd = (EditText) findViewById(R.id.et_opwd);
		et_npwd = (EditText) findViewById(R.id.et_npwd);
		et_rpwd = (EditText) findViewById(R.id.et_rpwd);
		
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 验证输入是否合法
				if (TextUtils.isEmpty(et_npwd.getText().toString())) {
					PromptManager.showToast(getApplicationContext(),"请输入新密码");
				} else if (!(et_npwd.getText().toString().length() >= 6 && et_npwd.getText().toString().length() <= 12)) {
					PromptManager.showToast(getApplicationContext(),"输入6-12位，字母或数字组合");
				} else if (!et_npwd.getText().toString().equals(et_rpwd.getText().toString().trim())) {
					PromptManager.showToast(getApplicationContext(),"新密码不一致");
				} else {
					save();
				}
			}
		});
	}
	
	private void save()
	{
		// A fresh dialog is made per save, and the handler dismisses the one pd_upload holds when
		// the result arrives.
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread()
		{
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("oldpwd", et_opwd.getText().toString());
					params.put("newpwd", et_npwd.getText().toString());
					params.put("action", "mod_ChangePwd");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
					// A null or empty reply ends with what 1, so the dialog closes with no
					// message.
					if (TextUtils.isEmpty(jsonStr))
						handler_save.sendEmptyMessage(1);
					else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// "msgcode" "1" means success. A missing msgcode throws, which the catch
						// maps to what 1.
						if (job.getString("msgcode").equals("1")) {
							job.getJSONObject("data");
							SharedPreferences.Editor editor = sp.edit();
							// The new password is trimmed before it is stored, so leading or
							// trailing spaces sent to the server are not kept locally.
							editor.putString("pwd", et_npwd.getText().toString().trim());
							editor.commit();

							handler_save.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Network, parse and missing-field errors all end up here and only close the
					// dialog.
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}
}
