/*
 * Stores the picked city in Params, keeps this screen so the town step can close it, then opens
 * the county list for that city.
 */
package com.example.bjhh;

import android.content.Intent;

import com.selnolin.share.Params;

/**
 * City step of the chain started by SelectShengActivity.
 */
public class SelectShiActivity extends SelectSingleShiActivity {

	@Override
	protected void onPick(String id, String name) {
		Params.ShiName = name;
		Params.ShiId = id;
		Params.Temp_ShiActivity = this;
		Intent intent = new Intent(this, SelectQuActivity.class);
		intent.putExtra("cid", id);
		startActivity(intent);
	}
}
