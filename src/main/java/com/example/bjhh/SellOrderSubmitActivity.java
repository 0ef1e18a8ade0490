/*
 * Shows the confirm-order page for the items in Params.Temp_BuyOrderMs and sends them to the
 * server as one order. init fills the screen from shared Params values: item rows, delivery
 * method, goods subtotal and payable amount. The delivery address and a payment label come back
 * through onActivityResult from the pages this one opens, while the three check boxes write a
 * payment code into Params.Temp_payway. submit copies these values, sends them on a background
 * thread and reports the outcome through handler_submit on the main thread.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SellOrderSubmitActivity extends BaseActivity implements View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout lay_address;
	private LinearLayout lay_wuliu;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_address;
	private ImageView img_head;
	private TextView tv_shopname;
	private TextView tv_peisong;
	private TextView tv_wuliu;
	private TextView tv_payway;
	private TextView tv_totlePrice;
	private TextView tv_productPrice;
	private TextView et_msg;
	private TextView tv_submit;
	private ImageView img_payway;
	private MyListView lv_pro;

	private CheckBox ck_wuliu;
	private CheckBox ck_yinhang;
	private CheckBox ck_zaixian;

	private String totlePrice;
	/**
	 * Holds the name returned by PayStyleActivity (request 1000) for display; the payway that
	 * submit sends is a local copied from Params.Temp_payway.
	 */
	private String payway;

	/**
	 * Set only from the address page's result (request 10); submit sends nothing while any of the
	 * three is empty.
	 */
	private String name;
	private String tel;
	private String address;

	private SharedPreferences sp;

	private String addressId = "";
	private String payTypeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_offline);

		changTitle("确认订单");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);
		lv_pro = (MyListView) findViewById(R.id.lv_product);
		
		// The adapter reads Params.Temp_BuyOrderMs on every call, so the rows match that shared
		// list as it is when drawn.
		lv_pro.setAdapter(new BuyOrderAdapter());
		
		lay_address.setOnTouchListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shopname.setText(Params.Temp_shopName);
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

		// Maps the delivery code to its label: "0" logistics shipping, "1" seller delivers, "2"
		// buyer picks up, any other value other shipping. Only "0" shows the logistics row, filled
		// with Params.Temp_logistics_name.
		if(Params.Temp_distributionway.equals("0"))
		{
			tv_peisong.setText("物流代发");
		}
		else if(Params.Temp_distributionway.equals("1"))
		{
			tv_peisong.setText("卖家送货");
		}
		else if(Params.Temp_distributionway.equals("2"))
		{
			tv_peisong.setText("买家自提");
		}
		else
		{
			tv_peisong.setText("其他代发");
		}
		
		if(Params.Temp_distributionway.equals("0"))
		{
			lay_wuliu.setVisibility(View.VISIBLE);
			tv_wuliu.setText(Params.Temp_logistics_name);
		}
		else
		{
			lay_wuliu.setVisibility(View.GONE);
		}
		
		et_msg.setText(Params.Temp_remark);
		
		ck_wuliu = (CheckBox) findViewById(R.id.ck_wuliu);
		ck_yinhang = (CheckBox) findViewById(R.id.ck_yinhang);
		ck_zaixian = (CheckBox) findViewById(R.id.ck_huodaoxianshang);
		ck_wuliu.setOnCheckedChangeListener(this);
		ck_yinhang.setOnCheckedChangeListener(this);
		ck_zaixian.setOnCheckedChangeListener(this);

		
		// b is the goods value, the sum of unit price times quantity; items at 2.5 × 4 and 10 × 1
		// give b = 20, shown as "20.00".
		double a = 0;
		double b = 0;
		
		for(int i=0;i<Params.Temp_BuyOrderMs.size();i++)
		{
			// Quantities are parsed as decimals so a value such as "1.5" is accepted, since the
			// entry pages only check for non-empty text.
			a = a + Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
			b = b + Double.valueOf(Params.Temp_BuyOrderMs.get(i).getDanjia()) * Double.valueOf(Params.Temp_BuyOrderMs.get(i).getNum());
		}
		tv_productPrice.setText("货款（不包运费）：￥ " + new DecimalFormat("0.00").format(b));
		// The total shown is Params.Temp_Shifu as given, not b; submit sends that same value as
		// money.
		tv_totlePrice.setText("¥" + Params.Temp_Shifu);
		
		img_payway = (ImageView) findViewById(R.id.img_payway);
		img_payway.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the three check boxes first, so only the label picked on PayStyleActivity
				// (request 1000) stands as the payment way.
				setCheckFalse();
				
				Intent intent = new Intent(SellOrderSubmitActivity.this, PayStyleActivity.class);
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

		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			Intent intent = null;
			switch (view.getId()) {
			case R.id.lay_address:
				intent = new Intent(this, SelectAddressListActivity.class);
				startActivityForResult(intent, 10);
				break;

			default:
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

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

		// Makes the three boxes act as one choice: checking a box clears all three, checks it
		// again, writes its code to Params.Temp_payway and blanks the PayStyleActivity label. A
		// box whose change is being reported does not call its listener again, so this does not
		// recurse. Clearing another box calls this with ischeck false, which is ignored, and
		// unchecking leaves Params.Temp_payway as it was.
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
		}

	}

	private void setCheckFalse() {
		ck_wuliu.setChecked(false);
		ck_yinhang.setChecked(false);
		ck_zaixian.setChecked(false);
	}

	ProgressDialog pd;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * update views and the dialog; submit sets pd before starting the thread that posts here.
	 */
	private Handler handler_submit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// 0 is success, 2 carries the server's msg text; 1 (empty reply or exception) asks
			// to retry.
			switch (msg.what) {
			case 0:
				ToastUtil.showShort(getApplicationContext(), "下单成功！");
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

	public void submit() {

		// Copied into final locals before the thread starts, since the anonymous thread can read
		// only final locals; the request then uses the values current at the tap.
		final String buid = Params.Temp_userId;
		final String suid = Params.Temp_ShangjiaId;
		final String sid = Params.Temp_ShanghuId;
		final String rMan = name;
		final String rPhone = tel;
		final String rAddress = address;
		final String payRole = Params.Temp_payRole;
		final String distributionway = Params.Temp_distributionway;
		final String logistics = Params.Temp_logistics;
		final String payway = Params.Temp_payway;
		final String isRebateOrder = Params.Temp_isRebateOrder;
		final String awardRole = Params.Temp_awardRole;
		final String remark = Params.Temp_remark;
		final String money = Params.Temp_Shifu;
		// getJson runs on the calling thread, so the item list is turned into text before the
		// request starts.
		final String jsonRep = getJson();

		// Only the address is checked here; if any part is empty, nothing is sent.
		if (TextUtils.isEmpty(rMan) || TextUtils.isEmpty(rPhone)
				|| TextUtils.isEmpty(rAddress)) {
			ToastUtil.showShort(getApplicationContext(), "请选择收货地址");
		} else {

			pd = new ProgressDialog(SellOrderSubmitActivity.this);
			pd.setMessage("提交中...");
			pd.show();

			new Thread() {
				@Override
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
						params.put("downRole", "1");
						params.put("payRole", payRole);
						params.put("logistics", logistics);
						params.put("distributionway", distributionway);
						params.put("payway", payway);
						params.put("isRebateOrder", isRebateOrder);
						params.put("awardRole", awardRole);
						params.put("remark", remark);
						params.put("money", money);
						params.put("jsonRep", jsonRep);
						
						
						
						// A null or empty reply counts as failure (message 1).
						final String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_submit.sendEmptyMessage(1);
						} else {
							// msgcode "1" posts success and "0" posts the server's msg text; other
							// codes post nothing. A reply that is not JSON, or has no msgcode so
							// getString returns null, throws and ends in the catch as message 1.
							JSONObject job = JSONObject.parseObject(jsonStr);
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
	
	// 获得json串
		public String getJson()
		{
			// Builds {"data":[...]} with one object per item in list order, under the keys gName,
			// unit, num, oPrice, standard, proArea, sMoney and gRemark, each holding the stored
			// string. An empty list gives {"data":[]}, and a JSONException returns the empty
			// string.
			String jsonresult = "";
	        
	        org.json.JSONObject object = new org.json.JSONObject();
		        try {
					JSONArray jsonarray = new JSONArray();
					
					for (int i = 0; i < Params.Temp_BuyOrderMs.size(); i++) {
						org.json.JSONObject jsonObj = new org.json.JSONObject();
						jsonObj.put("gName", Params.Temp_BuyOrderMs.get(i).getProName());
						jsonObj.put("unit", Params.Temp_BuyOrderMs.get(i).getDanwei());
						jsonObj.put("num", Params.Temp_BuyOrderMs.get(i).getNum());
						jsonObj.put("oPrice", Params.Temp_BuyOrderMs.get(i).getDanjia());
						jsonObj.put("standard", Params.Temp_BuyOrderMs.get(i).getGuige());
						jsonObj.put("proArea", Params.Temp_BuyOrderMs.get(i).getChandi());
						jsonObj.put("sMoney", Params.Temp_BuyOrderMs.get(i).getJine());
						jsonObj.put("gRemark", Params.Temp_BuyOrderMs.get(i).getLiuyan());
						
						jsonarray.put(jsonObj);
					}
					object.put("data", jsonarray);
					jsonresult = object.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        
		        System.out.println("生成的json串为:"+jsonresult);
			
		        return jsonresult;
		}
		
		/**
		 * Binds rows the same way as the entry page's adapter, but reads Params.Temp_BuyOrderMs
		 * directly, so count and rows follow the shared list.
		 */
		private class BuyOrderAdapter extends BaseAdapter
		{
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
				if(view == null)
				{
					view = LayoutInflater.from(SellOrderSubmitActivity.this).inflate(R.layout.buyorder_item, null);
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
