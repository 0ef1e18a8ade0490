/*
 * Security settings menu with two rows: the withdrawal row opens ZhangHuManagerActivity and the
 * transaction row opens XiuGaiJiJiaoYiPwdActivity. The activity is the click listener for both
 * rows and starts whichever intent matches the clicked view's id.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

/**
 * 
 * method desc：安全设置，提现去，交易去。
 */
public class AnQuanSheZhiActivity extends BaseActivity implements OnClickListener {

	private LinearLayout lay_tixian;
	private LinearLayout lay_jiaoyi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_an_quan_she_zhi);
		changTitle("安全设置");
		lay_tixian = (LinearLayout)findViewById(R.id.lay_tixian);
		lay_jiaoyi = (LinearLayout)findViewById(R.id.lay_jiaoyi);

		lay_tixian.setOnClickListener(this);
		lay_jiaoyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only these two rows are registered with this listener, so one of the cases always sets
		// intent.
		switch (v.getId()) {
		case R.id.lay_tixian:
			intent = new Intent(this, ZhangHuManagerActivity.class);
			break;
		case R.id.lay_jiaoyi:
			intent = new Intent(this, XiuGaiJiJiaoYiPwdActivity.class);
			break;
		}
		startActivity(intent);
	}
	
}
