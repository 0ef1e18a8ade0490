/*
 * Shows the screen for sold items, where two text views act as links: tv_xianshang starts
 * Order_OutActivity and tv_xianxia starts Order_Out_OfflineActivity.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

public class Order_Out2Activity extends BaseActivity {
	private TextView tv_xianshang;
	private TextView tv_xianxia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__out2);
		changTitle("卖出的宝贝");
		init();
	}

	/**
	 * Must run after setContentView, because both views are looked up in that layout; each click
	 * starts its screen without finishing this one.
	 */
	private void init() {
		tv_xianshang = (TextView) findViewById(R.id.tv_xianshang);
		tv_xianxia = (TextView) findViewById(R.id.tv_xianxia);
		tv_xianshang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Order_Out2Activity.this,
						Order_OutActivity.class);
				startActivity(intent);
			}
		});
		tv_xianxia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Order_Out2Activity.this,
						Order_Out_OfflineActivity.class);
				startActivity(intent);
			}
		});
	}
}
