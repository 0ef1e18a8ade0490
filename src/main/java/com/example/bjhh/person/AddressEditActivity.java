package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.SelectShengActivity;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Adds (type "0") or edits (type "1": name, phone, address, id) a delivery address; the region
 * picked through SelectShengActivity is put before the detail address.
 */
public class AddressEditActivity extends BaseActivity {

	private EditText et_name, et_phone, et_address;
	private TextView tv_diqu;
	private String type;
	private SharedPreferences sp;
	private ProgressDialog pd_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		type = getIntent().getStringExtra("type");
		changTitle(type.equals("0") ? "新增地址" : "编辑地址");
		sp = getSharedPreferences("info", 0);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_diqu = (TextView) findViewById(R.id.tv_diqu);
		et_name.setText(getIntent().getStringExtra("name"));
		et_phone.setText(getIntent().getStringExtra("phone"));
		et_address.setText(getIntent().getStringExtra("address"));
		tv_diqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Params.IsOK_SSAT = 0;
				startActivity(new Intent(AddressEditActivity.this, SelectShengActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Params.IsOK_SSAT == 1) {
			Params.IsOK_SSAT = 0;
			tv_diqu.setText(Params.ShengName + Params.ShiName + Params.QuName + Params.TownName);
		}
	}

	public void On_Save(View v) {
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入收货人姓名");
		} else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (type.equals("0") && TextUtils.isEmpty(tv_diqu.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请选择所在地区");
		} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入详细地址");
		} else {
			save();
		}
	}

	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_save.isShowing()) {
				pd_save.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(AddressEditActivity.this, "保存成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(AddressEditActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	private void save() {
		pd_save = new ProgressDialog(this);
		pd_save.setMessage("保存中...");
		pd_save.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("name", et_name.getText().toString().trim());
					params.put("tel", et_phone.getText().toString().trim());
					params.put("address", tv_diqu.getText().toString() + et_address.getText().toString().trim());
					if (type.equals("0")) {
						params.put("action", "add_UserAddress");
					} else {
						params.put("id", getIntent().getStringExtra("id"));
						params.put("action", "mod_UserAddress");
					}
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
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
			}
		}.start();
	}
}
