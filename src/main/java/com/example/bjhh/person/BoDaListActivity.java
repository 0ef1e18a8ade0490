/*
 * Pages through the user's call history on top of PageListActivity. Each request carries the page
 * number and the stored uid. A reply is parsed into CallM rows showing name, number and time, and
 * tapping a row dials that number.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.bjhh.PageListActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.CallM;

import java.util.HashMap;
import java.util.List;

/**
 * 拨打记录: the numbers the user has called, paged; tapping a row dials it again.
 */
public class BoDaListActivity extends PageListActivity<CallM.CallInfo> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_da_list);
		changTitle("拨打记录");
		initList(R.id.lv_call, R.layout.call_item, "您暂无拨打记录");
	}

	@Override
	protected void putParams(HashMap<String, Object> params, int ye) {
		// This request takes the page number under "ye", where the shop list uses "index".
		params.put("ye", ye);
		// The uid comes from the "info" preferences and is an empty string when none is stored.
		params.put("id", getSharedPreferences("info", MODE_PRIVATE).getString("uid", ""));
		params.put("action", "get_CallHistory");
	}

	@Override
	protected List<CallM.CallInfo> parse(String jsonStr) {
		CallM callData = new Gson().fromJson(jsonStr, CallM.class);
		// Any msgcode other than "1" gives null instead of rows.
		return callData.getMsgcode().equals("1") ? callData.getData() : null;
	}

	@Override
	protected void showRow(View view, CallM.CallInfo info) {
		((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) view.findViewById(R.id.tv_tel)).setText(info.getTel());
		((TextView) view.findViewById(R.id.tv_date)).setText(info.getTime());
	}

	@Override
	protected void onRow(CallM.CallInfo info) {
		// ACTION_CALL places the call directly and requires the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getTel())));
	}
}
