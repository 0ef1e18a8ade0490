package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;

import com.selnolin.share.Params;

/**
 * County step of the chain (extra cid), and with extra aid its town step, which ends the chain:
 * Params.IsOK_SSAT = 1 and every screen of the chain is closed.
 */
public class SelectQuActivity extends SelectSingleQuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With extra "aid", the same class becomes the town step. The fields must be set before
		// super.onCreate, which reads them.
		if (getIntent().hasExtra("aid")) {
			title = "选择街道";
			action = "get_Town";
			key = "aid";
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPick(String id, String name) {
		// key "cid" comes from SelectSingleQuActivity and marks the county step. key "aid" marks
		// the town step.
		if (key.equals("cid")) {
			Params.QuName = name;
			Params.QuId = id;
			Params.Temp_QuActivity = this;
			Intent intent = new Intent(this, SelectQuActivity.class);
			intent.putExtra("aid", id);
			startActivity(intent);
		} else {
			Params.TownName = name;
			Params.TownId = id;
			Params.IsOK_SSAT = 1;
			// Closes every step of the chain. All three screens must have been stored by the
			// earlier steps.
			Params.Temp_ShengActivity.finish();
			Params.Temp_ShiActivity.finish();
			Params.Temp_QuActivity.finish();
			Params.Temp_ShengActivity = null;
			Params.Temp_ShiActivity = null;
			Params.Temp_QuActivity = null;
			finish();
		}
	}
}
