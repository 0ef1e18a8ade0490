package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * Counties/districts of city "cid"; answers id and name with result code 6.
 */
public class SelectSingleQuActivity extends SelectListActivity {
	{
		title = "选择区县";
		action = "get_Area";
		// "cid" is read from the caller's intent and sent to the server under the same name.
		key = "cid";
		code = Params.TEMP_XIAN;
	}
}
