/*
 * Checkout screen that turns the cart held in Params.Temp_ShopCar into an order request. onCreate
 * clears the stored pay-way code and starts two worker threads, one for the highest rebate ratio
 * and one for the default address, whose results come back through Handlers on the main thread. It
 * then calls init, which wires the views, sums the cart and lists it through two nested adapters.
 * The user picks delivery, logistics company, address and payment through child activities whose
 * results land in onActivityResult, or through three mutually exclusive checkboxes that write a
 * code into Params.Temp_payway_online. submit checks those choices and sends everything on a
 * worker thread, and handler_submit then routes to the payment or success screen before finishing.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.SelectAddressListActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.MoRenAddressM;
import com.selnolin.domain.MyShopCarM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener{

	private LinearLayout lay_submit, lay_address, lay_wuliu;
	private EditText et_msg;
	private TextView tv_name, tv_tel, tv_address, tv_peisong, tv_wuliu,
			tv_productPrice, tv_productNum, tv_fanli;
	private MyListView lv_order;
	private CheckBox ck_wuliu, ck_yinhang, ck_zaixian;
	private TextView tv_divider;
	private LinearLayout lay_peisong, lay_zhifufangshi, lay_wuliudaishou,
			lay_yinhangzhuanzhang, lay_huodaoxianshang, lay_lijizhifu,lay_wuliuyinghang;
	private TextView tv_shifujine;
	private LinearLayout lay_isshowwuliu;
	private ProgressDialog pd_submit;
	private SharedPreferences sp;
	// 默认地址
	private MoRenAddressM moRenAddressData;
	/**
	 * Id of the delivery address sent with the order; empty means none is chosen, and submit
	 * refuses to go on. It is set from the default-address reply or from the address picker
	 * (request 10).
	 */
	private String addressId = "";
	
	private TextView tv_payway;
	
	/**
	 * Highest rebate ratio from the server, applied as a percentage of the goods total. It is
	 * written on the getFanliValue thread and read on the main thread, and stays 0 when no value
	 * arrives, which keeps the rebate text unset.
	 */
	private double value;
	/**
	 * Main-thread handler for getFanliValue. Only code 0 is acted on; code 1 (empty reply or
	 * exception) is ignored, so the rebate line keeps whatever text it had.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The rebate reply can arrive before or after init sums the cart, so both this
				// branch and init set the text; the price check skips an empty cart. Example:
				// price 250.0 and value 3.0 give 250/100*3 = 7.5.
				if(value>0 && price>0){
					tv_fanli.setText("最高返利：￥"+((price)/100)*value);
				}
				break;
			default:
				break;
			}
		};
	};
	private ImageView img_payway;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		changTitle("确认订单");

		sp = getSharedPreferences("info", MODE_PRIVATE);
		// Reset so a payment code left in the shared Params field by an earlier visit cannot
		// satisfy the payment check in submit.
		Params.Temp_payway_online = "";
		// Both loads run on their own threads, so onCreate does not wait for them. Their handlers
		// run later on the main thread, after init has found the views they write to.
		getFanliValue();
		
		getMoRenAddress();
		init();

	}

	private void getFanliValue() {
		
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_HighestRebateRatio"); 
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

					// An empty reply posts code 1, which the handler ignores; a msgcode other than
					// "1" posts nothing at all.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					}else{
						JSONObject job = JSONObject.parseObject(jsonStr);
						JSONObject job2 = job.getJSONObject("data");
						String msgcode = job.getString("msgcode");

						if (msgcode.equals("1")) {
							// A missing value leaves the field as it was (0 on first load), and
							// the handler's value>0 check then leaves the rebate text unset.
							if(job2.getString("value")!=null)
							value = Double.parseDouble(job2.getString("value"));
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private void init() {
		lay_lijizhifu = (LinearLayout) findViewById(R.id.lay_lijizhifu);
		lay_huodaoxianshang = (LinearLayout) findViewById(R.id.lay_huodaoxianshang);
		lay_wuliudaishou = (LinearLayout) findViewById(R.id.lay_wuliudaishou);
		lay_yinhangzhuanzhang = (LinearLayout) findViewById(R.id.lay_yinhangzhuanzhang);
		lay_wuliuyinghang = (LinearLayout) findViewById(R.id.lay_wuliuyinghang);
		tv_divider = (TextView) findViewById(R.id.tv_divider);
		tv_payway =  (TextView) findViewById(R.id.tv_payway);
		tv_fanli =  (TextView) findViewById(R.id.tv_fanli);
		
		// Temp_isOpen "1" hides the combined logistics/bank row and shows the rebate; "0" shows
		// that row and hides the rebate. Any other value keeps the visibility the layout declares.
		if (Params.Temp_isOpen.equals("1")) {
			lay_wuliuyinghang.setVisibility(View.GONE);
			lay_lijizhifu.setVisibility(View.VISIBLE);
			lay_huodaoxianshang.setVisibility(View.VISIBLE);
			tv_fanli.setVisibility(View.VISIBLE);
		}else if(Params.Temp_isOpen.equals("0")){
			lay_wuliuyinghang.setVisibility(View.VISIBLE);
			lay_lijizhifu.setVisibility(View.VISIBLE);
			lay_huodaoxianshang.setVisibility(View.VISIBLE);
			tv_fanli.setVisibility(View.GONE);
		}

		lv_order = (MyListView) findViewById(R.id.lv_pro);
		lv_order.setAdapter(new MyCarAdapter());

		lay_peisong = (LinearLayout) findViewById(R.id.lay_peisong);
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);
		lay_peisong.setOnTouchListener(this);
		lay_wuliu.setOnTouchListener(this);
		lay_submit = (LinearLayout) findViewById(R.id.lay_submit);
		lay_submit.setOnTouchListener(this);
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		lay_address.setOnTouchListener(this);

		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);

		ck_wuliu = (CheckBox) findViewById(R.id.ck_wuliu);
		ck_yinhang = (CheckBox) findViewById(R.id.ck_yinhang);
		ck_zaixian = (CheckBox) findViewById(R.id.ck_huodaoxianshang);

		ck_wuliu.setOnCheckedChangeListener(this);
		ck_yinhang.setOnCheckedChangeListener(this);
		ck_zaixian.setOnCheckedChangeListener(this);

		tv_productPrice = (TextView) findViewById(R.id.tv_productPrice);
		tv_productNum = (TextView) findViewById(R.id.tv_productNum);

		// Sums quantity times unit price over every product of every shop into price, and the
		// quantities into num. Both fields start at 0, and init runs once per creation. Example:
		// shop A with 2 × 9.5 and shop B with 1 × 30 gives price 49.0 and num 3.
		for (int i = 0; i < Params.Temp_ShopCar.size(); i++) {
			for (int j = 0; j < Params.Temp_ShopCar.get(i).getPlist().size(); j++) {
				price += Integer.valueOf(Params.Temp_ShopCar.get(i).getPlist()
						.get(j).getNum())
						* Double.valueOf(Params.Temp_ShopCar.get(i).getPlist()
								.get(j).getPrice());
				num += Integer.valueOf(Params.Temp_ShopCar.get(i).getPlist()
						.get(j).getNum());
			}
		}

		tv_productPrice.setText("货款（不包运费）：￥" + price);
		// Covers the case where the rebate ratio arrived before this point; otherwise handler case
		// 0 fills the text in later.
		if(value>0)
		tv_fanli.setText("最高返利：￥"+price/100*value);

		tv_productNum.setText("共" + num + "件商品");
		et_msg = (EditText) findViewById(R.id.et_msg);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);

		tv_shifujine = (TextView) findViewById(R.id.tv_shifujine);
		// No shipping is added, so the amount payable shown equals the goods total.
		tv_shifujine.setText("实付金额：￥" + price);

		lay_isshowwuliu = (LinearLayout) findViewById(R.id.lay_isshowwuliu);
		
		img_payway = (ImageView) findViewById(R.id.img_payway);
		
		lay_lijizhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unchecking the three boxes fires onCheckedChanged with false, which clears
				// Params.Temp_payway_online while tv_payway is empty. The result of request 1000
				// then sets the name shown in tv_payway.
				setCheckFalse();
				//弹出支付方式
				Intent intent = new Intent(ConfirmOrderActivity.this, PayStyleActivity.class);
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		Intent intent;

		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.lay_peisong:
				// 选择配送方式,弹出选择框
				intent = new Intent(ConfirmOrderActivity.this,
						PeiSongTypeActivity.class);
				startActivityForResult(intent, 8);
				break;
			case R.id.lay_wuliu:
				// 物流公司
				if (!peisongTypeId.equals("0")) {
					PromptManager.showToast(getApplicationContext(), "您未选择物流配送");
					return false;
				}
				intent = new Intent(ConfirmOrderActivity.this,
						WuLiuTypeActivity.class);
				startActivityForResult(intent, 9);
				break;
			case R.id.lay_address:
				// 收货地址
				intent = new Intent(ConfirmOrderActivity.this,
						SelectAddressListActivity.class);
				startActivityForResult(intent, 10);

				break;

			// submit validates on its own and may return with a toast without sending anything.
			case R.id.lay_submit:
				// 提交订单
				submit();
				break;

			}
			break;
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	/**
	 * Empty strings mean "not chosen yet". A delivery id other than "0" sets wuliuTypeId to "0",
	 * so no company is required; id "0" resets it to "", so a company must be picked before
	 * submit.
	 */
	private String wuliuTypeId = "", wuliuTypeName = "", peisongTypeId = "",
			peisongTypeName = "";// 配送方式

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// A null intent, as when a child activity closes without setting a result, leaves every
		// choice unchanged.
		if (intent != null) {
			switch (requestCode) {
			case 8:
				// 配送方式
				peisongTypeId = intent.getStringExtra("id");
				peisongTypeName = intent.getStringExtra("name");
				tv_peisong.setText(peisongTypeName);
				// For non-logistics delivery, the company row is hidden, the logistics-collect
				// option is greyed out and its checkbox is disabled.
				if (!peisongTypeId.equals("0")) {
					wuliuTypeId = "0";
					lay_isshowwuliu.setVisibility(View.GONE);
					lay_wuliudaishou.setBackgroundColor(getResources()
							.getColor(R.color.Bg_Grag));
					ck_wuliu.setEnabled(false);

				} else {
					lay_isshowwuliu.setVisibility(View.VISIBLE);
					wuliuTypeId = "";
					// 0Xffffffff is opaque white, which undoes the grey set in the other branch.
					lay_wuliudaishou.setBackgroundColor(0Xffffffff);
					ck_wuliu.setEnabled(true);

				}

				break;
			case 9:
				// 物流
				wuliuTypeId = intent.getStringExtra("id");
				wuliuTypeName = intent.getStringExtra("name");
				tv_wuliu.setText(wuliuTypeName);

				break;
			case 10:
				// 收货地址
				tv_name.setText(intent.getStringExtra("name"));

				tv_tel.setText(intent.getStringExtra("tel"));

				tv_address.setText(intent.getStringExtra("address"));

				// Replaces the default address id loaded by getMoRenAddress.
				addressId = intent.getStringExtra("id");
				break;
			case 1000:// 支付方式
				// Only the display name is kept here; submit reads the payment code from
				// Params.Temp_payway_online, not from this field.
				payway = intent.getStringExtra("name");
				tv_payway.setText(payway);
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One row per shop in Params.Temp_ShopCar, each holding a nested MyListView of that shop's
	 * products. getItem and getItemId return placeholders.
	 */
	private class MyCarAdapter extends BaseAdapter {

		private ImageLoader mImageLoader = new ImageLoader(
				ConfirmOrderActivity.this);

		public ImageLoader getImageLoader() {

			return mImageLoader;

		}

		@Override
		public int getCount() {
			return Params.Temp_ShopCar.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConfirmOrderActivity.this)
						.inflate(R.layout.order_shopcar_item, null);
			}

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);

			MyListView lv_product = (MyListView) convertView
					.findViewById(R.id.lv_product);

			LinearLayout lay_shop = (LinearLayout) convertView
					.findViewById(R.id.lay_shop);
			lay_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});

			// A new ProductAdapter is built on every getView call, so a reused row always shows
			// the products of the shop at this position.
			lv_product.setAdapter(new ProductAdapter(Params.Temp_ShopCar.get(
					position).getPlist()));
			lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});

			// The shop logo path is appended to HttpIp.Ip to form the image URL.
			String url = HttpIp.Ip + Params.Temp_ShopCar.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);

			tv_name.setText(Params.Temp_ShopCar.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Read-only product rows for one shop. It keeps the list it was given and shows the name, unit
	 * price, quantity and picture.
	 */
	private class ProductAdapter extends BaseAdapter {

		private List<MyShopCarM.MyShopCarProductInfo> list_product;

		public ProductAdapter(List<MyShopCarM.MyShopCarProductInfo> plist) {
			this.list_product = plist;
		}

		private ImageLoader mImageLoader = new ImageLoader(
				ConfirmOrderActivity.this);

		public ImageLoader getImageLoader() {

			return mImageLoader;

		}

		@Override
		public int getCount() {
			return list_product.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConfirmOrderActivity.this)
						.inflate(R.layout.conorder_product_item, null);
			}

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);

			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			EditText et_num = (EditText) convertView.findViewById(R.id.et_num);
			CheckBox ck_is = (CheckBox) convertView.findViewById(R.id.ck_is);
			// The checkbox and the minus/plus buttons of this row layout are hidden, so quantities
			// cannot be changed at checkout.
			ck_is.setVisibility(View.GONE);
			Button btn_jian = (Button) convertView.findViewById(R.id.btn_jian);
			Button btn_jia = (Button) convertView.findViewById(R.id.btn_jia);
			btn_jian.setVisibility(View.GONE);
			btn_jia.setVisibility(View.GONE);

			tv_name.setText(list_product.get(position).getPname());

			tv_price.setText("￥" + list_product.get(position).getPrice());

			et_num.setText("X    " + list_product.get(position).getNum());

			String url = HttpIp.Ip + list_product.get(position).getLogo1();
			mImageLoader.DisplayImage(url, img_head, false);
			return convertView;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			// Unchecks all three boxes before rechecking the one that fired, so at most one stays
			// checked.
			setCheckFalse();

			switch (view.getId()) {
			case R.id.ck_wuliu:
				ck_wuliu.setChecked(true);
				Params.Temp_payway_online = "0";
				tv_payway.setText("");
				break;
			case R.id.ck_yinhang:
				ck_yinhang.setChecked(true);
				Params.Temp_payway_online = "1";
				tv_payway.setText("");
				break;
			case R.id.ck_huodaoxianshang:
				ck_zaixian.setChecked(true);
				Params.Temp_payway_online = "5";
				tv_payway.setText("");
				break;
			}
		} else {
			// Unchecking clears Params.Temp_payway_online only if no method from PayStyleActivity
			// is shown.
			if (TextUtils.isEmpty(tv_payway.getText().toString().trim())) {
				Params.Temp_payway_online = "";
			}
		}

	}
	
	/**
	 * Each box that actually changes state fires onCheckedChanged with false.
	 */
	private void setCheckFalse(){
		ck_wuliu.setChecked(false);
		ck_yinhang.setChecked(false);
		ck_zaixian.setChecked(false);
	}

	/**
	 * Total item count and goods total from init. price is also sent to ZhiFuActivity as pMoney
	 * and used for the rebate text.
	 */
	int num = 0;
	private double price = 0d;
	/**
	 * Display name of the method chosen in PayStyleActivity.
	 */
	private String payway;

	/**
	 * Request shape for one shop, serialised by Gson, so its field names become the JSON keys;
	 * submit never sets totalmoney.
	 */
	private class Temp_Shop {
		private int shopid;
		private String totalmoney;
		private List<Temp_Product> plist;

		public Temp_Shop() {
			plist = new ArrayList<Temp_Product>();
		}

		public int getShopid() {
			return shopid;
		}

		public void setShopid(int shopid) {
			this.shopid = shopid;
		}

		public String getTotalmoney() {
			return totalmoney;
		}

		public void setTotalmoney(String totalmoney) {
			this.totalmoney = totalmoney;
		}

		public List<Temp_Product> getPlist() {
			return plist;
		}

		public void setPlist(List<Temp_Product> plist) {
			this.plist = plist;
		}

	}

	/**
	 * One ordered product; submit fills only pid and count, leaving price null.
	 */
	private class Temp_Product {
		private String pid;
		private int count;
		private String price;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

	}

	/**
	 * Rebuilt from scratch on every submit, which is why submit clears it first.
	 */
	private List<Temp_Shop> list_Temp = new ArrayList<Temp_Shop>();

	private void submit() {

		// 按店铺组装订单数据：店铺id，商品id及数量
		list_Temp.clear();

		for (int i = 0; i < Params.Temp_ShopCar.size(); i++) {// 一个店铺
			Temp_Shop temp_Shop = new Temp_Shop();

			// The shop id string must parse as an int; a non-numeric id throws
			// NumberFormatException here, on the main thread.
			temp_Shop.setShopid(Integer.valueOf(Params.Temp_ShopCar.get(i).getShopid()));

			float money = 0f;
			for (int j = 0; j < Params.Temp_ShopCar.get(i).getPlist().size(); j++) {// 多个商品
				float count = Integer.valueOf(Params.Temp_ShopCar.get(i)
						.getPlist().get(j).getNum());
				money += count
						* Float.valueOf(Params.Temp_ShopCar.get(i).getPlist()
								.get(j).getPrice());

				Temp_Product temp_Product = new Temp_Product();
				temp_Product.setCount(Integer.valueOf(Params.Temp_ShopCar
						.get(i).getPlist().get(j).getNum()));
				temp_Product.setPid(Params.Temp_ShopCar.get(i).getPlist()
						.get(j).getPid());

				temp_Shop.getPlist().add(temp_Product);
			}

			list_Temp.add(temp_Shop);

		}

		Gson gson = new Gson();
		String jsonStr = gson.toJson(list_Temp);

		// Gson leaves out null fields by default. So a cart with shop 12 holding two of product
		// "7" yields {"data":[{"shopid":12,"plist":[{"pid":"7","count":2}]}]}.
		final String req = "{\"data\":" + jsonStr + "}";

		// The checks run in this order and stop at the first gap: delivery type, logistics company
		// when delivery is "0", address, then payment code.
		if (TextUtils.isEmpty(peisongTypeId)) {
			ToastUtil.showShort(ConfirmOrderActivity.this, "请选择配送方式");
			return;
		}
		if (peisongTypeId.equals("0") && TextUtils.isEmpty(wuliuTypeId)) {
			ToastUtil.showShort(ConfirmOrderActivity.this, "请选择物流公司");
			return;
		}
		if (TextUtils.isEmpty(addressId)) {
			ToastUtil.showShort(ConfirmOrderActivity.this, "请选择收货地址");
			return;
		}
		if(TextUtils.isEmpty(Params.Temp_payway_online)){
			ToastUtil.showShort(ConfirmOrderActivity.this, "请选择支付方式");
			return;
		}

		// The non-cancelable dialog blocks further taps until handler_submit dismisses it.
		pd_submit = new ProgressDialog(this);
		pd_submit.setMessage("提交中...");
		pd_submit.setCancelable(false);
		pd_submit.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The user id comes from the "info" preferences; an absent uid is sent as an
					// empty string.
					params.put("id", sp.getString("uid", ""));
					params.put("aid", addressId);// 收货地址

					params.put("distributionway", peisongTypeId);// 配送方式
					params.put("logistics", wuliuTypeId);// 物流方式
					params.put("payway", Params.Temp_payway_online);
					params.put("desc", et_msg.getText().toString());
					params.put("rep", req);
					params.put("action", "add_PlaceAnOrderNew");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);

					// An empty reply posts 1, while a msgcode other than "1" or any exception
					// posts 2. Both only close the dialog in handler_submit.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_submit.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						String msgcode = job.getString("msgcode");

						if (msgcode.equals("1")) {

							Message message = Message.obtain();

							JSONObject job2 = job.getJSONObject("data");
							message.obj = job2;
							message.what = 0;

							handler_submit.sendMessage(message);
						} else {
							handler_submit.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_submit.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Shows the default address fetched by getMoRenAddress. Codes 1 and 2 are ignored, which
	 * leaves the address blank until the user picks one.
	 */
	private Handler handler_address = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tv_name.setText(moRenAddressData.getData().getName());
				tv_tel.setText(moRenAddressData.getData().getTel());
				tv_address.setText(moRenAddressData.getData().getAddress());
				addressId = moRenAddressData.getData().getId();
				break;

			default:
				break;
			}
		}
	};

	private Handler handler_submit = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Runs for every outcome, so the dialog is closed whatever the reply.
			if (pd_submit.isShowing()) {
				pd_submit.dismiss();
			}
			lay_submit.setEnabled(true);

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "订单提交成功");
				
				JSONObject job = (JSONObject) msg.obj;
				
				// This activity is published through the shared Params field before it finishes
				// below.
				Params.Temp_QuRenOrderActivity = ConfirmOrderActivity.this;
				
				// The checkboxes here write only 0, 1 or 5, and nothing in this class sets 2, 3 or
				// 4. Those three codes go to ZhiFuActivity with the server's BigOid and the goods
				// total; every other code goes to the success screen.
				if(Params.Temp_payway_online.equals("2") || Params.Temp_payway_online.equals("3") || Params.Temp_payway_online.equals("4")){
					Intent intent = new Intent(ConfirmOrderActivity.this, ZhiFuActivity.class);
					intent.putExtra("tag", "BigOrder");
					intent.putExtra("oid", job.getString("BigOid"));
					intent.putExtra("pMoney",price+"");
					startActivity(intent);
				}else{
					Intent intent = new Intent(ConfirmOrderActivity.this, TiJiaoChengGongActivity.class);
					startActivity(intent);
				}
				
				
				// The screen closes after either route, so going back does not return to this
				// order form.
				finish();
				
				break;

			default:
				break;
			}
		}
	};

	private void getMoRenAddress() {

		new Thread() {

			@Override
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
						// The Gson-mapped reply must carry msgcode "1" and a data object.
						// addressId is set here on the worker thread and again in handler_address.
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
			}
		}.start();

	}

}
