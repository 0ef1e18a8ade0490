package com.example.bjhh;

import android.os.Bundle;

import java.util.HashMap;

/**
 * One system message (extra "id") as HTML in a WebView, shown as NewsDetailActivity shows an
 * article; the server marks it read for this uid.
 */
public class XiTongXiaoXiActivity extends NewsDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the title that the superclass set from the "name" extra.
		changTitle("消息详细");
	}

	@Override
	protected void putParams(HashMap<String, Object> params) {
		// Sent with the id. It does not call super, so this action replaces the news action.
		params.put("uid", getSharedPreferences("info", MODE_PRIVATE).getString("uid", ""));
		params.put("action", "get_MessageDetails");
	}
}
