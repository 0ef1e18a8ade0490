package com.example.bjhh;

import android.content.Intent;

import com.selnolin.share.Params;

/**
 * Province step of the chain that ends at the city (Params.ShengName/Id, then SelectEndShiActivity).
 */
public class SelectEndShengActivity extends SelectSingleShengActivity {

	@Override
	protected void onPick(String id, String name) {
		Params.ShengName = name;
		Params.ShengId = id;
		// Kept so SelectEndShiActivity can close this step once a city is picked.
		Params.Temp_EndShengActivity = this;
		Intent intent = new Intent(this, SelectEndShiActivity.class);
		intent.putExtra("pid", id);
		startActivity(intent);
	}
}
