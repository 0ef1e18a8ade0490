/*
 * Shows one sold order to the seller and lets the seller ship it or contact the buyer. onCreate
 * binds the views, then getData fetches the order on a worker thread into orderDetailData, and
 * handler_get calls showData on the main thread to fill the text, choose which sections show for
 * the order status, and attach the ship button. Picker screens started from onTouch report back
 * through onActivityResult, updating peisongTypeId and wuliuTypeId, which faHuo later sends along
 * with the waybill number, freight and remark fields. The chat path looks up the buyer's chat
 * profile and opens a private RongIM conversation.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selnolin.domain.ChatInfoM;
import com.selnolin.domain.OrderDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.MyListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

/**
 * Implements OnTouchListener so one method gives the press-dimming feedback and the routing for
 * the delivery, logistics and shop rows.
 */
public class Order_Out_DetailActivity extends BaseActivity implements View.OnTouchListener {
	/** 网络图片 */
	private AsyncImageLoader asyncImageLoader;
	private TextView tv_address;
	private ImageView img_head;
	private TextView tv_shopname;
	private TextView tv_state;
	private TextView tv_peisongType;
	private TextView tv_yunfei;
	private TextView tv_productNum;
	private TextView tv_productPrice;
	private TextView tv_liuyan;

	private TextView tv_order_num;
	private TextView tv_xiadantime;
	private TextView tv_fahuotime;
	private TextView tv_wuliudan;
	private TextView tv_paytype;

	private TextView tv_peisongfangshi;
	private TextView tv_nicheng;
	private TextView tv_maijialiuyan;

	private TextView tv_huokuan;
	private TextView tv_shifujine;

	private LinearLayout lay_peisong_con;
	private LinearLayout lay_peisong;

	private LinearLayout lay_wuliu;
	private TextView tv_peisong;
	private TextView tv_wuliu;
	private LinearLayout lay_zaqizaba;
	private LinearLayout lay_wuliuTag;
	private EditText et_wuliudanhao;
	private EditText et_yunfei;
	private CheckBox ck_ziti;
	private CheckBox ck_xianfu;
	private EditText et_maijiabeizhu;

	private MyListView lv_product;
	private Button btn_statu;
	private TextView tv_yunfeiTag;
	private LinearLayout lay_yunfeiTag;
	private LinearLayout lay_wuliudanhao;
	private LinearLayout lay_fahuoshijian;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_topstatu;
	private LinearLayout lay_shop;

	/**
	 * Shared by getData and getChat; each creates a new dialog into this field, and both
	 * handler_get and handler_chat dismiss whichever one it currently holds.
	 */
	private ProgressDialog pd_get;
	/**
	 * Built during construction with no explicit looper, so messages run on the thread that
	 * creates the activity; only what 0 (order parsed and msgcode "1") draws the screen, while 1
	 * and 2 just close the dialog.
	 */
	private Handler handler_get = new Handler() {

		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			switch (msg.what) {
			case 0:
				showData();
				break;

			default:
				break;
			}
		}
	};
	private OrderDetailM orderDetailData;
	private SharedPreferences sp;
	/**
	 * Logistics company id sent as "logistics"; showData and onActivityResult set it to "0" for
	 * non-logistics delivery, and for logistics delivery it holds the chosen company id, or empty
	 * until one is picked.
	 */
	private String wuliuTypeId = "";
	private String wuliuTypeName = "";
	/**
	 * Delivery way code, where "0" is logistics delivery; it starts empty so fahuopanduan reports
	 * a missing choice until showData or the picker fills it.
	 */
	private String peisongTypeId = "";
	private String peisongTypeName = "";
	private String addressId = "";
	private ProgressDialog pd_fh;
	/**
	 * Result of the shipping request: 0 confirms and closes the screen, 1 leaves it open so the
	 * seller can submit again.
	 */
	private Handler handler_fh = new Handler() {

		public void handleMessage(Message msg) {
			if (pd_fh.isShowing()) {
				pd_fh.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "数据提交成功");
				finish();
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), "数据提交失败，请重试");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Filled by getChat's worker thread before handler_chat receives message 0, which reads its
	 * first data entry as the chat peer.
	 */
	private ChatInfoM chatInfoData;

	/**
	 * On success, registers both the buyer (first entry of chatInfoData) and the local user (from
	 * preferences) in RongIM's user cache, so the conversation shows names and avatars, and only
	 * then starts the private chat.
	 */
	private Handler handler_chat = new Handler() {

		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			switch (msg.what) {
			case 0:
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(chatInfoData.getData().get(0).getId(),
								chatInfoData.getData().get(0).getName(), Uri
										.parse(HttpIp.ImgPath
												+ chatInfoData.getData().get(0)
														.getLogo())));
				RongIM.getInstance()
						.refreshUserInfoCache(
								new UserInfo(sp.getString("uid", ""), sp
										.getString("nicheng", ""), Uri
										.parse(HttpIp.ImgPath
												+ sp.getString("logo", ""))));
				RongIM.getInstance().startPrivateChat(
						Order_Out_DetailActivity.this,
						chatInfoData.getData().get(0).getId(),
						chatInfoData.getData().get(0).getName());
				break;
			// A failed chat lookup redraws the order with showData instead of showing a message.
			case 1:
				showData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__out__detail);

		changTitle("卖出的订单详情");
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		// The "info" preferences supply uid, nicheng, logo and token, used for shipping and chat.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		// Must follow init, because showData writes into the views init binds.
		getData();
	}

	private void init() {
		tv_topstatu = (TextView) findViewById(R.id.tv_topstatu);
		lay_yunfeiTag = (LinearLayout) findViewById(R.id.lay_yunfeiTag);
		tv_yunfeiTag = (TextView) findViewById(R.id.tv_yunfeiTag);
		lay_wuliuTag = (LinearLayout) findViewById(R.id.lay_wuliuTag);
		lay_fahuoshijian = (LinearLayout) findViewById(R.id.lay_fahuoshijian);
		lay_wuliudanhao = (LinearLayout) findViewById(R.id.lay_wuliudanhao);
		lv_product = (MyListView) findViewById(R.id.lv_product);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_peisongType = (TextView) findViewById(R.id.tv_peisongType);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_productNum = (TextView) findViewById(R.id.tv_productNum);
		tv_productPrice = (TextView) findViewById(R.id.tv_productPrice);
		tv_liuyan = (TextView) findViewById(R.id.tv_liuyan);

		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_xiadantime = (TextView) findViewById(R.id.tv_xiadantime);
		tv_fahuotime = (TextView) findViewById(R.id.tv_fahuotime);
		tv_wuliudan = (TextView) findViewById(R.id.tv_wuliudan);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);

		tv_peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
		tv_maijialiuyan = (TextView) findViewById(R.id.tv_maijialiuyan);

		lay_peisong_con = (LinearLayout) findViewById(R.id.lay_peisong_con);
		lay_peisong = (LinearLayout) findViewById(R.id.lay_peisong);
		lay_wuliu = (LinearLayout) findViewById(R.id.lay_wuliu);
		lay_peisong.setOnTouchListener(this);
		lay_wuliu.setOnTouchListener(this);
		tv_peisong = (TextView) findViewById(R.id.tv_peisong);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		lay_zaqizaba = (LinearLayout) findViewById(R.id.lay_zaqizaba);
		et_wuliudanhao = (EditText) findViewById(R.id.et_wuliudanhao);
		et_yunfei = (EditText) findViewById(R.id.et_yunfei);
		ck_ziti = (CheckBox) findViewById(R.id.ck_ziti);
		ck_xianfu = (CheckBox) findViewById(R.id.ck_xianfu);
		tv_huokuan = (TextView) findViewById(R.id.tv_huokuan);
		tv_shifujine = (TextView) findViewById(R.id.tv_shifujine);
		et_maijiabeizhu = (EditText) findViewById(R.id.et_maijiabeizhu);

		// Checking this box unchecks ck_xianfu, so at most one of the two stays checked, and
		// enables the freight field; unchecking it changes nothing here.
		ck_ziti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean ischeck) {
				if (ischeck) {
					ck_xianfu.setChecked(false);
					et_yunfei.setEnabled(true);
					et_yunfei.setHint("请输入运费");
					if (ck_ziti.isChecked()) {
						// With freight already typed, the paid total becomes goods plus freight,
						// e.g. goods "100" and freight "12.5" give "112.5".
						if (!TextUtils.isEmpty(et_yunfei.getText().toString())) {

							// Text that does not parse as a float, such as a lone ".", is ignored
							// and leaves the total as it was.
							try {
								tv_shifujine
										.setText((Float.valueOf(tv_huokuan
												.getText().toString()) + Float
												.valueOf(et_yunfei.getText()
														.toString())) + "");
							} catch (NumberFormatException e) {
							}
						}
					}
				}
			}
		});
		// Checking this box unchecks ck_ziti and resets the paid total to the goods amount alone.
		ck_xianfu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					ck_ziti.setChecked(false);
					tv_shifujine.setText(tv_huokuan.getText().toString());
				}
			}
		});

		// Recomputes the paid total on every freight edit, with the same rule in onTextChanged and
		// afterTextChanged.
		et_yunfei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Freight counts only while ck_ziti is checked and ck_xianfu is not; emptying the
				// field in that state keeps the previous sum, because the empty case writes
				// nothing.
				if (ck_ziti.isChecked() && !ck_xianfu.isChecked()) {
					if (!TextUtils.isEmpty(et_yunfei.getText().toString())) {
						try {
							tv_shifujine
									.setText((Float.valueOf(tv_huokuan.getText()
											.toString()) + Float
											.valueOf(et_yunfei.getText().toString()))
											+ "");
						} catch (NumberFormatException e) {
						}
					}
				} else {
					// In any other checkbox state, the total is just the goods amount.
					tv_shifujine.setText(tv_huokuan.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				System.out.println();

				if (ck_ziti.isChecked() && !ck_xianfu.isChecked()) {
					if (!TextUtils.isEmpty(et_yunfei.getText().toString())) {
						try {
							tv_shifujine
									.setText((Float.valueOf(tv_huokuan.getText()
											.toString()) + Float
											.valueOf(et_yunfei.getText().toString()))
											+ "");
						} catch (NumberFormatException e) {
						}
					}
				} else {
					tv_shifujine.setText(tv_huokuan.getText().toString());
				}

			}
		});

		btn_statu = (Button) findViewById(R.id.btn_statu);
		lay_shop = (LinearLayout) findViewById(R.id.lay_shop);
		lay_shop.setOnTouchListener(this);
		// The clicked position indexes plist in the same order ProductAdapter uses, so the product
		// opened matches the row tapped.
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Order_Out_DetailActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("sid", orderDetailData.getData().getShopid());
				intent.putExtra("id", orderDetailData.getData().getPlist()
						.get(arg2).getPid());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// The request runs off the main thread, and the result comes back only as a message code
		// to handler_get.
		new Thread() {
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The order id comes from the "id" extra of the launching intent.
					params.put("orderid", getIntent().getStringExtra("id"));
					params.put("role", 1);
					params.put("action", "get_OrderInfo");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty reply sends 1, and a parse error or a msgcode other than "1" sends
					// 2; handler_get treats both by only closing the dialog.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();
						// Written on the worker thread and read by showData on the main thread
						// once message 0 arrives.
						orderDetailData = gson.fromJson(jsonStr,
								OrderDetailM.class);
						if (orderDetailData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Reads plist from orderDetailData on every call, so it is only attached by showData after a
	 * successful load; the row count is the plist size.
	 */
	private class ProductAdapter extends BaseAdapter {
		/** 网络图片 */
		private ImageLoader mImageLoader = new ImageLoader(
				Order_Out_DetailActivity.this);

		public ProductAdapter() {
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return orderDetailData.getData().getPlist().size();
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			// Reuses a recycled row when one is given, but still looks up its child views on each
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Order_Out_DetailActivity.this).inflate(
						R.layout.order_product_item, null);

			}

			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_num1 = (TextView) convertView
					.findViewById(R.id.tv_num1);
			TextView tv_num2 = (TextView) convertView
					.findViewById(R.id.tv_num2);
			// Product images are built from HttpIp.Ip plus the logo path, while the shop head
			// image in showData uses HttpIp.ImgPath.
			String url = HttpIp.Ip + orderDetailData.getData().getPlist().get(arg0).getLogo();

			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(orderDetailData.getData().getPlist().get(arg0)
					.getName());
			tv_price.setText(orderDetailData.getData().getPlist().get(arg0)
					.getPrice());
			tv_num2.setText("X  "
					+ orderDetailData.getData().getPlist().get(arg0).getCount());
			tv_num1.setText("已选择"
					+ orderDetailData.getData().getPlist().get(arg0).getCount()
					+ "件商品");

			return convertView;
		}

	}

	/**
	 * The whole body is inside one try block, so an exception part-way, such as a null field from
	 * the server, stops the filling at that point and can leave the ship button without its
	 * listener.
	 */
	private void showData() {

		try {
			lv_product.setAdapter(new ProductAdapter());

			tv_address.setText(orderDetailData.getData().getAddress());
			tv_name.setText(orderDetailData.getData().getName());
			tv_tel.setText(orderDetailData.getData().getPhone());
			tv_shopname.setText(orderDetailData.getData().getNickname());
			// The callback shows the launcher icon when the download yields no bitmap.
			asyncImageLoader.downloadImage(
					HttpIp.ImgPath + orderDetailData.getData().getLogo(),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap == null) {
								img_head.setImageResource(R.drawable.ic_launcher);
							} else {
								img_head.setImageBitmap(bitmap);
							}
						}
					});
			// Maps payway codes "0" to "5" to labels; any other value leaves the label as the
			// layout set it.
			if (orderDetailData.getData().getPayway().equals("0")) {
				tv_paytype.setText("物流代收");
			} else if (orderDetailData.getData().getPayway().equals("1")) {
				tv_paytype.setText("银行转账");
			} else if (orderDetailData.getData().getPayway().equals("2")) {
				tv_paytype.setText("支付宝");
			} else if (orderDetailData.getData().getPayway().equals("3")) {
				tv_paytype.setText("微信支付");
			} else if (orderDetailData.getData().getPayway().equals("4")) {
				tv_paytype.setText("钱包支付");
			} else if (orderDetailData.getData().getPayway().equals("5")) {
				tv_paytype.setText("货到线上支付");
			}

			// Each delivery label has the logistics name appended after two spaces when one is
			// present, e.g. "物流快递  " followed by the name.
			if (orderDetailData.getData().getDistributionway().equals("0")) {
				if (TextUtils.isEmpty(orderDetailData.getData()
						.getLogisticsname())) {
					tv_peisongfangshi.setText("物流快递");
				} else {
					tv_peisongfangshi.setText("物流快递  "
							+ orderDetailData.getData().getLogisticsname());
				}
			} else if (orderDetailData.getData().getDistributionway()
					.equals("1")) {
				if (TextUtils.isEmpty(orderDetailData.getData()
						.getLogisticsname())) {
					tv_peisongfangshi.setText("卖家送货");
				} else {
					tv_peisongfangshi.setText("卖家送货  "
							+ orderDetailData.getData().getLogisticsname());
				}
			} else if (orderDetailData.getData().getDistributionway()
					.equals("2")) {
				if (TextUtils.isEmpty(orderDetailData.getData()
						.getLogisticsname())) {
					tv_peisongfangshi.setText("买家自提");
				} else {
					tv_peisongfangshi.setText("买家自提  "
							+ orderDetailData.getData().getLogisticsname());
				}
			} else if (orderDetailData.getData().getDistributionway()
					.equals("3")) {
				if (TextUtils.isEmpty(orderDetailData.getData()
						.getLogisticsname())) {
					tv_peisongfangshi.setText("其他配送");
				} else {
					tv_peisongfangshi.setText("其他配送  "
							+ orderDetailData.getData().getLogisticsname());
				}
			}

			// Seeds the delivery choice from the order so the seller can ship without opening the
			// picker; unlike onActivityResult, logistics delivery keeps the order's existing
			// company instead of clearing it.
			peisongTypeId = orderDetailData.getData().getDistributionway();

			if (!peisongTypeId.equals("0")) {
				wuliuTypeId = "0";
				lay_wuliuTag.setVisibility(View.GONE);
			} else { // 选择了物流配送
				lay_wuliuTag.setVisibility(View.VISIBLE);
				wuliuTypeId = orderDetailData.getData().getLogisticid();
				tv_wuliu.setText(orderDetailData.getData().getLogisticsname());
			}

			// Each status sets its own label, colour and visibility; only status "1" shows the
			// ship button and the freight and pickup section lay_zaqizaba.
			if (orderDetailData.getData().getStatus().equals("-1")) { // 已取消
				tv_state.setText("已取消");
				lay_fahuoshijian.setVisibility(View.GONE);
				lay_wuliudanhao.setVisibility(View.GONE);
				tv_state.setTextColor(getResources().getColor(R.color.Gray));

				tv_yunfeiTag.setText("(不含运费)");
				lay_zaqizaba.setVisibility(View.GONE);
				tv_topstatu.setText("已取消");
			} else if (orderDetailData.getData().getStatus().equals("0")) { // 买家未付款
				tv_state.setText("待发货买家未付款");
				lay_peisong_con.setVisibility(View.VISIBLE); // 配送方式有无可见
				lay_zaqizaba.setVisibility(View.GONE);
				btn_statu.setVisibility(View.GONE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				lay_peisong_con.setVisibility(View.GONE);
				tv_yunfeiTag.setText("(不含运费)");
				lay_wuliudanhao.setVisibility(View.GONE);
				tv_topstatu.setText("待付款");
			} else if (orderDetailData.getData().getStatus().equals("1")) { // 待发货
				tv_state.setText("待发货");
				lay_peisong_con.setVisibility(View.VISIBLE);
				lay_zaqizaba.setVisibility(View.VISIBLE);
				btn_statu.setVisibility(View.VISIBLE);
				btn_statu.setText("发货");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				lay_wuliudanhao.setVisibility(View.GONE);
				tv_yunfeiTag.setText("(不含运费)");
				tv_topstatu.setText("待发货");
			} else if (orderDetailData.getData().getStatus().equals("2")) { // 待买家收货未付款
				tv_state.setText("待买家收货未付款");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				lay_yunfeiTag.setVisibility(View.VISIBLE);
				lay_zaqizaba.setVisibility(View.GONE);
				tv_topstatu.setText("待收货");
			} else if (orderDetailData.getData().getStatus().equals("3")) { // 待买家收货已付款
				tv_state.setText("待买家收货已付款");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				lay_yunfeiTag.setVisibility(View.VISIBLE);
				lay_zaqizaba.setVisibility(View.GONE);
				tv_topstatu.setText("待收货");
			} else if (orderDetailData.getData().getStatus().equals("4")) { // 已收货未评价
				tv_state.setText("已收货未评价");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				lay_yunfeiTag.setVisibility(View.VISIBLE);
				lay_zaqizaba.setVisibility(View.GONE);
				tv_topstatu.setText("待评价");
			} else if (orderDetailData.getData().getStatus().equals("5")) { // 已完成
				tv_state.setText("已完成");
				lay_zaqizaba.setVisibility(View.GONE);
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				lay_yunfeiTag.setVisibility(View.VISIBLE);
				tv_topstatu.setText("已完成");
			}

			// Runs after the status branches; tv_shifujine and tv_huokuan both start at the
			// order's goods total, which is the base the freight listeners add to.
			tv_peisongType.setText(orderDetailData.getData().getTransportway());
			tv_yunfei.setText(orderDetailData.getData().getTransportmoney());
			tv_productNum.setText("共" + orderDetailData.getData().getTotalnum()
					+ "件商品");
			tv_productPrice.setText(orderDetailData.getData().getTotalmoney());
			tv_shifujine.setText(orderDetailData.getData().getTotalmoney());
			tv_liuyan.setText(orderDetailData.getData().getBuyremark());

			tv_order_num.setText(orderDetailData.getData().getOrderid());
			tv_xiadantime.setText(orderDetailData.getData().getDowntime());
			tv_fahuotime.setText("");
			tv_wuliudan.setText(orderDetailData.getData().getLogisticsorder());

			tv_nicheng.setText(orderDetailData.getData().getNickname());
			tv_maijialiuyan.setText(orderDetailData.getData().getBuyremark());

			tv_huokuan.setText(orderDetailData.getData().getTotalmoney());

			// Like fahuopanduan, this wants a waybill number only for logistics delivery. Both must
			// pass before the request is sent.
			btn_statu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (TextUtils.isEmpty(peisongTypeId)) {
						PromptManager.showToast(getApplicationContext(),
								"请选择配送方式");
					} else if (peisongTypeId.equals("0")
							&& TextUtils.isEmpty(wuliuTypeId)) {
						PromptManager.showToast(getApplicationContext(),
								"请选择物流公司");
					} else if (peisongTypeId.equals("0") && TextUtils.isEmpty(et_wuliudanhao.getText()
							.toString())) {
						PromptManager.showToast(getApplicationContext(),
								"请输入物流单号");
					} else {
						// faHuo checks again through fahuopanduan, which also rejects an empty
						// wuliuTypeId for any delivery way.
						faHuo();
					}
				}
			});

		} catch (Exception e) {
		}

	}

	/**
	 * Dims the touched view's background to alpha 100 on press and restores 255 on release or
	 * cancel; actions fire only on release. Returning false lets the event continue to the view's
	 * other handling. Each registered view must have a background.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.lay_peisong: // 选择配送方式
				Intent intent = new Intent(this, PeiSongTypeActivity.class);
				// Request codes 8 and 9 are the ones onActivityResult reads; code 10 has no case
				// there.
				startActivityForResult(intent, 8);
				break;

			case R.id.lay_wuliu: // 选择物流
				// A logistics company can be picked only while the delivery way is "0".
				if (peisongTypeId.equals("0")) {
					Intent intent2 = new Intent(this, WuLiuTypeActivity.class);
					startActivityForResult(intent2, 9);
				} else {
					PromptManager.showToast(getApplicationContext(),
							"您未选择物流配送");
				}
				break;

			case R.id.lay_address: // 切换地址
				Intent intent1 = new Intent(this,
						SelectAddressListActivity.class);
				startActivityForResult(intent1, 10);
				break;

			case R.id.lay_shop:
				// Taps can arrive before the order has loaded, so nothing happens until
				// orderDetailData is set.
				if (orderDetailData == null || orderDetailData.getData() == null) {
					break;
				}
				Intent intent3 = new Intent(Order_Out_DetailActivity.this,
						ShopActivity.class);
				intent3.putExtra("id",
						orderDetailData.getData().getShopid());
				startActivity(intent3);
				break;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);
		if (intent != null) {
			switch (arg0) {
			case 8: // 配送方式
				peisongTypeId = intent.getStringExtra("id");
				peisongTypeName = intent.getStringExtra("name");
				tv_peisong.setText(peisongTypeName);

				// A non-logistics choice sets wuliuTypeId to "0" so fahuopanduan's empty check
				// passes, while logistics clears it, forcing a fresh company choice.
				if (!peisongTypeId.equals("0")) {
					wuliuTypeId = "0";
					lay_wuliuTag.setVisibility(View.GONE);
				} else { // 选择了物流配送
					lay_wuliuTag.setVisibility(View.VISIBLE);
					wuliuTypeId = "";
					tv_wuliu.setText("");
					tv_wuliu.setHint("选择物流");
				}
				break;

			case 9: // 物流
				wuliuTypeId = intent.getStringExtra("id");
				wuliuTypeName = intent.getStringExtra("name");
				tv_wuliu.setText(wuliuTypeName);

				break;
			}
		}
	}

	/**
	 * After validation, sends mod_DeliverGoods on a worker thread; the checkbox and text field
	 * values are read inside that thread.
	 */
	private void faHuo() {
		if (fahuopanduan()) {
			pd_fh = new ProgressDialog(this);
			pd_fh.setMessage("提交数据中...");
			pd_fh.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The seller's uid from preferences identifies the sender.
						params.put("id", sp.getString("uid", ""));
						params.put("orderid",orderDetailData.getData().getOrderid());
						params.put("distributionway", peisongTypeId);
						params.put("logistics", wuliuTypeId);
						params.put("LogisticsOrder", et_wuliudanhao.getText()
								.toString());
						// transportway is 0 when ck_ziti is checked and 1 otherwise, including
						// when neither box is checked.
						if (ck_ziti.isChecked()) {
							params.put("transportway", 0);
						} else {
							params.put("transportway", 1);
						}

						// An empty freight field is sent as "0".
						if (TextUtils.isEmpty(et_yunfei.getText().toString())) {
							params.put("transportmoney", "0");
						} else {
							params.put("transportmoney", et_yunfei.getText()
									.toString());
						}
						params.put("desc", et_maijiabeizhu
								.getText().toString());

						params.put("action", "mod_DeliverGoods");
						String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,
								params);
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_fh.sendEmptyMessage(1);
						} else {
							// A reply without msgcode makes getString return null, and the
							// resulting exception is caught below and reported as failure.
							JSONObject obj = JSONObject.parseObject(jsonStr);
							if (obj.getString("msgcode").equals("1")) {
								handler_fh.sendEmptyMessage(0);
							} else {
								handler_fh.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						handler_fh.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}

	/**
	 * Checks run in order and the first one that fails shows its toast and returns false; a
	 * waybill number is required only for delivery way "0".
	 */
	private boolean fahuopanduan() {
		boolean flag = false;
		if (TextUtils.isEmpty(peisongTypeId)) {
			PromptManager.showToast(getApplicationContext(), "请选择配送方式");
		} else if (TextUtils.isEmpty(wuliuTypeId)) {
			PromptManager.showToast(getApplicationContext(), "请选择物流");
		} else if (peisongTypeId.equals("0")
				&& TextUtils.isEmpty(et_wuliudanhao.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入物流单号");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Opens the reply screen for this order with type "fahuo"; it does nothing until the order has
	 * loaded.
	 */
	public void On_HuiFu(View v) {
		if (orderDetailData == null || orderDetailData.getData() == null) {
			return;
		}
		Intent intent = new Intent(this, FaHuoHuiFuActivity.class);
		intent.putExtra("type", "fahuo");
		intent.putExtra("orderId", orderDetailData.getData().getOrderid());
		startActivity(intent);
	}

	public void On_Call(View v) {
		if (orderDetailData == null || orderDetailData.getData() == null) {
			return;
		}
		// ACTION_CALL dials the buyer's phone directly rather than opening the dialer, which on
		// Android needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ orderDetailData.getData().getPhone()));
		startActivity(intent);
	}

	public void On_IM(View v) {
		IM();
	}

	/**
	 * A login uid is required first, then a non-empty stored token is taken as the account's
	 * permission to chat.
	 */
	private void IM() {
		if (sp.getString("uid", "").equals("")) {
			PromptManager.showToast(getApplicationContext(), "请先登录");
		} else {
			if (!sp.getString("token", "").equals("")) {
				getChat();

			} else {
				PromptManager.showToast(getApplicationContext(), "您的帐号不支持通讯功能");
			}
		}
	}

	/**
	 * Reuses pd_get, so handler_chat dismisses this dialog in the same way handler_get does.
	 */
	private void getChat() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取会话列表...");
		pd_get.show();

		new Thread() {
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The buyer id is sent as "ls" to look up the buyer's chat profile.
					params.put("ls", orderDetailData
							.getData().getBuyerid());
					params.put("action", "get_ChatList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty reply, a msgcode other than "1" or any exception all send message
					// 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_chat.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();
						chatInfoData = gson.fromJson(jsonStr, ChatInfoM.class);
						if (chatInfoData.getMsgcode().equals("1")) {
							handler_chat.sendEmptyMessage(0);
						} else {
							handler_chat.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_chat.sendEmptyMessage(1);
				}

			}
		}.start();
	}
}
