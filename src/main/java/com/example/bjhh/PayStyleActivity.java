/*
 * Lets the user pick one of three payment methods, stores the choice in static Params fields and
 * returns it to the caller.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnolin.share.Params;

public class PayStyleActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox ck_zfb, ck_wx, ck_qb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_style);
		changTitle("支付方式");

		init();
	}

	public void init() {
		ck_zfb = (CheckBox) findViewById(R.id.ck_zfb);
		ck_wx = (CheckBox) findViewById(R.id.ck_wx);
		ck_qb = (CheckBox) findViewById(R.id.ck_qb);

		ck_zfb.setOnCheckedChangeListener(this);
		ck_wx.setOnCheckedChangeListener(this);
		ck_qb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setCheckFalse();
			Intent intent = new Intent();
			switch (buttonView.getId()) {
			case R.id.ck_zfb:
				ck_zfb.setChecked(true);
				Params.Temp_payway = "0";
				Params.Temp_payway_online = "2";
				intent.putExtra("name", "支付宝");
				break;
			case R.id.ck_wx:
				ck_wx.setChecked(true);
				Params.Temp_payway = "1";
				Params.Temp_payway_online = "3";
				intent.putExtra("name", "微信支付");
				break;
			case R.id.ck_qb:
				ck_qb.setChecked(true);
				Params.Temp_payway = "2";
				Params.Temp_payway_online = "4";
				intent.putExtra("name", "钱包支付");
				break;

			default:
				break;
			}
			setResult(2000, intent);
			finish();
		}
	}

	private void setCheckFalse() {
		ck_zfb.setChecked(false);
		ck_wx.setChecked(false);
		ck_qb.setChecked(false);
	}
}
