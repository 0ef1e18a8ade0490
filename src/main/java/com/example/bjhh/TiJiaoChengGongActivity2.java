/*
 * Payment-result screen for the direct-purchase flow, using the same layout and title as
 * TiJiaoChengGongActivity. It closes a different set of activities kept in Params: every non-null
 * entry of Temp_BuyOrderActivities, plus the BuyOrder2 and submit screens.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.bjhh.person.Order_In2Activity;
import com.selnolin.share.Params;

//点了直接购买那个提交订单以后跳过来的
public class TiJiaoChengGongActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_jiao_cheng_gong);
		changTitle("支付结果");
	}
	
	public void On_Order(View v) {
		// Entries are cast to BuyOrderActivity, so the list must hold only that type; null slots
		// are skipped.
		for (int i = 0; i < Params.Temp_BuyOrderActivities.size(); i++) {
			if (Params.Temp_BuyOrderActivities.get(i) != null) {
				((BuyOrderActivity) Params.Temp_BuyOrderActivities.get(i)).finish();
			}
		}
		if (Params.Temp_BuyOrder2Activity != null) {
			Params.Temp_BuyOrder2Activity.finish();
		}
		if (Params.Temp_BuyOrderSubmitActivity != null) {
			Params.Temp_BuyOrderSubmitActivity.finish();
		}
		// Here the order screen is started after the earlier activities are finished, the opposite
		// order from the cart version.
		Intent intent = new Intent(this, Order_In2Activity.class);
		startActivity(intent);
		finish();
	}
	
	public void On_Mai(View v) {
		if (Params.Temp_BuyOrderSubmitActivity != null) {
			Params.Temp_BuyOrderSubmitActivity.finish();
		}
		if (Params.Temp_BuyOrder2Activity != null) {
			Params.Temp_BuyOrder2Activity.finish();
		}
		for (int i = 0; i < Params.Temp_BuyOrderActivities.size(); i++) {
			if (Params.Temp_BuyOrderActivities.get(i) != null) {
				((BuyOrderActivity) Params.Temp_BuyOrderActivities.get(i)).finish();
			}
		}
		// Only this path clears Temp_BuyOrderMs; On_Order leaves it as it is.
		if (Params.Temp_BuyOrderMs != null) {
			Params.Temp_BuyOrderMs.clear();
		}
		finish();
	}
	
}
