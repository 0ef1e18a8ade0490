/*
 * Adds or edits a car on top of RegionFormActivity. onCreate fills the eight fields from extras of
 * the same names and keeps the four region ids. In edit mode it also shows the region names joined
 * together. A new pick replaces the ids through onRegion. On_Save checks the required fields
 * before save, which calls putParams on the worker thread to build an add or modify request.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.bjhh.R;
import com.selnolin.share.Params;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Adds a car, or edits the car whose fields WoShiCheZhuActivity passes (extra id and the keys of
 * KEYS, plus province/city/area/town with their names); the region comes from SelectShengActivity.
 */
public class AddCarActivity extends RegionFormActivity {

	/** Extra names, also sent as the request's field names. */
	private static final String[] KEYS = { "name", "carnum", "phone", "carbrand", "carmodels", "CarColor", "CarFrame", "address" };
	/**
	 * ets[i] holds the field for KEYS[i]; the ids array in onCreate must list the views in the
	 * same order.
	 */
	private EditText[] ets = new EditText[KEYS.length];
	/**
	 * A null id means a new car; a non-null id switches title, label and action to editing.
	 */
	private String id, province, city, area, town;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		changTitle(id == null ? "添加车辆" : "编辑车辆");
		// Same order and length as KEYS; for example ids[5], et_color, is filled from and sent as
		// KEYS[5], "CarColor".
		int[] ids = { R.id.et_name, R.id.et_carnum, R.id.et_phone, R.id.et_carbrand, R.id.et_carmodels, R.id.et_color, R.id.et_frame, R.id.et_address };
		for (int i = 0; i < KEYS.length; i++) {
			ets[i] = (EditText) findViewById(ids[i]);
			// In add mode the extras are absent, so the fields start empty.
			ets[i].setText(it.getStringExtra(KEYS[i]));
		}
		// These region ids are null when adding, and On_Save reads a null province as no region
		// chosen.
		province = it.getStringExtra("province");
		city = it.getStringExtra("city");
		area = it.getStringExtra("area");
		town = it.getStringExtra("town");
		// Must follow setContentView because initDiQu looks up tv_diqu; it must also precede the
		// setText below.
		initDiQu();
		if (id != null) {
			// The names are joined with no separator, the same way RegionFormActivity shows a
			// fresh pick.
			tv_diqu.setText(it.getStringExtra("provincename") + it.getStringExtra("cityname") + it.getStringExtra("areaname") + it.getStringExtra("townname"));
		}
	}

	@Override
	protected void onRegion() {
		// Params holds the latest pick for the whole app; it is copied here when onResume finds
		// the pick flag set.
		province = Params.ShengId;
		city = Params.ShiId;
		area = Params.QuId;
		town = Params.TownId;
	}

	public void On_Save(View v) {
		// Only owner name, plate number, phone and province are required; the other five fields
		// may be sent empty.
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

	@Override
	protected void putParams(HashMap<String, Object> params) {
		// Each field's text is sent under its extra name; for example et_frame goes as "CarFrame".
		for (int i = 0; i < KEYS.length; i++) {
			params.put(KEYS[i], ets[i].getText().toString().trim());
		}
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("town", town);
		// The presence of id decides between adding and modifying; only the modify request carries
		// the id.
		if (id == null) {
			params.put("action", "add_MyCar");
		} else {
			params.put("id", id);
			params.put("action", "mod_MyCar");
		}
	}
}
