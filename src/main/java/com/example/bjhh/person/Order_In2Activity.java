/*
 * Shows the screen for bought items, where two text views act as links: tv_xianshang starts
 * Order_InActivity and tv_xianxia starts Order_In_OfflineActivity.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

public class Order_In2Activity extends BaseActivity {

	private TextView tv_xianshang;
	private TextView tv_xianxia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__in2);
		changTitle("买到的宝贝");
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
				Intent intent = new Intent(Order_In2Activity.this,
						Order_InActivity.class);
				startActivity(intent);
			}
		});
		tv_xianxia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Order_In2Activity.this,
						Order_In_OfflineActivity.class);
				startActivity(intent);
			}
		});
	}
}
