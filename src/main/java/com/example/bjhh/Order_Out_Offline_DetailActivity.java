/*
 * Shows one offline order's details and lets the user act on it. onCreate binds the views, then
 * getData fetches the order on a worker thread (action get_UOrderDetails, role 0) using the intent
 * extra "id". The parsed response stays in orderDetailData, and handler_get fills the views on the
 * UI thread. Touching the shop, reply, cancel, confirm-receipt or complaint rows acts on that
 * order. Cancel and confirm each send their own GET and report through handler_c or handler_qr.
 * Those two handlers share the pd_c dialog and, on success, close the screen.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.Order_InActivity;
import com.example.testpic.PublishedActivity;
import com.google.gson.Gson;
import com.selnolin.domain.OrderOfflineDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.MyListView;

import java.util.HashMap;
import java.util.List;

public class Order_Out_Offline_DetailActivity extends BaseActivity implements
		View.OnTouchListener {
	private TextView tv_topstatu;
	private LinearLayout lay_isR;//隐藏五折返现区域

	private MyListView lv_product;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_address;
	private ImageView img_head;
	private TextView tv_shopname;

	private TextView tv_zongjia;
	private TextView tv_shifukuan;
	private TextView tv_pRole;
	private TextView tv_aRole;
	private TextView tv_rMoney;

	private TextView tv_liuyan;
	private TextView tv_order_num;
	private TextView tv_xiadantime;
	private TextView tv_paytype;
	private TextView tv_peisongfangshi;
	private TextView tv_fuwufei;
	private TextView tv_state;
	private LinearLayout lay_shop;

	/**
	 * Opened as the "info" preferences in onCreate; its "uid" entry is read on the worker threads
	 * and sent as "id" by cancel and confirm, falling back to "" when absent.
	 */
	private SharedPreferences sp;

	/**
	 * pd_get covers the detail load only; pd_c is replaced by each cancel or confirm request and
	 * dismissed by whichever of handler_c or handler_qr answers.
	 */
	private ProgressDialog pd_get, pd_c;

	private AsyncImageLoader asyncImageLoader;

	private Button btn_shanchu;
	private LinearLayout lay_conandcancel;
	private LinearLayout lay_cancel;
	
	/**
	 * Null until the load in getData() succeeds; showData() reads it without a null check, and the
	 * touch actions do nothing while it or its data is null.
	 */
	private OrderOfflineDetailM orderDetailData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__in__offline_detail);

		changTitle("订单详情");

		asyncImageLoader = AsyncImageLoader.getInstance(this);

		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		// init must run before getData, because a fast success message makes handler_get call
		// showData, which writes into the views init looks up.
		init();
		getData();
	}

	private void init() {

		tv_topstatu = (TextView) findViewById(R.id.tv_topstatu);
		lay_isR = (LinearLayout) findViewById(R.id.lay_isR);
		lv_product = (MyListView) findViewById(R.id.lv_product);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
		tv_shifukuan = (TextView) findViewById(R.id.tv_shifukuan);
		tv_pRole = (TextView) findViewById(R.id.tv_pRole);
		tv_aRole = (TextView) findViewById(R.id.tv_aRole);
		tv_rMoney = (TextView) findViewById(R.id.tv_rMoney);
		tv_liuyan = (TextView) findViewById(R.id.tv_liuyan);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_xiadantime = (TextView) findViewById(R.id.tv_xiadantime);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
		tv_fuwufei = (TextView) findViewById(R.id.tv_fuwufei);
		tv_state = (TextView) findViewById(R.id.tv_state);

		lay_shop = (LinearLayout) findViewById(R.id.lay_shop);

		lay_shop.setOnTouchListener(this);
		findViewById(R.id.lay_chakanHuiFu).setOnTouchListener(this);
		findViewById(R.id.lay_quxiao).setOnTouchListener(this);
		findViewById(R.id.lay_querenshouhuo).setOnTouchListener(this);
		findViewById(R.id.lay_tousui).setOnTouchListener(this);
	}

	/**
	 * Runs the request off the UI thread and reports by message code: 0 when the parsed msgcode is
	 * "1", 1 for an empty response, 2 for any other msgcode or any exception, including a JSON
	 * parse failure.
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("id"));
					params.put("role", 0);
					params.put("action", "get_UOrderDetails");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// orderDetailData is assigned here even when msgcode is not "1", so after
						// such a failure the touch guard in onTouch no longer stops on a null
						// object.
						orderDetailData = gson.fromJson(jsonStr,
								OrderOfflineDetailM.class);
						// A response with no msgcode makes getMsgcode() return null, and the
						// NullPointerException from equals lands in the catch, giving code 2.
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
	 * Always dismisses pd_get first; only code 0 fills the screen, while codes 1 and 2 leave the
	 * views as the layout defined them.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			switch (msg.what) {
			case 0:
				showData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Maps each coded field to display text through equals chains, so every code field must be
	 * non-null. A code outside the listed values leaves that view's text unchanged; for example
	 * status "4" gives "待收货" at the top and "待收货已付款" in the state line.
	 */
	private void showData() {
		List<OrderOfflineDetailM.OrderProductM> list = orderDetailData.getData()
				.getGlist();
		lv_product.setAdapter(new ProductAdapter(list));
		if (orderDetailData.getData().getStatus().equals("0")) {
			tv_topstatu.setText("已取消");
			tv_state.setText("已取消");
		} else if (orderDetailData.getData().getStatus().equals("1")) {
			tv_topstatu.setText("待确认");
			tv_state.setText("待确认未付款");
		} else if (orderDetailData.getData().getStatus().equals("2")) {
			tv_topstatu.setText("未付款");
			tv_state.setText("已确认未付款");
		} else if (orderDetailData.getData().getStatus().equals("3")) {
			tv_topstatu.setText("待收货");
			tv_state.setText("待收货未付款");
		} else if (orderDetailData.getData().getStatus().equals("4")) {
			tv_topstatu.setText("待收货");
			tv_state.setText("待收货已付款");
		} else if (orderDetailData.getData().getStatus().equals("5")) {
			tv_topstatu.setText("已完成");
			tv_state.setText("已完成");
		} else if (orderDetailData.getData().getStatus().equals("6")) {
			tv_topstatu.setText("已退货");
			tv_state.setText("已退货");
		}
		tv_address.setText(orderDetailData.getData().getrAddress());
		tv_name.setText(orderDetailData.getData().getrMan());
		tv_tel.setText(orderDetailData.getData().getrPhone());
		tv_fuwufei.setText(orderDetailData.getData().getpMoney());
		tv_shopname.setText(orderDetailData.getData().getsName());
		// The logo URL is HttpIp.ImgPath followed by sLogo; when the loader hands back a null
		// bitmap the head image falls back to ic_launcher.
		asyncImageLoader.downloadImage(HttpIp.ImgPath
				+ orderDetailData.getData().getsLogo(),
				new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap == null) {
							img_head.setImageResource(R.drawable.ic_launcher);
						} else
							img_head.setImageBitmap(bitmap);
					}
				});
		tv_zongjia.setText("￥" + orderDetailData.getData().getAllMoney());
		tv_shifukuan.setText("￥" + orderDetailData.getData().getpMoney());
		tv_liuyan.setText(orderDetailData.getData().getbRemark());
		tv_order_num.setText(orderDetailData.getData().getOid());
		tv_xiadantime.setText(orderDetailData.getData().getTime());
		if (orderDetailData.getData().getPayWay().equals("0")) {
			tv_paytype.setText("支付宝");
		} else if (orderDetailData.getData().getPayWay().equals("1")) {
			tv_paytype.setText("微信支付");
		} else if (orderDetailData.getData().getPayWay().equals("2")) {
			tv_paytype.setText("钱包支付");
		} else if (orderDetailData.getData().getPayWay().equals("3")) {
			tv_paytype.setText("物流代收");
		} else if (orderDetailData.getData().getPayWay().equals("4")) {
			tv_paytype.setText("银行转账");
		} else if (orderDetailData.getData().getPayWay().equals("5")) {
			tv_paytype.setText("货到在线付款");
		}

		if (orderDetailData.getData().getDisWay().equals("0")) {
			tv_peisongfangshi.setText("物流代发");
		} else if (orderDetailData.getData().getDisWay().equals("1")) {
			tv_peisongfangshi.setText("卖家送货");
		} else if (orderDetailData.getData().getDisWay().equals("2")) {
			tv_peisongfangshi.setText("买家自提");
		} else if (orderDetailData.getData().getDisWay().equals("3")) {
			tv_peisongfangshi.setText("其他配送");
		}

		// pRole selects who pays: "0" is full payment by the buyer, while "1" and "2" put the 10%
		// service fee on buyer or seller.
		if (orderDetailData.getData().getpRole().equals("0")) {
			tv_pRole.setText("买家付全款");
		} else if (orderDetailData.getData().getpRole().equals("1")) {
			tv_pRole.setText("买家付10%服务费");
		} else if (orderDetailData.getData().getpRole().equals("2")) {
			tv_pRole.setText("卖家付10%服务费");
		}
		
		// isR "0" hides the cash-back block and "1" shows it with rMoney and the aRole text. Any
		// other value leaves the block's visibility as set in the layout.
		if(orderDetailData.getData().getIsR().equals("0")){
			lay_isR.setVisibility(View.GONE);
		}else if(orderDetailData.getData().getIsR().equals("1")){
			lay_isR.setVisibility(View.VISIBLE);
			//是否有五折返现
			tv_rMoney.setText("￥"+orderDetailData.getData().getrMoney());//返现金额
			if(orderDetailData.getData().getaRole().equals("0")){
				tv_aRole.setText("五折返利：返买家");//五折返利：0返买家 1返卖家
			}else if(orderDetailData.getData().getaRole().equals("1")){
				tv_aRole.setText("五折返利：返卖家");
			}
		}
	}

	/**
	 * Backs the product list with the order's goods list. getCount reads the list size, so a null
	 * list throws when the list view asks for it. Rows are addressed only by position, since
	 * getItem returns null and getItemId returns 0.
	 */
	private class ProductAdapter extends BaseAdapter {
		private List<OrderOfflineDetailM.OrderProductM> gList;

		public ProductAdapter(List<OrderOfflineDetailM.OrderProductM> gList) {
			super();
			this.gList = gList;
		}

		@Override
		public int getCount() {
			return gList.size();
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
			if (convertView == null) {
				// Inflated without a parent and reused through convertView, so every field is set
				// again on each bind.
				convertView = LayoutInflater.from(
						Order_Out_Offline_DetailActivity.this).inflate(
						R.layout.buyorder_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			tv_name.setText(gList.get(arg0).getgName());
			tv_price.setText("￥" + gList.get(arg0).getgOPrice());
			tv_num.setText("X" + gList.get(arg0).getgNum());
			tv_price.setTextColor(getResources().getColor(R.color.Red));
			return convertView;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent evnet) {
		switch (evnet.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			// Before the order has loaded, a release only restores the alpha and triggers nothing.
			if (orderDetailData == null || orderDetailData.getData() == null)
				break;
			Intent intent;
			switch (view.getId()) {
			case R.id.lay_shop:
				intent = new Intent(this, ShopActivity.class);
				intent.putExtra("id", orderDetailData.getData().getSid());
				startActivity(intent);
				break;
			case R.id.lay_chakanHuiFu:// 查看回复
				Intent i = new Intent(this, FaHuoHuiFuActivity.class);
				i.putExtra("type", "read");
				i.putExtra("orderId", orderDetailData.getData().getOid());
				startActivity(i);
				break;
			case R.id.lay_quxiao:
				CanCelOrder(orderDetailData.getData().getOid());
				break;
			case R.id.lay_querenshouhuo:// 确认收货
				QueRenOrder(orderDetailData.getData().getOid());
				break;
			case R.id.lay_tousui:
				intent = new Intent(this, PublishedActivity.class);
				// The complaint screen receives the order id and mode 2 through static fields in
				// Params rather than intent extras, so these must be set before startActivity.
				Params.Temp_PingJiaOrderId = orderDetailData.getData().getOid();
				Params.Temp_PingJiOrTouSui = 2;
				startActivity(intent);
				break;

			}
			break;
		}
		return false;
	}

	/**
	 * Offers three fixed cancel reasons in a custom dialog. Each row stores its reason in yuanyin,
	 * starts qx with it and closes the dialog; closing the dialog any other way sends nothing.
	 */
	private void CanCelOrder(final String orderId) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.quxiaodingdan_lay_item, null);
		build.setView(view);
		final Dialog dialog = build.create();
		LinearLayout lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
		LinearLayout lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
		LinearLayout lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);

		lay_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yuanyin = "我不想买了";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yuanyin = "信息填写错误，重新拍";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yuanyin = "卖家缺货";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Holds the last reason picked in the cancel dialog; qx gets the reason as its own parameter,
	 * which shadows this field.
	 */
	String yuanyin = "";

	/**
	 * Sends del_CancelOrder with the user id, order id and reason on a worker thread. It uses the
	 * same message codes as getData, and a reply without msgcode throws in code.equals and becomes
	 * 2.
	 */
	private void qx(final String orderId, final String yuanyin) {
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("cancelreason", yuanyin);
					params.put("action", "del_CancelOrder");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_c.sendEmptyMessage(1);
					} else {
						JSONObject jb = JSONObject.parseObject(jsonStr);
						String code = jb.getString("msgcode");
						if (code.equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_c.sendMessage(msg);
						} else {
							handler_c.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_c.sendEmptyMessage(2);
				}

			}
		}.start();
	}

	/**
	 * Only code 0 acts: it shows a toast and finishes the screen. Codes 1 and 2 just close the
	 * progress dialog.
	 */
	private Handler handler_c = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_c.isShowing())
				pd_c.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "取消成功");
				// When Params.isOrder is false, Order_InActivity is opened before this screen
				// finishes.
				if (!Params.isOrder) {
					Intent intent = new Intent(
							Order_Out_Offline_DetailActivity.this,
							Order_InActivity.class);
					startActivity(intent);
				}
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Confirms receipt straight away, with no dialog, by sending mod_ConfirmOrder with the user id
	 * and order id. Codes follow qx, and results go to handler_qr.
	 */
	private void QueRenOrder(final String orderId) {
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("action", "mod_ConfirmOrder");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject jb = JSONObject.parseObject(jsonStr);
						String code = jb.getString("msgcode");
						if (code.equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_qr.sendMessage(msg);
						} else {
							handler_qr.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_qr.sendEmptyMessage(2);
				}

			}
		}.start();
	}

	/**
	 * Mirrors handler_c apart from the toast text, and dismisses the same pd_c that QueRenOrder
	 * created.
	 */
	private Handler handler_qr = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_c.isShowing())
				pd_c.dismiss();
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "确认成功");
				if (!Params.isOrder) {
					Intent intent = new Intent(
							Order_Out_Offline_DetailActivity.this,
							Order_InActivity.class);
					startActivity(intent);
				}
				finish();
				break;

			default:
				break;
			}
		}
	};

}
