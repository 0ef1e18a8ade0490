/*
 * Confirms an offline purchase order that is built from static state in Params, then sends it to
 * the server. onCreate first starts two background fetches: the buyer's default address and the
 * highest rebate ratio. It then wires the views in init. Worker threads post their results to
 * three Handlers. Because onCreate runs on the main thread, those messages are handled only after
 * init has found the views. The user may pick another address, and a payment method through the
 * checkboxes or PayStyleActivity. submit then checks the address and Params.Temp_payway, encodes
 * the items with getJson and posts the order.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.SelectAddressListActivity;
import com.google.gson.Gson;
import com.selnolin.domain.MoRenAddressM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class BuyOrderSubmitActivity extends BaseActivity implements
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout lay_address, lay_wuliu, lay_wuliuyinhang,
			lay_lijizhifu, lay_huodaoxianshang, lay_wuliudaishou;
	private TextView tv_shopname, tv_peisong, tv_wuliu, tv_payway,
			tv_totlePrice, tv_productPrice, et_msg, tv_submit, tv_fanli;
	private ImageView img_payway;
	private CheckBox ck_wuliu, ck_yinhang, ck_zaixian;
	private MyListView lv_pro;
	/**
	 * Highest rebate ratio, read as a percentage: the rebate shown is price / 100 * value, so
	 * price 200 and value 5 give 10.0. It stays 0 when the fetch fails, and then no rebate text is
	 * set.
	 */
	private double value;
	/**
	 * Goods total without freight, summed in init as unit price times quantity over
	 * Params.Temp_BuyOrderMs.
	 */
	private double price;
	private TextView tv_name, tv_tel, tv_address;
	private ImageView img_head;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_offline);
		changTitle("确认订单");
		// Must run before the two fetches, because getMoRenAddress's worker thread reads sp for
		// the user id.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		getMoRenAddress();
		getFanliValue();
		init();
	}

	private MoRenAddressM moRenAddressData;
	/**
	 * Runs on the main thread. What 0 copies the default address into the views and into the
	 * name/tel/address/addressId fields that submit reads. What 1 (empty reply) and 2 (failure or
	 * msgcode not "1") are ignored, so the address stays blank until the user picks one.
	 */
	private Handler handler_address = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_name.setText(moRenAddressData.getData().getName());
				tv_tel.setText(moRenAddressData.getData().getTel());
				tv_address.setText(moRenAddressData.getData().getAddress());
				addressId = moRenAddressData.getData().getId();
				name = moRenAddressData.getData().getName();
				tel = moRenAddressData.getData().getTel();
				address = moRenAddressData.getData().getAddress();
				break;

			default:
				break;
			}
		}
	};

	private void getMoRenAddress() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_JudgeAddress");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_address.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						moRenAddressData = gson.fromJson(jsonStr,
								MoRenAddressM.class);
						// A non-"1" msgcode means no default address; a null or malformed reply
						// throws and lands in the catch, which sends 2.
						if (moRenAddressData.getMsgcode().equals("1")) {
							addressId = moRenAddressData.getData().getId();
							handler_address.sendEmptyMessage(0);
						} else {
							handler_address.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_address.sendEmptyMessage(2);
				}
			};

		}.start();
	}

	private void getFanliValue() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_HighestRebateRatio");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						JSONObject job2 = job.getJSONObject("data");
						// Only msgcode "1" posts what 0. Any other code posts nothing, and a reply
						// without a "data" object throws into the catch, which posts 1; the
						// handler ignores 1.
						if (job.getString("msgcode").equals("1")) {
							if (job2.getString("value") != null) {
								value = Double
										.parseDouble(job2.getString("value"));
							}
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			};

		}.start();
	}

	/**
	 * Refreshes the rebate label once the ratio arrives. It uses the price already computed by
	 * init, since this message can only be handled after onCreate returns.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (value > 0) {
					tv_fanli.setText("最高返利：￥" + price / 100 * value);
				}

				break;

			default:
				break;
			}
		}
	};

	private void init() {
		lay_wuliuyinhang = (LinearLayout) findViewById(R.id.lay_wuliuyinhang);
		lay_lijizhifu = (LinearLayout) findViewById(R.id.lay_lijizhifu);
		lay_huodaoxianshang = (LinearLayout) findViewById(R.id.lay_huodaoxianshang);
		lay_wuliudaishou = (LinearLayout) findViewById(R.id.lay_wuliudaishou);
		tv_fanli = (TextView) findViewById(R.id.tv_fanli);
		// With Temp_isOpen "1", the bank/logistics payment row is hidden and the rebate is shown.
		// payRole "0" or "1" shows both immediate payment and cash on delivery, while "2" drops
		// cash on delivery. Any other payRole leaves those rows as the layout defines them.
		if (Params.Temp_isOpen.equals("1")) {
			lay_wuliuyinhang.setVisibility(View.GONE);
			tv_fanli.setVisibility(View.VISIBLE);
			if (Params.Temp_payRole.equals("0")
					|| Params.Temp_payRole.equals("1")) {
				lay_lijizhifu.setVisibility(View.VISIBLE);
				lay_huodaoxianshang.setVisibility(View.VISIBLE);
			} else if (Params.Temp_payRole.equals("2")) {
				lay_lijizhifu.setVisibility(View.VISIBLE);
				lay_huodaoxianshang.setVisibility(View.GONE);
			}
		} else {
			lay_wuliuyinhang.setVisibility(View.VISIBLE);
			lay_lijizhifu.setVisibility(View.VISIBLE);
			lay_huodaoxianshang.setVisibility(View.VISIBLE);
			tv_fanli.setVisibility(View.GONE);
		}
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);
		lv_pro = (MyListView) findViewById(R.id.lv_product);
		lv_pro.setAdapter(new BuyOrderAdapter());
		lay_address.setOnTouchListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shopname.setText(Params.Temp_BuyOrderName1);
		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		tv_payway = (TextView) findViewById(R.id.tv_payway);
		tv_totlePrice = (TextView) findViewById(R.id.tv_totlePrice);
		tv_productPrice = (TextView) findViewById(R.id.tv_productPrice);
		et_msg = (TextView) findViewById(R.id.et_msg);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		if (Params.Temp_distributionway.equals("0")) {
			tv_peisong.setText("物流代发");
		} else if (Params.Temp_distributionway.equals("1")) {
			tv_peisong.setText("卖家送货");
		} else if (Params.Temp_distributionway.equals("2")) {
			tv_peisong.setText("买家自提");
		} else {
			tv_peisong.setText("其他代发");
		}
		ck_wuliu = (CheckBox) findViewById(R.id.ck_wuliu);
		ck_yinhang = (CheckBox) findViewById(R.id.ck_yinhang);
		ck_zaixian = (CheckBox) findViewById(R.id.ck_huodaoxianshang);
		ck_wuliu.setOnCheckedChangeListener(this);
		ck_yinhang.setOnCheckedChangeListener(this);
		ck_zaixian.setOnCheckedChangeListener(this);
		// Only distribution way "0" (logistics) enables the logistics-collect option and shows the
		// carrier name. For other ways the row is greyed out and its checkbox made unclickable.
		if (Params.Temp_distributionway.equals("0")) {
			lay_wuliu.setVisibility(View.VISIBLE);
			tv_wuliu.setText(Params.Temp_logistics_name);
			lay_wuliudaishou.setClickable(true);
			ck_wuliu.setClickable(true);
			lay_wuliudaishou.setBackgroundColor(Color.WHITE);
		} else {
			lay_wuliudaishou.setClickable(false);
			lay_wuliudaishou.setBackgroundColor(Color.parseColor("#EFEFEF"));
			ck_wuliu.setClickable(false);
			lay_wuliu.setVisibility(View.GONE);
		}

		et_msg.setText(Params.Temp_remark);
		double num = 0;
		price = 0.00;
		// Example: items at 12.5 × 2 and 3 × 4 give price 37.0, shown as "37.00". Getting the
		// numbers with Double.valueOf throws if a quantity or unit price is not numeric.
		for (int i = 0; i < Params.Temp_BuyOrderMs.size(); i++) {
			num = num + Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
			price = price
					+ (Double.valueOf(Params.Temp_BuyOrderMs.get(i).getDanjia()) * (Double
							.valueOf(Params.Temp_BuyOrderMs.get(i).getNum())));
		}
		tv_productPrice.setText("货款（不包运费）：￥ " + new DecimalFormat("0.00").format(price));
		// Covers a ratio that is already set at this point; the handler sets the label again when
		// the fetch message is handled.
		if (value > 0) {
			tv_fanli.setText("￥" + price / 100 * value);
		}
		// The payable total comes straight from Params.Temp_Shifu and is not derived from price.
		tv_totlePrice.setText("¥" + Params.Temp_Shifu);
		img_payway = (ImageView) findViewById(R.id.img_payway);
		lay_lijizhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the three checkboxes before opening the payment-style screen, so a method
				// chosen there replaces any checkbox choice.
				setCheckFalse();
				Intent intent = new Intent(BuyOrderSubmitActivity.this,
						PayStyleActivity.class);
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.lay_address:
				Intent intent = new Intent(this, SelectAddressListActivity.class);
				startActivityForResult(intent, 10);
				break;
			}
			break;
		}
		return false;
	}

	private String name, tel, address, addressId = "";

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);
		if (intent != null) {
			switch (arg0) {
			case 10:
				name = intent.getStringExtra("name");
				tel = intent.getStringExtra("tel");
				address = intent.getStringExtra("address");
				tv_name.setText(intent.getStringExtra("name"));
				tv_tel.setText(intent.getStringExtra("tel"));
				tv_address.setText(intent.getStringExtra("address"));
				addressId = intent.getStringExtra("id");
				break;
			case 1000:
				payway = intent.getStringExtra("name");
				tv_payway.setText(payway);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			setCheckFalse();
			switch (view.getId()) {
			case R.id.ck_huodaoxianshang:
				ck_zaixian.setChecked(true);
				Params.Temp_payway = "5";
				tv_payway.setText("");
				break;
			case R.id.ck_wuliu:
				ck_wuliu.setChecked(true);
				Params.Temp_payway = "3";
				tv_payway.setText("");
				break;
			case R.id.ck_yinhang:
				ck_yinhang.setChecked(true);
				Params.Temp_payway = "4";
				tv_payway.setText("");
				break;
			default:
				break;
			}
		} else {
			if (TextUtils.isEmpty(tv_payway.getText().toString().trim())) {
				Params.Temp_payway = "";
			}
		}
	}

	private SharedPreferences sp;

	private void setCheckFalse() {
		ck_wuliu.setChecked(false);
		ck_yinhang.setChecked(false);
		ck_zaixian.setChecked(false);
	}

	private String payway;

	/*************************** 提交订单 **************************************/
	public void submit() {
		final String buid = sp.getString("uid", "");
		final String suid = Params.Temp_ShangjiaId;
		final String sid = Params.Temp_ShanghuId;
		rMan = name;
		rPhone = tel;
		rAddress = address;
		final String payRole = Params.Temp_payRole;
		final String distributionway = Params.Temp_distributionway;
		final String logistics = Params.Temp_logistics;
		final String payway = Params.Temp_payway;
		final String isRebateOrder = Params.Temp_isRebateOrder;
		final String awardRole = Params.Temp_awardRole;
		final String remark = Params.Temp_remark;
		final String money = Params.Temp_Shifu;
		final String jsonRep = getJson();
		if (TextUtils.isEmpty(rMan) || TextUtils.isEmpty(rPhone)
				|| TextUtils.isEmpty(rAddress)) {
			ToastUtil.showShort(getApplicationContext(), "请选择收货地址");
		} else if (TextUtils.isEmpty(payway)) {
			ToastUtil.showShort(getApplicationContext(), "请选择支付方式");
		} else {
			pd = new ProgressDialog(this);
			pd.setMessage("提交中...");
			pd.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("action", "add_UnderBuy");
						params.put("buid", buid);
						params.put("suid", suid);
						params.put("sid", sid);
						params.put("rMan", rMan);
						params.put("rPhone", rPhone);
						params.put("rAddress", rAddress);
						params.put("downRole", "0");
						params.put("payRole", payRole);
						params.put("logistics", logistics);
						params.put("distributionway", distributionway);
						params.put("payway", payway);
						params.put("isRebateOrder", isRebateOrder);
						params.put("awardRole", awardRole);
						params.put("remark", remark);
						params.put("money", money);
						params.put("jsonRep", jsonRep);
						String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,
								params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_submit.sendEmptyMessage(1);
						} else {
							JSONObject job = JSONObject.parseObject(jsonStr);
							// msgcode "1" means success and "0" carries a server message for what
							// 2. No message is sent for other codes, and an empty reply or an
							// exception sends 1.
							if (job.getString("msgcode").equals("1")) {
								handler_submit.sendEmptyMessage(0);
							} else if (job.getString("msgcode").equals("0")) {
								Message msg = Message.obtain();
								msg.obj = job.getString("msg");
								msg.what = 2;
								handler_submit.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						handler_submit.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	private String rMan, rPhone, rAddress;

	/**
	 * Dismisses the progress dialog first, which assumes submit created pd. On success it stores
	 * this activity in Params.Temp_BuyOrderSubmitActivity and opens TiJiaoChengGongActivity2; it
	 * does not call finish here.
	 */
	private Handler handler_submit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Params.Temp_BuyOrderSubmitActivity = BuyOrderSubmitActivity.this;
				ToastUtil.showShort(getApplicationContext(), "下单成功！");
				Intent intent = new Intent(BuyOrderSubmitActivity.this,
						TiJiaoChengGongActivity2.class);
				startActivity(intent);
				break;
			case 1:
				ToastUtil.showShort(getApplicationContext(), "提交失败，请重试");
				break;
			case 2:
				String mesg = (String) msg.obj;
				ToastUtil.showShort(getApplicationContext(), mesg);
				break;
			default:
				break;
			}
		}
	};

	/**************************** 得到商品json串 *******************************/
	public String getJson() {
		String jsonresult = "";
		org.json.JSONObject object = new org.json.JSONObject();
		try {
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < Params.Temp_BuyOrderMs.size(); i++) {
				org.json.JSONObject jsonObj = new org.json.JSONObject();
				jsonObj.put("gName", Params.Temp_BuyOrderMs.get(i)
						.getProName());
				jsonObj.put("unit", Params.Temp_BuyOrderMs.get(i).getDanwei());
				jsonObj.put("num", Params.Temp_BuyOrderMs.get(i).getNum());
				jsonObj.put("oPrice", Params.Temp_BuyOrderMs.get(i)
						.getDanjia());
				jsonObj.put("standard", Params.Temp_BuyOrderMs.get(i)
						.getGuige());
				jsonObj.put("proArea", Params.Temp_BuyOrderMs.get(i)
						.getChandi());
				jsonObj.put("sMoney", Params.Temp_BuyOrderMs.get(i).getJine());
				jsonObj.put("gRemark", Params.Temp_BuyOrderMs.get(i)
						.getLiuyan());
				jsonarray.put(jsonObj);
			}
			object.put("data", jsonarray);
			jsonresult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("生成的json串为:" + jsonresult);
		return jsonresult;
	}

	/**
	 * 商品项适配器
	 * 
	 */
	private class BuyOrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Params.Temp_BuyOrderMs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(BuyOrderSubmitActivity.this)
						.inflate(R.layout.buyorder_item, null);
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
