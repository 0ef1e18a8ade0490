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
 * Adds a car, or edits the car whose fields WoShiCheZhuActivity passes (extra id and the keys of
 * KEYS, plus province/city/area/town with their names); the region comes from SelectShengActivity.
 */
public class AddCarActivity extends BaseActivity {

	/** Extra names, also sent as the request's field names. */
	private static final String[] KEYS = { "name", "carnum", "phone", "carbrand", "carmodels", "CarColor", "CarFrame", "address" };
	private EditText[] ets = new EditText[KEYS.length];
	private TextView tv_diqu;
	private String id, province, city, area, town;
	private SharedPreferences sp;
	private ProgressDialog pd_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		sp = getSharedPreferences("info", 0);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		changTitle(id == null ? "添加车辆" : "编辑车辆");
		int[] ids = { R.id.et_name, R.id.et_carnum, R.id.et_phone, R.id.et_carbrand, R.id.et_carmodels, R.id.et_color, R.id.et_frame, R.id.et_address };
		for (int i = 0; i < KEYS.length; i++) {
			ets[i] = (EditText) findViewById(ids[i]);
			ets[i].setText(it.getStringExtra(KEYS[i]));
		}
		province = it.getStringExtra("province");
		city = it.getStringExtra("city");
		area = it.getStringExtra("area");
		town = it.getStringExtra("town");
		tv_diqu = (TextView) findViewById(R.id.tv_diqu);
		if (id != null) {
			tv_diqu.setText(it.getStringExtra("provincename") + it.getStringExtra("cityname") + it.getStringExtra("areaname") + it.getStringExtra("townname"));
		}
		tv_diqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Params.IsOK_SSAT = 0;
				startActivity(new Intent(AddCarActivity.this, SelectShengActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Params.IsOK_SSAT == 1) {
			Params.IsOK_SSAT = 0;
			province = Params.ShengId;
			city = Params.ShiId;
			area = Params.QuId;
			town = Params.TownId;
			tv_diqu.setText(Params.ShengName + Params.ShiName + Params.QuName + Params.TownName);
		}
	}

	public void On_Save(View v) {
		if (TextUtils.isEmpty(ets[0].getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入车主姓名");
		} else if (TextUtils.isEmpty(ets[1].getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入车牌号");
		} else if (TextUtils.isEmpty(ets[2].getText().toString().trim())) {
			PromptManager.showToast(getApplicationContext(), "请输入手机号");
		} else if (TextUtils.isEmpty(province)) {
			PromptManager.showToast(getApplicationContext(), "请选择所在地区");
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
				PromptManager.showToast(AddCarActivity.this, "保存成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(AddCarActivity.this, (String) msg.obj);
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
					for (int i = 0; i < KEYS.length; i++) {
						params.put(KEYS[i], ets[i].getText().toString().trim());
					}
					params.put("province", province);
					params.put("city", city);
					params.put("area", area);
					params.put("town", town);
					if (id == null) {
						params.put("action", "add_MyCar");
					} else {
						params.put("id", id);
						params.put("action", "mod_MyCar");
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
