/*
 * Collects a buyer's offline order one item per screen. Each screen raises the shared page counter
 * when created, checks and stores its item when the user adds another item or submits, and undoes
 * both when the user goes back. The counter, the item list and the screen list are static fields
 * in Params, shared by every screen of the order and by BuyOrder2Activity. Every step that changes
 * one of them must keep page N paired with item N-1.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.domain.BuyOrderM;
import com.selnolin.share.Params;
import com.selnolin.utils.PromptManager;

/**
 * Buyer's offline order, step 1: one item per page, the buyer-side twin of SellOrderActivity. Page
 * N (Params.Temp_BuyOrderNum) owns slot N-1 of Params.Temp_BuyOrderMs; every page is listed in
 * Params.Temp_BuyOrderActivities so TiJiaoChengGongActivity2 can close them.
 */
public class BuyOrderActivity extends BaseActivity {

	/**
	 * Only name, unit, count and price are checked; spec, origin, amount and note are stored
	 * trimmed as typed, even when empty.
	 */
	private EditText et_proname, et_prodanwei, et_pronum, et_prodanjia, et_proguige, et_prochandi, et_projine, et_proliuyan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_order);
		changTitle("买家报单");
		// Raised before the check below, so the first screen of a new order sees 1; a counter left
		// at 0 becomes 1 and both lists are emptied.
		Params.Temp_BuyOrderNum++;
		// a new order starts without the items and pages of an earlier one
		if (Params.Temp_BuyOrderNum == 1) {
			Params.Temp_BuyOrderMs.clear();
			Params.Temp_BuyOrderActivities.clear();
		}
		Params.Temp_BuyOrderActivities.add(this);
		((TextView) findViewById(R.id.tv_sell)).setText("卖家：" + Params.Temp_BuyOrderName1);
		((TextView) findViewById(R.id.tv_buy)).setText("买家：" + Params.Temp_BuyOrderName2);
		et_proname = (EditText) findViewById(R.id.et_proname);
		et_prodanwei = (EditText) findViewById(R.id.et_prodanwei);
		et_pronum = (EditText) findViewById(R.id.et_pronum);
		et_prodanjia = (EditText) findViewById(R.id.et_prodanjia);
		et_proguige = (EditText) findViewById(R.id.et_proguige);
		et_prochandi = (EditText) findViewById(R.id.et_prochandi);
		et_projine = (EditText) findViewById(R.id.et_projine);
		et_proliuyan = (EditText) findViewById(R.id.et_proliuyan);
	}

	/**
	 * Checks this page and stores its item in its slot; false when a required field is empty.
	 */
	private boolean save() {
		if (TextUtils.isEmpty(et_proname.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入商品名称");
		} else if (TextUtils.isEmpty(et_prodanwei.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入单位");
		} else if (TextUtils.isEmpty(et_pronum.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入数量");
		} else if (!et_prodanjia.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
			// Reached when the trimmed price is not digits with an optional point and decimals, or
			// a point with decimals. For example "12", "12.", "12.5" and ".5" pass, while "", "-3"
			// and "1.2.3" fail.
			PromptManager.showToast(getApplicationContext(), "请输入单价");
		} else {
			BuyOrderM om = new BuyOrderM();
			om.setProName(et_proname.getText().toString().trim());
			om.setDanwei(et_prodanwei.getText().toString().trim());
			om.setNum(et_pronum.getText().toString().trim());
			om.setDanjia(et_prodanjia.getText().toString().trim());
			om.setGuige(et_proguige.getText().toString().trim());
			om.setChandi(et_prochandi.getText().toString().trim());
			om.setJine(et_projine.getText().toString().trim());
			om.setLiuyan(et_proliuyan.getText().toString().trim());
			// The list size tells whether this screen saved before, because going back from the
			// next screen drops that screen's item. The size is N after an earlier save and N-1
			// otherwise. On page 2 the first save appends item 2, and a later save replaces index
			// 1.
			if (Params.Temp_BuyOrderNum == Params.Temp_BuyOrderMs.size()) {
				Params.Temp_BuyOrderMs.set(Params.Temp_BuyOrderNum - 1, om);
			} else {
				Params.Temp_BuyOrderMs.add(om);
			}
			return true;
		}
		return false;
	}

	public void On_Add(View v) {
		if (save()) {
			startActivity(new Intent(this, BuyOrderActivity.class));
		}
	}

	public void On_Submit(View v) {
		if (save()) {
			startActivity(new Intent(this, BuyOrder2Activity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Only a screen that has saved owns the last item. Page 3 with two items stored removes
		// nothing and just lowers the counter to 2.
		if (Params.Temp_BuyOrderNum == Params.Temp_BuyOrderMs.size()) {
			Params.Temp_BuyOrderMs.remove(Params.Temp_BuyOrderNum - 1);
		}
		Params.Temp_BuyOrderNum--;
		Params.Temp_BuyOrderActivities.remove(this);
		super.onBackPressed();
	}
}
