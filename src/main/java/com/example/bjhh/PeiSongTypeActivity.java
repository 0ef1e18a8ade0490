package com.example.bjhh;

import com.selnolin.share.Params;

import java.util.Arrays;

/**
 * Delivery way, by the codes the order screens show ("0" = logistics); answers id and name.
 */
public class PeiSongTypeActivity extends SelectListActivity {
	{
		title = "配送方式";
		code = Params.Temp_PeiSong;
		// Each id matches the name at the same index. The order here is the order of the list.
		ids.addAll(Arrays.asList("0", "1", "2", "3"));
		names.addAll(Arrays.asList("物流快递", "卖家送货", "买家自提", "其他配送"));
	}
}
