/*
 * Builds the seller's order form from the items in Params.Temp_BuyOrderMs by listing them and
 * totalling their count and price. The user then picks who gets the award, how much is paid now, a
 * delivery type and, for delivery id "0", a carrier. Delivery type and carrier come from separate
 * screens started with request codes 8 and 9 and are read back in onActivityResult. Every choice
 * ends up in static Params fields, either at once from checkbox listeners or in On_Submit before
 * SellOrderSubmitActivity is started.
 */
package com.example.bjhh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.share.Params;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.text.DecimalFormat;

public class SellOrder2Activity extends BaseActivity implements View.OnTouchListener{

	private LinearLayout lay_isshowwuliu, lay_peisong, lay_wuliu, lay_wuliudaishou;
	private EditText et_msg;
	private TextView tv_sell, tv_buy;
	private MyListView lv_pro;
	private TextView tv_pronum, tv_productPrice;
	private TextView tv_peisong, tv_wuliu, tv_shifu;
	private CheckBox ck_sell, ck_buy;
	private CheckBox ck_buyquankuan, ck_buy10, ck_sell10;
	
	private String wuliuTypeId="",wuliuTypeName="";
	private String peisongTypeId="",peisongTypeName="";
	private String addressId="";
	private LinearLayout lay_wuzhe,lay_10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_order2);
		changTitle("卖家报单");
		init();
	}

	private void init() {

		lv_pro = (MyListView) findViewById(R.id.lv_pro);
		lv_pro.setAdapter(new BuyOrderAdapter());

		ck_sell = (CheckBox) findViewById(R.id.ck_sell);
		ck_buy = (CheckBox) findViewById(R.id.ck_buy);
		
		lay_10 = (LinearLayout) findViewById(R.id.lay_10);
		lay_wuzhe = (LinearLayout) findViewById(R.id.lay_wuzhe);
		// With Temp_isOpen "1" the 10% row and lay_wuzhe are shown, and with "0" they are hidden.
		// Any other value leaves the layout's own visibility.
		if(Params.Temp_isOpen.equals("1")){
			lay_10.setVisibility(View.VISIBLE);
			lay_wuzhe.setVisibility(View.VISIBLE);
		}else if(Params.Temp_isOpen.equals("0")){
			lay_10.setVisibility(View.GONE);
			lay_wuzhe.setVisibility(View.GONE);
		}

		// ck_sell and ck_buy act as a pair: checking one unchecks the other and sets
		// Temp_awardRole to "1" or "0". Unchecking does nothing else, so both can end up unchecked
		// while the last role stays set.
		ck_sell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buy.setChecked(false);
					Params.Temp_awardRole="1";
				}
			}
		});

		ck_buy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_sell.setChecked(false);
					Params.Temp_awardRole="0";
				}
			}
		});

		ck_buyquankuan = (CheckBox) findViewById(R.id.ck_buyquankuan);
		ck_buy10 = (CheckBox) findViewById(R.id.ck_buy10);
		ck_sell10 = (CheckBox) findViewById(R.id.ck_sell10);

		lay_peisong = (LinearLayout) findViewById(R.id.lay_peisong);
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);
		lay_peisong.setOnTouchListener(this);
		lay_wuliu.setOnTouchListener(this);

		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		
		lay_wuliudaishou = (LinearLayout) findViewById(R.id.lay_wuliudaishou);
		lay_isshowwuliu = (LinearLayout) findViewById(R.id.lay_isshowwuliu);
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_shifu = (TextView) findViewById(R.id.tv_shifu);
		tv_sell.setText(Params.Temp_shopName);
		tv_buy.setText(Params.Temp_userName);

		tv_pronum = (TextView) findViewById(R.id.tv_pronum);
		tv_productPrice = (TextView) findViewById(R.id.tv_productPrice);

		double Temp1 = 0, Temp2 = 0;
		for (int i = 0; i < Params.Temp_BuyOrderMs.size(); i++) {
			// num and danjia are strings; num is read as a double, so a count beyond the int range
			// does not throw, while a non-numeric danjia (e.g. ".") still does. Example: 2 items at
			// 15.5 and 1 at 10 gives 3 items and 41.0.
			Temp1 = Temp1
					+ Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
			Temp2 = Temp2
					+ Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum())
					* Double.valueOf(Params.Temp_BuyOrderMs.get(i).getDanjia());
		}
		// This final copy lets the checkbox listeners below use the total.
		final double shifu = Temp2;
		// The cast drops any fraction from the summed counts, so 3.0 shows as 3.
		tv_pronum.setText("共" + (int) Temp1 + "件商品");
		tv_productPrice.setText("¥" + new DecimalFormat("0.00").format(Temp2));
		
		// Each of the three payment boxes unchecks the other two, then stores its role ("0", "1"
		// or "2") and the amount due now as a two-decimal string in Params.Temp_Shifu.
		ck_buyquankuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buy10.setChecked(false);
					ck_sell10.setChecked(false);
					Params.Temp_payRole="0";
					tv_shifu.setText("¥"+new DecimalFormat("0.00").format(shifu));
					Params.Temp_Shifu = new DecimalFormat("0.00").format(shifu)+"";
				}
			}
		});
		ck_buy10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buyquankuan.setChecked(false);
					ck_sell10.setChecked(false);
					Params.Temp_payRole="1";
					// Both 10% options charge a tenth of the total now, e.g. 41.0 becomes 4.10
					// (formatted to two decimals). They differ only in
					// Params.Temp_payRole.
					tv_shifu.setText("¥"+new DecimalFormat("0.00").format(shifu*0.1));
					Params.Temp_Shifu = new DecimalFormat("0.00").format(shifu*0.1)+"";
				}
			}
		});
		ck_sell10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buy10.setChecked(false);
					ck_buyquankuan.setChecked(false);
					Params.Temp_payRole="2";
					tv_shifu.setText("¥"+new DecimalFormat("0.00").format(shifu*0.1));
					Params.Temp_Shifu = new DecimalFormat("0.00").format(shifu*0.1)+"";
				}
			}
		});

		et_msg = (EditText) findViewById(R.id.et_msg);
		
		// Clicking the full-payment box checks it, so Temp_payRole, Temp_Shifu and tv_shifu are
		// set before the user does anything.
		ck_buyquankuan.performClick();
	}

	/**
	 * Dims the row's background on press and restores it on release or cancel. The selection
	 * screen opens on release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			Intent intent = null;
			switch (v.getId()) {
			case R.id.lay_peisong:
				intent=new Intent(this, PeiSongTypeActivity.class);
				startActivityForResult(intent, 8);
				break;
			case R.id.lay_wuliu:
				// The carrier screen opens only after delivery id "0" was returned. peisongTypeId
				// starts empty, so it stays blocked until a delivery type is chosen.
				if(!peisongTypeId.equals("0")){
					PromptManager.showToast(getApplicationContext(),"您为选择物流配送");
					return false;
				}
				intent=new Intent(this, WuLiuTypeActivity.class);
				startActivityForResult(intent, 9);
				break;
			default:
				return false;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, such as when the user backs out, are ignored, so the earlier
		// choices stay.
		if(data!=null){
			switch (requestCode) {
			case 8://配送
				peisongTypeId=data.getStringExtra("id");	
				peisongTypeName=data.getStringExtra("name");	
				tv_peisong.setText(peisongTypeName);
				// A delivery id other than "0" sets wuliuTypeId to "0", hides the carrier row and
				// greys its area. Choosing "0" clears wuliuTypeId, so a carrier must be picked
				// again.
				if(!peisongTypeId.equals("0")){
					wuliuTypeId="0";
					lay_isshowwuliu.setVisibility(View.GONE);
					lay_wuliudaishou.setBackgroundColor(getResources().getColor(R.color.Bg_Grag));
				}else{
					lay_isshowwuliu.setVisibility(View.VISIBLE);
					wuliuTypeId="";
					lay_wuliudaishou.setBackgroundColor(Color.WHITE);
				}
				break;
			case 9://物流							
				wuliuTypeId=data.getStringExtra("id");		
				wuliuTypeName=data.getStringExtra("name");		
				tv_wuliu.setText(wuliuTypeName);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提交
	 * 
	 * @param v
	 */
	public void On_Submit(View v) {
		// Both name and id are filled only once a delivery type has come back from request 8.
		if(TextUtils.isEmpty(peisongTypeName) || TextUtils.isEmpty(peisongTypeId)){
			ToastUtil.showShort(this, "请选择配送方式");
			return;
		}
		// The carrier is only required when the delivery type is named "物流快递"; the check is on the
		// id, which choosing the delivery type again clears.
		if(peisongTypeName.equals("物流快递") && TextUtils.isEmpty(wuliuTypeId)){
			ToastUtil.showShort(this, "请选择物流");
			return;
		}
		// The remaining choices are copied into static Params fields before the submit screen
		// starts. The award and payment roles and the amount were already stored by the checkbox
		// listeners.
		Params.Temp_remark = et_msg.getText().toString();
		Params.Temp_distributionway = peisongTypeId;
		Params.Temp_logistics = wuliuTypeId;
		Params.Temp_logistics_name = wuliuTypeName;
		Intent intent = new Intent(this, SellOrderSubmitActivity.class);
		startActivity(intent);
	}

	/**
	 * Reads Params.Temp_BuyOrderMs directly on each call, so rows show the list's contents at that
	 * moment. getItem returns null and getItemId 0 for every row.
	 */
	private class BuyOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Params.Temp_BuyOrderMs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			// A recycled row is reused when one is given, and its three text views are looked up
			// and refilled each time.
			if (view == null) {
				view = LayoutInflater.from(SellOrder2Activity.this).inflate(
						R.layout.buyorder_item, null);
			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_name.setText(Params.Temp_BuyOrderMs.get(postion).getProName());
			tv_price.setText("X " + Params.Temp_BuyOrderMs.get(postion).getDanjia());
			tv_num.setText(Params.Temp_BuyOrderMs.get(postion).getNum());
			return view;
		}
	}

}
