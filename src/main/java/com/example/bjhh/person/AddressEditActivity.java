/*
 * Adds or edits a delivery address on top of RegionFormActivity. The caller must pass "type": "0"
 * adds, any other value edits. The address sent is the region label followed by the detail text.
 * An edited address already contains its old region, so picking a new region through onRegion
 * clears the detail if it is still unchanged.
 */
package com.example.bjhh.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.bjhh.R;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Adds (type "0") or edits (type "1": name, phone, address, id) a delivery address; the region
 * picked through SelectShengActivity is put before the detail address.
 */
public class AddressEditActivity extends RegionFormActivity {

	private EditText et_name, et_phone, et_address;
	/**
	 * Read in onCreate and compared with equals in onCreate, On_Save and putParams, so the extra
	 * must be present.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		type = getIntent().getStringExtra("type");
		changTitle(type.equals("0") ? "新增地址" : "编辑地址");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		// Must follow setContentView because initDiQu looks up tv_diqu there.
		initDiQu();
		et_name.setText(getIntent().getStringExtra("name"));
		et_phone.setText(getIntent().getStringExtra("phone"));
		et_address.setText(getIntent().getStringExtra("address"));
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

	/** The address given for editing starts with its old region, so a new region clears it. */
	@Override
	protected void onRegion() {
		// The untrimmed text is compared with the original extra, so a detail the user has already
		// changed is kept.
		if (et_address.getText().toString().equals(getIntent().getStringExtra("address"))) {
			et_address.setText("");
		}
	}

	@Override
	protected void putParams(HashMap<String, Object> params) {
		params.put("name", et_name.getText().toString().trim());
		params.put("tel", et_phone.getText().toString().trim());
		// Region and detail are joined with no separator; for example region "AB" and detail "C"
		// are sent as "ABC".
		params.put("address", tv_diqu.getText().toString() + et_address.getText().toString().trim());
		if (type.equals("0")) {
			params.put("action", "add_UserAddress");
		} else {
			// The record id comes from the extras only when editing.
			params.put("id", getIntent().getStringExtra("id"));
			params.put("action", "mod_UserAddress");
		}
	}
}
