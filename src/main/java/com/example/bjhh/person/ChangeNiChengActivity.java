/*
 * Lets the user edit their display name and save it to the server. onCreate opens the "info"
 * preferences before init, so the field can be prefilled from "nicheng". The save button calls
 * save, which shows a progress dialog and posts the typed name with the stored "uid" on a
 * background thread. The result reaches the UI through handler_save. On success the server's
 * returned name is written back to preferences and the activity finishes.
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

public class ChangeNiChengActivity extends BaseActivity {

	private EditText et_nicheng;
	private Button btn_wenzi;
	private SharedPreferences sp;
	private ProgressDialog pd_upload;
	
	
	/**
	 * Created on the main thread, so it runs there and may touch views the worker thread must not.
	 * what 0 means saved and 2 carries the server's message in obj. 1, sent on an empty reply or
	 * any exception, only dismisses the dialog.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			// save assigns pd_upload before any message can be sent, so it is non-null here.
			if(pd_upload.isShowing())
				pd_upload.dismiss();
			
			switch (msg.what) {
				case 0:
					PromptManager.showToast(ChangeNiChengActivity.this, "修改成功");
					finish();
					break;
				case 2:
					PromptManager.showToast(ChangeNiChengActivity.this, (String) msg.obj);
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
		setContentView(R.layout.activity_change_ni_cheng);
		
		changTitle("修改昵称");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		
		showTopWenZi();
		
		init();
	}


	private void init() {
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		
		// Shows the last saved name, or empty text if none is stored.
		et_nicheng.setText(sp.getString("nicheng", ""));
		
		btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("保存");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				save();
			}
		});
	}
	
	
	private void save()
	{
		// Each click makes a new dialog, and the handler dismisses whichever one pd_upload refers
		// to when the message arrives.
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread()
		{
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("name", et_nicheng.getText().toString());
					params.put("action", "mod_ChangeName");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
					// A null or empty reply is treated as a failure with no toast.
					if (TextUtils.isEmpty(jsonStr))
						handler_save.sendEmptyMessage(1);
					else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// Only a "msgcode" of "1" counts as success. A reply without msgcode
						// throws here, and the catch turns that into what 1.
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData = job.getJSONObject("data");
							SharedPreferences.Editor editor = sp.edit();
							// Stores the name as echoed in the reply's "data", not the text typed
							// into the field.
							editor.putString("nicheng", jobData.getString("name"));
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
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}
}
