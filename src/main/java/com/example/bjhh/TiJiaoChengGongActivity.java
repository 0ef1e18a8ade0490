/*
 * Payment-result screen for the cart flow. Both buttons finish the cart and order-confirmation
 * activities held in Params static fields, if they are set, and close this screen; On_Order also
 * opens the order list first.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.bjhh.person.Order_InActivity;
import com.selnolin.share.Params;

public class TiJiaoChengGongActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_jiao_cheng_gong);
		changTitle("支付结果");
	}
	
	public void On_Order(View v) {
		Intent intent = new Intent(this, Order_InActivity.class);
		startActivity(intent);
		// Each static reference is null-checked because it may not be set when this screen is
		// shown.
		if (Params.Temp_ShopCarActivity != null) {
			Params.Temp_ShopCarActivity.finish();
		}		
		if (Params.Temp_QuRenOrderActivity != null) {
			Params.Temp_QuRenOrderActivity.finish();	
		}
		finish();
	}
	
	public void On_Mai(View v) {		
		if (Params.Temp_ShopCarActivity != null) {
			Params.Temp_ShopCarActivity.finish();
		}		
		if (Params.Temp_QuRenOrderActivity != null) {
			Params.Temp_QuRenOrderActivity.finish();	
		}
		finish();
	}
	
}
