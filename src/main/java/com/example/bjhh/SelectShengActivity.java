package com.example.bjhh;

import android.content.Intent;

import com.selnolin.share.Params;

/**
 * First step of the province/city/county/town chain that fills Params (ShengName ... TownId) and
 * sets Params.IsOK_SSAT to 1 when the town is picked.
 */
public class SelectShengActivity extends SelectSingleShengActivity {

	@Override
	protected void onPick(String id, String name) {
		Params.ShengName = name;
		Params.ShengId = id;
		// Kept in Params so the town step in SelectQuActivity can close it.
		Params.Temp_ShengActivity = this;
		Intent intent = new Intent(this, SelectShiActivity.class);
		intent.putExtra("pid", id);
		startActivity(intent);
	}
}
