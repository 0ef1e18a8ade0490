/*
 * Shows the activity_shou_cang__dian_pu layout and nothing else; no views are looked up and no
 * data is loaded.
 */
package com.example.bjhh.person;

import android.app.Activity;
import android.os.Bundle;

import com.example.bjhh.R;

/**
 * 收藏的点铺
 */
public class ShouCang_DianPuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang__dian_pu);
	}

}
