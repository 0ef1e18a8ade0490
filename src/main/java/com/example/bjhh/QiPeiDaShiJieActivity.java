/*
 * Shows a titled screen whose tv_init text view opens DaShiJieDetailActivity when tapped, without
 * passing any data along.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class QiPeiDaShiJieActivity extends BaseActivity {

	private TextView tv_init;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qi_pei_da_shi_jie);

		changTitle("中国（郑州）汽配大世界");

		tv_init = (TextView) findViewById(R.id.tv_init);
		// Each tap launches the detail screen through an explicit intent that carries no extras.
		tv_init.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QiPeiDaShiJieActivity.this, DaShiJieDetailActivity.class);
				startActivity(intent);
			}
		});
	}
}
