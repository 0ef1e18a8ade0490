package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * City step ending the chain of SelectEndShengActivity: Params.ShiName/Id, Params.IsOK_SSAT = 1.
 */
public class SelectEndShiActivity extends SelectSingleShiActivity {

	@Override
	protected void onPick(String id, String name) {
		Params.ShiName = name;
		Params.ShiId = id;
		Params.IsOK_SSAT = 1;
		// Closes the province step and then this one, so both leave together. The field is cleared
		// so it no longer holds the finished screen.
		Params.Temp_EndShengActivity.finish();
		Params.Temp_EndShengActivity = null;
		finish();
	}
}
