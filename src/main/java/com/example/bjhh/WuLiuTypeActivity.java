package com.example.bjhh;

import com.selnolin.share.Params;

/**
 * Logistics company list; answers id and name.
 */
public class WuLiuTypeActivity extends SelectListActivity {
	{
		title = "物流公司";
		action = "get_Logistics";
		code = Params.Temp_WuLiu;
	}
}
