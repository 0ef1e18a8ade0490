package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * Cities of province "pid"; answers id and name with result code 5.
 */
public class SelectSingleShiActivity extends SelectListActivity {
	{
		title = "选择城市";
		action = "get_City";
		// "pid" is read from the caller's intent and sent to the server under the same name.
		key = "pid";
		code = Params.TEMP_SHI;
	}
}
