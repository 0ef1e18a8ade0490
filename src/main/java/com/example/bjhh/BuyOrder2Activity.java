/*
 * Second step of a buyer order. It lists the products in Params.Temp_BuyOrderMs with their item
 * count and total price, and gathers a delivery method, a logistics company, a reward recipient
 * and a payment mode. On_Submit writes these choices into Params static fields and opens
 * BuyOrderSubmitActivity. Delivery and logistics are picked in PeiSongTypeActivity and
 * WuLiuTypeActivity, which are started from onTouch with request codes 8 and 9; their "id" and
 * "name" extras come back through onActivityResult. The three payment checkboxes act as one
 * choice, and full payment is clicked by default at startup.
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

public class BuyOrder2Activity extends BaseActivity implements View.OnTouchListener {

	private EditText et_msg;
	private LinearLayout lay_isshowwuliu;//是否显示物流，只有选择物流配送时才显示
	private MyListView lv_pro;//商品列表
	private CheckBox ck_buy10, ck_sell10,ck_buyquankuan;
	private CheckBox ck_sell;// 分给卖家
	private CheckBox ck_buy;// 购买者
	private TextView tv_sell,tv_buy,tv_peisong,tv_wuliu,tv_pronum,tv_productPrice,tv_shifu;

	/**
	 * These start as "", so On_Submit rejects the order until a delivery method has come back from
	 * PeiSongTypeActivity.
	 */
	private String wuliuTypeId = "";// 物流配送方式ID
	private String wuliuTypeName = "";// 物流配送名称
	private String peisongTypeId = "";// 配送方式ID
	private String peisongTypeName = "";// 配送方式名称
	private String addressId = "";// 收获地址ID

	private LinearLayout lay_10, lay_wuzhe, lay_peisong, lay_wuliu,lay_wuliudaishou;//五折 分享
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_order2);
		changTitle("买家报单");
		init();
	}

	private void init() {
		lay_10 = (LinearLayout) findViewById(R.id.lay_10);
		lay_wuzhe = (LinearLayout) findViewById(R.id.lay_wuzhe);

		// "1" shows both rows and "0" hides them. Any other value leaves the visibility set in the
		// layout.
		if (Params.Temp_isOpen.equals("1")) {
			lay_10.setVisibility(View.VISIBLE);
			lay_wuzhe.setVisibility(View.VISIBLE);
		} else if (Params.Temp_isOpen.equals("0")) {
			lay_10.setVisibility(View.GONE);
			lay_wuzhe.setVisibility(View.GONE);
		}
		//商品列表
		lv_pro = (MyListView) findViewById(R.id.lv_pro);
		// The adapter reads Params.Temp_BuyOrderMs directly, so that list must already be filled
		// when this screen opens.
		lv_pro.setAdapter(new BuyOrderAdapter());
		
		ck_sell = (CheckBox) findViewById(R.id.ck_sell);
		ck_buy = (CheckBox) findViewById(R.id.ck_buy);
		// ck_sell and ck_buy work as a pair: checking one unchecks the other and sets
		// Temp_awardRole, "1" for the seller and "0" for the buyer. Unchecking sets nothing, so
		// the last role chosen stays.
		ck_sell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buy.setChecked(false);
					Params.Temp_awardRole = "1";
				}
			}
		});

		ck_buy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_sell.setChecked(false);
					Params.Temp_awardRole = "0";
				}
			}
		});

		// 全款
		ck_buyquankuan = (CheckBox) findViewById(R.id.ck_buyquankuan);
		ck_buy10 = (CheckBox) findViewById(R.id.ck_buy10);
		ck_sell10 = (CheckBox) findViewById(R.id.ck_sell10);
		lay_peisong = (LinearLayout) findViewById(R.id.lay_peisong);// 配送方式
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);			
		
		lay_peisong.setOnTouchListener(this);
		lay_wuliu.setOnTouchListener(this);
		
		tv_peisong=(TextView)findViewById(R.id.tv_peisong);
		tv_wuliu=(TextView)findViewById(R.id.tv_wuliu);
		lay_wuliudaishou=(LinearLayout)findViewById(R.id.lay_wuliudaishou);
		lay_isshowwuliu=(LinearLayout)findViewById(R.id.lay_isshowwuliu);
		
		//业务员
		tv_sell=(TextView)findViewById(R.id.tv_sell);
		tv_buy=(TextView)findViewById(R.id.tv_buy);
		tv_shifu=(TextView)findViewById(R.id.tv_shifu);
		tv_sell.setText(Params.Temp_BuyOrderName1);
		tv_buy.setText(Params.Temp_BuyOrderName2);
		
		tv_pronum=(TextView)findViewById(R.id.tv_pronum);
		tv_productPrice=(TextView)findViewById(R.id.tv_productPrice);
		double num=0;//商品的数量
		double price=0;//商品的总价
		// Totals are built from strings: num and danjia are parsed as doubles, so a
		// non-numeric value throws here. Example: danjia 12.5 with num 2 plus danjia 12.5 with num
		// 3 gives 5 items and a price of 62.5.
		for(int i=0;i<Params.Temp_BuyOrderMs.size();i++){
			num+=Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
			price+=Double.valueOf(Params.Temp_BuyOrderMs.get(i).getDanjia())*Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
		}
		// The total is computed once in init and kept final so the payment listeners can use it.
		// For the 62.5 example, full payment shows ¥62.50.
		final double shifu =price;
		// The count is cast to int, which drops any fraction; a count of 2.5 shows as 2.
		tv_pronum.setText("共"+(int)num+"件商品");
		tv_productPrice.setText("¥"+new DecimalFormat("0.00").format(price));
		// 全额
		ck_buyquankuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Unchecking the other two boxes fires their listeners with isChecked
							// false. Those listeners do nothing in that case, so the boxes do not
							// loop.
							ck_buy10.setChecked(false);
							ck_sell10.setChecked(false);
							Params.Temp_payRole = "0";//全款
							tv_shifu.setText("¥"+new DecimalFormat("0.00").format(shifu));
							Params.Temp_Shifu=""+new DecimalFormat("0.00").format(shifu);
						}
					}
				});
		// 直接给买方返还10%
		ck_buy10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ck_buyquankuan.setChecked(false);
					ck_sell10.setChecked(false);
					// Role "1" means one tenth of the total is charged. With a total of 62.5,
					// shifu*0.1 is 6.25, which is shown as ¥6.25 and stored as "6.25".
					Params.Temp_payRole = "1";
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
			        
					tv_shifu.setText("¥"+df.format(shifu*0.1));
					Params.Temp_Shifu=""+df.format(shifu*0.1);
				}
			}
		});

		// 直接给卖方返还10%
				ck_sell10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ck_buy10.setChecked(false);
							ck_buyquankuan.setChecked(false);
							// Charges the same tenth as ck_buy10 but records role "2". Only
							// Temp_payRole tells the two modes apart.
							Params.Temp_payRole = "2";//给卖方返
							DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
					        
							tv_shifu.setText("¥"+df.format(shifu*0.1));
							Params.Temp_Shifu=""+df.format(shifu*0.1);
						}
					}
				});
		// 商家留言
		et_msg = (EditText) findViewById(R.id.et_msg);
		
		//默认选择全额
		ck_buyquankuan.performClick();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press sets the background alpha to 100, and release or cancel puts it back to 255.
		// Returning false leaves the event unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;

		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			Intent intent = null;
			// Picker screens are opened only on ACTION_UP, so a press that is cancelled opens
			// nothing.
			switch (v.getId()) {
			case R.id.lay_peisong:// 配送方式
				 intent = new Intent(BuyOrder2Activity.this,
						PeiSongTypeActivity.class);
				startActivityForResult(intent, 8);
				break;
			// The logistics picker opens only when the delivery id is "0". Before any delivery is
			// picked the id is "", so the toast shows and nothing opens.
			case R.id.lay_wuliu:
				//物流的时候，配送方式=“物流快递”
				if(!peisongTypeId.equals("0")){
					 PromptManager.showToast(getApplicationContext(), "您为选择物流配送");
					   return false;
				}
				 intent = new Intent(BuyOrder2Activity.this,
							WuLiuTypeActivity.class);
					startActivityForResult(intent, 9);
				break;

			}

			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	// 处理回掉函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A picker that closes without result data gives a null intent, and the earlier selections
		// then stay unchanged.
		if (intent != null) {
			switch (requestCode) {
			case 8:// 接受回来的数据
				peisongTypeId = intent.getStringExtra("id");
				peisongTypeName = intent.getStringExtra("name");
				tv_peisong.setText(peisongTypeName);
				// Any delivery other than id "0" sets wuliuTypeId to "0", which lets On_Submit's
				// logistics check pass. It also hides the logistics row and greys the
				// collect-on-delivery row. Choosing id "0" clears wuliuTypeId to "", which forces
				// a fresh logistics pick.
				if(!peisongTypeId.equals("0")){//不为物流配送
					wuliuTypeId="0";//默认不选物流
					lay_isshowwuliu.setVisibility(View.GONE);
					lay_wuliudaishou.setBackgroundColor(getResources().getColor(R.color.Bg_Grag));
				}else{//如果为物流
					lay_isshowwuliu.setVisibility(View.VISIBLE);
					wuliuTypeId="";
					lay_wuliudaishou.setBackgroundColor(Color.WHITE);
				}
				
				break;
			case 9:// 接受回来的数据
				wuliuTypeId = intent.getStringExtra("id");
				wuliuTypeName = intent.getStringExtra("name");
				tv_wuliu.setText(wuliuTypeName);
				break;
			}

		}
	}

	//点击提交按钮到时候
	public void On_Submit(View v) {
		// Checks run in order: delivery first, then logistics, then the reward recipient only when
		// Temp_isRebateOrder is "1". The logistics check keys on the delivery name "物流快递", while
		// onActivityResult keys on id "0".
		if (TextUtils.isEmpty(peisongTypeName)||TextUtils.isEmpty(peisongTypeId)) {
			ToastUtil.showShort(this, "请选择配送方式");
		}  else if(peisongTypeName.equals("物流快递")&&TextUtils.isEmpty(wuliuTypeId)){
			ToastUtil.showShort(this, "请选择物流");
		}else if(Params.Temp_isRebateOrder.equals("1")&&TextUtils.isEmpty(Params.Temp_awardRole)) {
			ToastUtil.showShort(getApplicationContext(), "请选择五折返现对象");
		}else {
			Params.Temp_remark = et_msg.getText().toString();// 备注
			Params.Temp_distributionway = peisongTypeId;
			Params.Temp_logistics = wuliuTypeId;
			Params.Temp_logistics_name = wuliuTypeName;
			// A static reference to this activity is kept in Params alongside the order fields
			// before the submit screen opens.
			Params.Temp_BuyOrder2Activity=this;
			Intent intent = new Intent(this, BuyOrderSubmitActivity.class);
			startActivity(intent);
		}


	}

	/**
	 * 商品信息显示
	 */
	private class BuyOrderAdapter extends BaseAdapter {

		/**
		 * Row count comes from the shared order list, so the list shows every product that init
		 * summed.
		 */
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
			if (view == null) {
				view = LayoutInflater.from(BuyOrder2Activity.this).inflate(
						R.layout.buyorder_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);

			tv_name.setText(Params.Temp_BuyOrderMs.get(postion).getProName());
			// Rows show the unit price and quantity as stored strings, without the two-decimal
			// formatting used for the totals.
			tv_price.setText("￥ "+Params.Temp_BuyOrderMs.get(postion).getDanjia());
			tv_num.setText("X "+Params.Temp_BuyOrderMs.get(postion).getNum());

			return view;
		}

	}
}
