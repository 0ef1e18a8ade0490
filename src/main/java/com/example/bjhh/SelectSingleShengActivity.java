package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * Province list; answers id and name with result code 4.
 */
public class SelectSingleShengActivity extends SelectListActivity {
	{
		title = "选择省份";
		// There is no key, so the request carries only the action.
		action = "get_Province";
		code = Params.TEMP_SHENG;
	}
}
