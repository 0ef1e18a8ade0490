package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * Towns/streets of county "aid"; answers id and name with result code 7.
 */
public class SelectSingleXianActivity extends SelectListActivity {
	{
		title = "选择街道";
		action = "get_Town";
		key = "aid";
		// Towns answer with Params.TEMP_QU, while the county list answers with TEMP_XIAN.
		code = Params.TEMP_QU;
	}
}
