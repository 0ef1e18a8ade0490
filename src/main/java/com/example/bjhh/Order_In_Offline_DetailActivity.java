/*
 * Shows one offline order's details to the buyer and lets them cancel it, confirm receipt, file a
 * complaint, open the shop or read the shipping reply. onCreate wires the views and calls getData,
 * which fetches the order on a worker thread into orderDetailData and posts a result code to
 * handler_get. Only after code 0 does showData fill the views, and onTouch ignores taps until
 * orderDetailData and its data exist. Cancel and confirm each run a request on their own thread,
 * reporting to handler_c or handler_qr. Both share pd_c as their progress dialog, so pd_c must be
 * assigned before each thread starts.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Order_In_Offline_DetailActivity extends BaseActivity implements
		View.OnTouchListener {
	private MyListView lv_product;
	private TextView tv_name, tv_tel, tv_address, tv_shopname, tv_zongjia,
			tv_shifukuan, tv_liuyan, tv_order_num, tv_xiadantime, tv_paytype,
			tv_peisongfangshi, tv_topstatu, tv_state, tv_rMoney,tv_pRole,tv_aRole,tv_fuwufei;
	private ProgressDialog pd_get,pd_c;
	private OrderOfflineDetailM orderDetailData;
	private ImageView img_head;
	private AsyncImageLoader asyncImageLoader;
	private LinearLayout lay_shop,lay_isR,lay_conandcancel,lay_cancel;
	private SharedPreferences sp;
	private Button btn_shanchu;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__in__offline_detail);
		changTitle("订单详情");

		asyncImageLoader = AsyncImageLoader.getInstance(this);
		// The "uid" stored in these preferences is later sent as the user id by both the cancel
		// and the confirm request, with "" sent when it is absent.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		// getData runs after init because its handler ends in showData, which writes into the
		// views that init looks up.
		getData();
	}

	private void init() {
		tv_topstatu = (TextView) findViewById(R.id.tv_topstatu);
		tv_state = (TextView) findViewById(R.id.tv_state);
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
		lay_shop = (LinearLayout) findViewById(R.id.lay_shop);

		
		
		// Every tappable row shares this activity as its touch listener, and onTouch dispatches on
		// the view id.
		lay_shop.setOnTouchListener(this);
		findViewById(R.id.lay_chakanHuiFu).setOnTouchListener(this);
		findViewById(R.id.lay_quxiao).setOnTouchListener(this);
		findViewById(R.id.lay_querenshouhuo).setOnTouchListener(this);
		findViewById(R.id.lay_tousui).setOnTouchListener(this);
		btn_shanchu=(Button)findViewById(R.id.btn_shanchu);
		
	}

	@SuppressLint("HandlerLeak")
	private void getData() {
		// This dialog stays up until handler_get receives any result code, whether or not the
		// fetch succeeded.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The order id comes from the "id" extra of the launching intent. A missing
					// extra sends a null oid to NetUtils.
					params.put("oid", getIntent().getStringExtra("id"));
					params.put("role", 0);
					params.put("action", "get_UOrderDetails");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						// Code 1 means no response body and code 2 means a server rejection or any
						// exception. Neither is shown to the user, because handler_get only acts
						// on 0.
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// orderDetailData is written on the worker thread before the message is
						// sent, so the handler reads a fully parsed object. A rejected order still
						// leaves it non-null.
						orderDetailData = gson.fromJson(jsonStr,
								OrderOfflineDetailM.class);
						// A null msgcode throws here, and the catch turns it into code 2.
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
	 * Created as a field initializer, so it binds to the main looper and can touch views. Every
	 * message dismisses pd_get, but only code 0 renders the order.
	 */
	private Handler handler_get = new Handler() {
		@Override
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

	
	/**
	 * Handles cancel results. On code 0 it finishes this screen and first opens Order_InActivity
	 * when Params.isOrder is false. Codes 1 and 2 only dismiss pd_c and leave the screen open.
	 */
	private Handler handler_c = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager
						.showToast(getApplicationContext(), "取消成功");
				if(Params.isOrder==false){
					Intent intent=new Intent(Order_In_Offline_DetailActivity.this,Order_InActivity.class);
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
	 * Expects glist and the status, payWay, disWay, pRole and isR fields to be non-null, because
	 * each is dereferenced directly and would throw on the main thread.
	 */
	private void showData() {

		List<OrderOfflineDetailM.OrderProductM> list = orderDetailData
				.getData().getGlist();
		lv_product.setAdapter(new ProductAdapter(list));

		// Codes 0 to 6 each set both a short top label and a longer state label. Any other value
		// keeps whatever text the layout already had.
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
			tv_topstatu.setText("已付款");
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
		// The service-fee row and the paid-amount row both show pMoney.
		tv_fuwufei.setText(orderDetailData.getData().getpMoney());
		
		tv_shopname.setText(orderDetailData.getData().getsName());
		// 头像
		asyncImageLoader.downloadImage(HttpIp.ImgPath
				+ orderDetailData.getData().getsLogo(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// When the logo download yields no bitmap, the launcher icon is shown
						// instead.
						if (bitmap == null) {
							img_head.setImageResource(R.drawable.ic_launcher);
						} else {
							img_head.setImageBitmap(bitmap);
						}
					}
				});

		tv_zongjia.setText("￥" + orderDetailData.getData().getAllMoney());
		tv_shifukuan.setText("￥" + orderDetailData.getData().getpMoney());
		tv_liuyan.setText(orderDetailData.getData().getsRemark());
		tv_order_num.setText(orderDetailData.getData().getOid());
		tv_xiadantime.setText(orderDetailData.getData().getTime());

		// Payment codes 0 to 5 map to a label. An unknown code leaves tv_paytype unchanged.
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
		
		// pRole says who pays: 0 means the buyer pays in full, 1 means the buyer pays the 10%
		// service fee, and 2 means the seller pays it.
		if(orderDetailData.getData().getpRole().equals("0")){
			tv_pRole.setText("买家付全款");
		}else if(orderDetailData.getData().getpRole().equals("1")){
			tv_pRole.setText("买家付10%服务费");
		}else if(orderDetailData.getData().getpRole().equals("2")){
			tv_pRole.setText("卖家付10%服务费");
		}
		//是否返利
		if(orderDetailData.getData().getIsR().equals("0")){
			lay_isR.setVisibility(View.GONE);
		}else if(orderDetailData.getData().getIsR().equals("1")){
			lay_isR.setVisibility(View.VISIBLE);
			
			tv_rMoney.setText("￥"+orderDetailData.getData().getrMoney());
			
			if(orderDetailData.getData().getaRole().equals("0")){
				tv_aRole.setText("五折返利：返买家");
			}else if(orderDetailData.getData().getaRole().equals("1")){
				tv_aRole.setText("五折返利：返卖家");
			}
		}
	}

	/**
	 * The view is dimmed to alpha 100 on press and restored to 255 on release or cancel, and the
	 * action runs only on release. getBackground must not be null for any registered view.
	 * Returning false leaves the view's own touch handling to run as well.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			// A release before the order has loaded only restores the alpha.
			if (orderDetailData == null || orderDetailData.getData() == null) {
				break;
			}
			switch (view.getId()) {
			case R.id.lay_shop:
				Intent intent = new Intent(Order_In_Offline_DetailActivity.this,
						ShopActivity.class);
				intent.putExtra("id", orderDetailData.getData().getSid());
				startActivity(intent);
				break;
			
			case R.id.lay_chakanHuiFu:
				// Mode "read" together with the order id opens the reply screen for viewing.
				Intent intent2 = new Intent(Order_In_Offline_DetailActivity.this,
						FaHuoHuiFuActivity.class);
				intent2.putExtra("type", "read");
				intent2.putExtra("orderId", orderDetailData.getData().getOid());
				startActivity(intent2);
				break;
		
				
			case R.id.lay_quxiao:
				// Cancelling first asks for a reason in a dialog. Confirming receipt, below, sends
				// its request at once with no prompt.
				CanCelOrder(orderDetailData.getData().getOid());
				break;
			case R.id.lay_querenshouhuo:
				QueRenOrder(orderDetailData.getData().getOid());
				break;
			
			case R.id.lay_tousui:
				Intent intent3 = new Intent(Order_In_Offline_DetailActivity.this,
						PublishedActivity.class);
				// The complaint screen gets the order id and mode 2 through static Params fields
				// rather than intent extras, and they are set before the activity starts.
				Params.Temp_PingJiaOrderId=orderDetailData.getData().getOid();
				Params.Temp_PingJiOrTouSui=2;
				startActivity(intent3);
				break;
		
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		default:
			break;
		}

		return false;
	}
	
	

	/**
	 * Lists the order's goods, showing name, price and quantity per row. The list passed in must
	 * be non-null, because getCount calls size on it.
	 */
	private class ProductAdapter extends BaseAdapter {
		
		private List<OrderOfflineDetailM.OrderProductM> gList;
		
		public ProductAdapter(List<OrderOfflineDetailM.OrderProductM> gList) {
			this.gList = gList;
		}

		@Override
		public int getCount() {
			return gList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Views are looked up again on each call, and the red price
			// color is reapplied every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(Order_In_Offline_DetailActivity.this)
						.inflate(R.layout.buyorder_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			tv_name.setText(gList.get(position).getgName());
			tv_price.setText("￥" +gList.get(position).getgOPrice());
			tv_num.setText("X" +gList.get(position).getgNum());

			tv_price.setTextColor(getResources().getColor(R.color.Red));
			return convertView;
		}

	}
	
	
	/**
	 * Holds the last chosen cancel reason. Each option in CanCelOrder sets it before passing it to
	 * qx.
	 */
	String yuanyin = "";

	/**
	 * Each of the three rows sets its fixed reason, starts the cancel request and closes the
	 * dialog. Closing the dialog without choosing a row sends nothing.
	 */
	private void CanCelOrder(final String orderId) {// 利用一个布局文件实现自定义对话框一部分

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.quxiaodingdan_lay_item, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		LinearLayout lay_1 = (LinearLayout) view.findViewById(R.id.lay_1);
		LinearLayout lay_2 = (LinearLayout) view.findViewById(R.id.lay_2);
		LinearLayout lay_3 = (LinearLayout) view.findViewById(R.id.lay_3);
		
		lay_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yuanyin = "我不想买了";
				qx(orderId, yuanyin); //调用取消接口
				dialog.dismiss();
			}
		});
		lay_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yuanyin = "信息填写错误，重新拍";
				qx(orderId, yuanyin); //调用取消接口
				dialog.dismiss();
			}
		});
		lay_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yuanyin = "卖家缺货";
				qx(orderId, yuanyin); //调用取消接口
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	private void qx(final String orderId, final String yuanyin) {
		// handler_c dismisses whatever pd_c refers to when the result arrives. It therefore refers
		// to the dialog created by the most recent cancel or confirm call.
		pd_c = new ProgressDialog(Order_In_Offline_DetailActivity.this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The request carries the stored uid, the order id and the chosen reason under
					// the del_CancelOrder action.
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("cancelreason", yuanyin);
					params.put("action", "del_CancelOrder");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_c.sendEmptyMessage(1);
					} else {
						// A body that parses but has no msgcode throws inside the try, and the
						// catch reports it as code 2.
						JSONObject json=JSONObject.parseObject(jsonStr);
						if (json.getString("msgcode").equals("1")) {
							Message message = Message.obtain();
							message.obj = orderId;
							message.what = 0;
							handler_c.sendMessage(message);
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

	@SuppressLint("HandlerLeak")
	private void QueRenOrder(final String orderId) {
		// Shares pd_c with qx, so the handler that receives the result dismisses this dialog.
		pd_c = new ProgressDialog(Order_In_Offline_DetailActivity.this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					// Identical to the cancel request except that it uses the mod_ConfirmOrder
					// action and sends no reason.
					params.put("action", "mod_ConfirmOrder");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject json=JSONObject.parseObject(jsonStr);
						if (json.getString("msgcode").equals("1")) {
							Message message = Message.obtain();
							message.obj = orderId;
							message.what = 0;
							handler_qr.sendMessage(message);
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
	 * Mirrors handler_c for confirmations. Code 0 shows a toast, may open Order_InActivity
	 * depending on Params.isOrder, and then finishes this screen, while other codes only close the
	 * progress dialog.
	 */
	private Handler handler_qr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager
						.showToast(getApplicationContext(), "确认成功");
				if(Params.isOrder==false){
					Intent intent=new Intent(Order_In_Offline_DetailActivity.this,Order_InActivity.class);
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
