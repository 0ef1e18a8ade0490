package com.example.bjhh.bjhh;

import android.os.Bundle;

/**
 * The platform's franchise-shop categories: ChanPinTypeActivity with category type 2.
 */
public class ShiTiJiaMengShangTypeActivity extends ChanPinTypeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which sends the request with it.
		type = "2";
		super.onCreate(savedInstanceState);
		changTitle("实体加盟商");
	}
}
