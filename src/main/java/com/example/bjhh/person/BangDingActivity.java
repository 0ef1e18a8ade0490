package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.bjhh.BangDingZhangHuActivity;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

/**
 * Shown by the withdrawal screens when no account is bound: leads to BangDingZhangHuActivity.
 */
public class BangDingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_ding);
		changTitle("绑定提现账户");
	}

	/**
	 * Finishes this prompt, so backing out of the binding form does not return to it.
	 */
	public void On_BangDing(View v) {
		startActivity(new Intent(this, BangDingZhangHuActivity.class));
		finish();
	}
}
