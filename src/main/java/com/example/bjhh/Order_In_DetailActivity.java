/*
 * Loads one order for the buyer side and shows its details with the actions that fit its status.
 * onCreate binds the views, then getData fetches the order on a background thread, parses it with
 * Gson into orderDetailData and posts to handler_get, which calls showData on success. showData
 * fills the texts and the product list, and uses the status code to pick which action rows are
 * visible. Pressing those rows goes through onTouch, which dims the row while it is held. On
 * release it either opens another screen or runs a cancel, confirm-receipt or delete request. Each
 * request runs on its own thread and reports to its own handler, and all three share the progress
 * dialog pd_c.
 */
package com.example.bjhh;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.FanXianDetailActivity;
import com.example.bjhh.person.Order_InActivity;
import com.example.testpic.PublishedActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.OrderDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.AsyncImageLoader.ImageCallback;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.util.HashMap;

/**
 * Implements OnTouchListener so that a single onTouch method gives press feedback for every action
 * row and dispatches the row's action when the finger is released.
 */
public class Order_In_DetailActivity extends BaseActivity implements OnTouchListener{

	/**
	 * Lists the order's products through ProductAdapter, which reads orderDetailData's plist by
	 * position.
	 */
	private MyListView lv_product;
	private LinearLayout lay_shouhuoandfukuan,lay_quxiaoandlijizhifu,lay_shop;
	private LinearLayout lay_querenshouhuo;
	private LinearLayout lay_quxiao;
	private LinearLayout lay_quxiao2;
	
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_shopname;
	private TextView tv_state;
	private TextView tv_peisongType;
	private TextView tv_yunfei;
	private TextView tv_productNum;
	private TextView tv_productPrice;
	private TextView tv_liuyan;
	private TextView tv_beizhu;
	private TextView tv_order_num;
	private TextView tv_xiadantime;
	private TextView tv_fahuotime;
	private TextView tv_wuliudan;
	private TextView tv_paytype;
	private TextView tv_peisongfangshi;
	private ImageView img_head;
	/**
	 * Parsed get_OrderInfo response. It stays null until the fetch thread assigns it, and every
	 * display step and action reads from it. It is assigned even when msgcode is not "1".
	 */
	private OrderDetailM orderDetailData;
	/**
	 * Private "info" preferences; only the "uid" entry is read, and it is sent as the id parameter
	 * of the cancel, confirm and delete requests.
	 */
	private SharedPreferences sp;
	private LinearLayout lay_fahuoshijian,lay_wuliudanhao,lay_chakanHuiFu;
	/**
	 * pd_get belongs to the initial fetch. pd_c is reassigned by each of qx, QueRenOrder and del,
	 * so the handlers dismiss whichever of those dialogs was created last.
	 */
	private ProgressDialog pd_get,pd_c;
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * Rebate section: maximum rebate and amount already paid back, shown only for orders whose
	 * isROrder is "1".
	 */
	private TextView tv_zuigao,tv_yifan;
	private Button btn_fanlixinagqing;
	private LinearLayout lay_isR;
	
	private LinearLayout lay_shanchu;
	private TextView tv_topstatu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before getData, because handler_get leads to showData and setGone, which
		// dereference the view fields assigned in init.
		setContentView(R.layout.activity_order__in__detail);
		
		changTitle("订单详情");
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("info", 0);
		init();
		getData();
	}
	
	/**
	 * Row and label for the freight note; setGone hides the row and some status branches show it
	 * again.
	 */
	private LinearLayout lay_yunfeiTag;
	private TextView tv_yunfeiTag;
	private void init() {
		lay_yunfeiTag = (LinearLayout)findViewById(R.id.lay_yunfeiTag);
		tv_yunfeiTag = (TextView)findViewById(R.id.tv_yunfeiTag);
		tv_topstatu = (TextView)findViewById(R.id.tv_topstatu);
		lay_pingjiaandtousu = (LinearLayout)findViewById(R.id.lay_pingjiaandtousu);
		lay_pingjia = (LinearLayout)findViewById(R.id.lay_pingjia);
		lay_tousu = (LinearLayout)findViewById(R.id.lay_tousu);
		
		lay_quxiao = (LinearLayout)findViewById(R.id.lay_quxiao);
		lay_quxiao2 = (LinearLayout)findViewById(R.id.lay_quxiao2);
		lay_querenshouhuo = (LinearLayout)findViewById(R.id.lay_querenshouhuo);
		lay_shanchu = (LinearLayout)findViewById(R.id.lay_shanchu);
		lay_shouhuoandfukuan = (LinearLayout)findViewById(R.id.lay_shouhuoandfukuan);
		lay_quxiaoandlijizhifu = (LinearLayout)findViewById(R.id.lay_quxiaoandlijizhifu);
		lay_lijizhifu = (LinearLayout)findViewById(R.id.lay_lijizhifu);
		// Every action row shares this activity as its touch listener, and onTouch tells the rows
		// apart by view id.
		lay_querenshouhuo.setOnTouchListener(this);
		lay_pingjia.setOnTouchListener(this);
		lay_tousu.setOnTouchListener(this);
		lay_quxiao.setOnTouchListener(this);
		lay_lijizhifu.setOnTouchListener(this);
		lay_shanchu.setOnTouchListener(this);
		lay_shouhuoandfukuan.setOnTouchListener(this);
		lay_lijizhifu.setOnTouchListener(this);
		
		lv_product = (MyListView)findViewById(R.id.lv_product);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_tel = (TextView)findViewById(R.id.tv_tel);
		tv_address = (TextView)findViewById(R.id.tv_address);
		img_head = (ImageView)findViewById(R.id.img_head);
		tv_shopname = (TextView)findViewById(R.id.tv_shopname);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_peisongType = (TextView)findViewById(R.id.tv_peisongType);
		tv_yunfei = (TextView)findViewById(R.id.tv_yunfei);
		tv_productNum = (TextView)findViewById(R.id.tv_productNum);
		tv_productPrice = (TextView)findViewById(R.id.tv_productPrice);
		tv_liuyan = (TextView)findViewById(R.id.tv_liuyan);
		tv_beizhu = (TextView)findViewById(R.id.tv_beizhu);
		tv_order_num = (TextView)findViewById(R.id.tv_order_num);
		tv_xiadantime = (TextView)findViewById(R.id.tv_xiadantime);
		tv_fahuotime = (TextView)findViewById(R.id.tv_fahuotime);
		tv_wuliudan = (TextView)findViewById(R.id.tv_wuliudan);
		tv_paytype = (TextView)findViewById(R.id.tv_paytype);
		tv_peisongfangshi = (TextView)findViewById(R.id.tv_peisongfangshi);
		
		lay_quxiao = (LinearLayout)findViewById(R.id.lay_quxiao);
		lay_quxiao2 = (LinearLayout)findViewById(R.id.lay_quxiao2);
		
		
		lay_quxiao.setOnTouchListener(this);
		lay_quxiao2.setOnTouchListener(this);
		
		
		lay_fahuoshijian = (LinearLayout)findViewById(R.id.lay_fahuoshijian);
		lay_wuliudanhao = (LinearLayout)findViewById(R.id.lay_wuliudanhao);
		lay_chakanHuiFu = (LinearLayout)findViewById(R.id.lay_chakanHuiFu);
		// Reply row; it opens FaHuoHuiFuActivity in read mode for this order.
		lay_chakanHuiFu.setOnTouchListener(this);
		lay_shop = (LinearLayout)findViewById(R.id.lay_shop);
		lay_shop.setOnTouchListener(this);
		
		lay_isR = (LinearLayout)findViewById(R.id.lay_isR);
		tv_zuigao  = (TextView)findViewById(R.id.tv_zuigao);
		tv_yifan = (TextView)findViewById(R.id.tv_yifan);
		btn_fanlixinagqing = (Button)findViewById(R.id.btn_fanlixinagqing);
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread. Code 0
	 * fills the screen. Codes 1 (empty response) and 2 (non-"1" msgcode or any exception) only
	 * dismiss the dialog, so the screen stays unfilled.
	 */
	private Handler handler_get = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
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
		};
	};
	
	/**
	 * Shows pd_get, then does the network GET off the UI thread because NetUtils.sendByGet returns
	 * the response body synchronously.
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The order id comes from the launching intent's "id" extra.
					params.put("orderid", getIntent().getStringExtra("id"));
					params.put("role", 0);
					params.put("action","get_OrderInfo");
					String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_get.sendEmptyMessage(1);
					}else {
						Gson gson = new Gson();
						// The field is set before msgcode is checked, so a parsed but unsuccessful
						// response still leaves orderDetailData non-null.
						orderDetailData = gson.fromJson(json, OrderDetailM.class);
						// A null msgcode throws a NullPointerException here, which the catch below
						// turns into code 2.
						if (orderDetailData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						}else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
						handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Runs on the UI thread after a successful fetch. The whole body is one try block, so an
	 * exception part way through stops the remaining steps and keeps what was already set.
	 */
	private void showData(){
		try {
			lv_product.setAdapter(new ProductAdapter());
			tv_address.setText(orderDetailData.getData().getAddress());
			tv_name.setText(orderDetailData.getData().getName());
			tv_tel.setText(orderDetailData.getData().getPhone());
			tv_shopname.setText(orderDetailData.getData().getNickname());
			// The shop logo is fetched asynchronously from HttpIp.ImgPath. A null bitmap falls
			// back to the launcher icon.
			asyncImageLoader.downloadImage(HttpIp.ImgPath+ orderDetailData.getData().getLogo(), new ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (null == bitmap) {
						img_head.setImageResource(R.drawable.ic_launcher);
					} else {
						img_head.setImageBitmap(bitmap);
					}
				}
			});
			
			// The rebate section is decided first. The status branches for "-1", "0" and "2" hide
			// it again, so it remains visible only for statuses "1", "3", "4", "5" or an unlisted
			// code when isROrder is "1".
			if (orderDetailData.getData().getIsROrder().equals("1")) {
				lay_isR.setVisibility(View.VISIBLE);
				btn_fanlixinagqing.setVisibility(View.VISIBLE);
				tv_zuigao.setText(""+orderDetailData.getData().getR_allMoney()+"元");
				tv_yifan.setText(""+orderDetailData.getData().getR_yfMoney()+"元");
			}else {
				lay_isR.setVisibility(View.GONE);
				btn_fanlixinagqing.setVisibility(View.GONE);
			}
			
			// Each status branch calls setGone to hide every status-dependent row, then shows its
			// own rows. "-1" shows delete; "0" shows cancel-and-pay; "1" shows cancel; "2" shows
			// receive-and-pay plus the logistics, reply and freight rows; "3" shows
			// confirm-receipt plus the same three; "4" shows review-and-complaint plus logistics
			// and reply; "5" shows delete plus the three. With an unlisted code, setGone is not
			// called and the layout defaults stay.
			if (orderDetailData.getData().getStatus().equals("-1")) {
				tv_state.setText("已取消");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				
				tv_topstatu.setText("已取消");
				setGone();
				
				tv_yunfeiTag.setText("(不含运费)");
				
				lay_shanchu.setVisibility(View.VISIBLE);
				
				lay_isR.setVisibility(View.GONE);
				btn_fanlixinagqing.setVisibility(View.GONE);
			}else if (orderDetailData.getData().getStatus().equals("0")) {
				tv_state.setText("未付款");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				tv_yunfeiTag.setText("(不含运费)");
				tv_topstatu.setText("未付款");
				setGone();
				lay_quxiaoandlijizhifu.setVisibility(View.VISIBLE);
				lay_isR.setVisibility(View.GONE);
				btn_fanlixinagqing.setVisibility(View.GONE);
			}else if (orderDetailData.getData().getStatus().equals("1")) {
				tv_state.setText("待发货");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				tv_topstatu.setText("待发货");
				setGone();
				tv_yunfeiTag.setText("(不含运费)");
				lay_quxiao.setVisibility(View.VISIBLE);
			}else if (orderDetailData.getData().getStatus().equals("2")) {
				tv_state.setText("待收货未付款");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				tv_topstatu.setText("待收货");
				tv_yunfeiTag.setText("(含运费)");
				setGone();
				lay_shouhuoandfukuan.setVisibility(View.VISIBLE);
				
				lay_isR.setVisibility(View.GONE);
				btn_fanlixinagqing.setVisibility(View.GONE);
				
				lay_wuliudanhao.setVisibility(View.VISIBLE);
				lay_chakanHuiFu.setVisibility(View.VISIBLE);
				lay_yunfeiTag.setVisibility(View.VISIBLE);
			}else if (orderDetailData.getData().getStatus().equals("3")) {
				tv_state.setText("待收货已付款");
				tv_state.setTextColor(getResources().getColor(R.color.Red));
				tv_topstatu.setText("待收货");
				tv_yunfeiTag.setText("(含运费)");
				setGone();
				lay_querenshouhuo.setVisibility(View.VISIBLE);
				lay_chakanHuiFu.setVisibility(View.VISIBLE);
				lay_wuliudanhao.setVisibility(View.VISIBLE);
				lay_yunfeiTag.setVisibility(View.VISIBLE);
			}else if (orderDetailData.getData().getStatus().equals("4")) {
				tv_state.setText("已收货未评价");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				tv_topstatu.setText("待评价");
				tv_yunfeiTag.setText("(含运费)");
				setGone();
				lay_pingjiaandtousu.setVisibility(View.VISIBLE);
				lay_chakanHuiFu.setVisibility(View.VISIBLE);
				lay_wuliudanhao.setVisibility(View.VISIBLE);
			}else if (orderDetailData.getData().getStatus().equals("5")) {
				tv_state.setText("已完成");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				tv_topstatu.setText("已完成");
				tv_yunfeiTag.setText("(含运费)");
				setGone();
				lay_shanchu.setVisibility(View.VISIBLE);
				lay_chakanHuiFu.setVisibility(View.VISIBLE);
				lay_wuliudanhao.setVisibility(View.VISIBLE);
				lay_yunfeiTag.setVisibility(View.VISIBLE);
			}
			
			// Freight, total and remarks are shown as the server's strings, unformatted.
			tv_yunfei.setText(orderDetailData.getData().getTransportmoney());
			// Wraps the count in a sentence; for example, totalnum 3 gives "共3件商品".
			tv_productNum.setText("共"+orderDetailData.getData().getTotalnum()+"件商品");
			tv_productPrice.setText(orderDetailData.getData().getTotalmoney());
			tv_liuyan.setText(orderDetailData.getData().getBuyremark());
			tv_beizhu.setText(orderDetailData.getData().getSaleremark());
			tv_order_num.setText(orderDetailData.getData().getOrderid());
			tv_xiadantime.setText(orderDetailData.getData().getDowntime());
			// The dispatch time is always blank. No branch makes lay_fahuoshijian visible after
			// setGone hides it.
			tv_fahuotime.setText("");
			tv_wuliudan.setText(orderDetailData.getData().getLogisticsorder());
			
			// Payway codes "0" to "5" each map to a fixed label. Any other code leaves tv_paytype
			// as it was.
			if (orderDetailData.getData().getPayway().equals("0")) {
				tv_paytype.setText("物流代收");
			}else if (orderDetailData.getData().getPayway().equals("1")) {
				tv_paytype.setText("银行转账");
			}else if (orderDetailData.getData().getPayway().equals("2")) {
				tv_paytype.setText("支付宝");
			}else if (orderDetailData.getData().getPayway().equals("3")) {
				tv_paytype.setText("微信支付");
			}else if (orderDetailData.getData().getPayway().equals("4")) {
				tv_paytype.setText("钱包支付");
			}else if (orderDetailData.getData().getPayway().equals("5")) {
				tv_paytype.setText("货到线上支付");
			}
			
			// The delivery label is chosen by code "0" to "3". A non-empty logistics name is
			// appended after two spaces, for example code "1" with name "Acme" gives "卖家送货  Acme".
			if (orderDetailData.getData().getDistributionway().equals("0")) {
				String s = orderDetailData.getData().getLogisticsname();
				if (TextUtils.isEmpty(s)) {
					tv_peisongfangshi.setText("物流快递");
				}else {
					tv_peisongfangshi.setText("物流快递"+"  "+orderDetailData.getData().getLogisticsname());
				}
			}else if (orderDetailData.getData().getDistributionway().equals("1")) {
				String s = orderDetailData.getData().getLogisticsname();
				if (TextUtils.isEmpty(s)) {
					tv_peisongfangshi.setText("卖家送货");
				}else {
					tv_peisongfangshi.setText("卖家送货"+"  "+orderDetailData.getData().getLogisticsname());
				}
			}else if (orderDetailData.getData().getDistributionway().equals("2")) {
				String s = orderDetailData.getData().getLogisticsname();
				if (TextUtils.isEmpty(s)) {
					tv_peisongfangshi.setText("买家自提");
				}else {
					tv_peisongfangshi.setText("买家自提"+"  "+orderDetailData.getData().getLogisticsname());
				}
			}else if (orderDetailData.getData().getDistributionway().equals("3")) {
				String s = orderDetailData.getData().getLogisticsname();
				if (TextUtils.isEmpty(s)) {
					tv_peisongfangshi.setText("其他配送");
				}else {
					tv_peisongfangshi.setText("其他配送"+"  "+orderDetailData.getData().getLogisticsname());
				}
			}
			
			// The listener is attached even when the button is hidden. The remaining rebate is
			// r_allMoney minus r_yfMoney, both parsed as doubles and turned into text: "100" and
			// "30" give "70.0", and "100" and "30.5" give "69.5".
			btn_fanlixinagqing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Order_In_DetailActivity.this, FanXianDetailActivity.class);
					String zong = orderDetailData.getData().getR_allMoney();
					String yi = orderDetailData.getData().getR_yfMoney();
					String sheng = ""+ (Double.parseDouble(zong) - Double.parseDouble(yi));
					intent.putExtra("type", "0");
					intent.putExtra("id", orderDetailData.getData().getOrderid());
					intent.putExtra("name", orderDetailData.getData().getNickname());
					intent.putExtra("rmoney", yi);
					intent.putExtra("rymoney", sheng);
					intent.putExtra("ordermoney", orderDetailData.getData().getTotalmoney());
					intent.putExtra("rmb", zong);
					startActivity(intent);
				}
			});
			
			// The clicked position indexes plist directly, so the adapter's row order must match
			// plist.
			lv_product.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(Order_In_DetailActivity.this, ProductDetailActivity.class);
					intent.putExtra("sid", orderDetailData.getData().getShopid());
					intent.putExtra("id", orderDetailData.getData().getPlist().get(arg2).getPid());
					startActivity(intent);
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds one row per plist entry. getItem returns null and getItemId returns 0, so callers
	 * must work from the position.
	 */
	private class ProductAdapter extends BaseAdapter{

		private ImageLoader mImageLoader;
		
		public ProductAdapter() {
			mImageLoader = new ImageLoader(Order_In_DetailActivity.this);
		}
		
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		
		@Override
		public int getCount() {
			// Dereferences orderDetailData, its data and plist; the adapter is only created inside
			// showData, after a successful fetch.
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
			// Reuses a recycled row when one is given, but looks its child views up on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(Order_In_DetailActivity.this).inflate(R.layout.order_product_item, null);
			}
			ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			TextView tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
			TextView tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			Button button = (Button) convertView.findViewById(R.id.btn_pingjia);
			// Product images are built on HttpIp.Ip, while the shop logo uses HttpIp.ImgPath.
			String url = HttpIp.Ip+ orderDetailData.getData().getPlist().get(arg0).getLogo() ;
			mImageLoader.DisplayImage(url, img_head,false);
			
			tv_name.setText(orderDetailData.getData().getPlist().get(arg0).getName());
			tv_price.setText(orderDetailData.getData().getPlist().get(arg0).getPrice());
			// The count appears twice: count 2 gives "X  2" and "已选择2件商品".
			tv_num2.setText("X  "+orderDetailData.getData().getPlist().get(arg0).getCount());
			tv_num1.setText("已选择"+orderDetailData.getData().getPlist().get(arg0).getCount()+"件商品");
			
			tv_price.setTextColor(getResources().getColor(R.color.Red));
			return convertView;
		}
		
	}

	/**
	 * ACTION_DOWN dims the row's background to alpha 100, and ACTION_UP or ACTION_CANCEL restores
	 * it to 255. Each registered view must therefore have a background. Actions run only on
	 * ACTION_UP. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			// Before the fetch has assigned the data, or when it came back without a data object,
			// a release only restores the alpha.
			if (orderDetailData == null || orderDetailData.getData() == null) {
				break;
			}
			switch (view.getId()) {
			case R.id.lay_shop:
				//进店
				Intent intent3 = new Intent(this, ShopActivity.class);
				intent3.putExtra("id", orderDetailData.getData().getShopid());
				startActivity(intent3);
				break;
				
			case R.id.lay_chakanHuiFu:
				Intent intent2 = new Intent(this, FaHuoHuiFuActivity.class);
				intent2.putExtra("type", "read");
				intent2.putExtra("orderId", orderDetailData.getData().getOrderid());
				startActivity(intent2);
				break;
				
			case R.id.lay_pingjia:
				//去评价
				Params.Temp_PingJiaProductList = orderDetailData.getData().getPlist();
				Intent intent = new Intent(Order_In_DetailActivity.this, PingJiaProductListActivity.class);
				intent.putExtra("orderId", orderDetailData.getData().getOrderid());
				startActivity(intent);
				break;
			case R.id.lay_quxiao:
			// Both cancel rows open the same reason dialog for this order.
			case R.id.lay_quxiao2:
				//取消订单
				CanCelOrder(orderDetailData.getData().getOrderid());
				break;
				
			case R.id.lay_tousu:
				//投诉
				Intent intent1 = new Intent(this, PublishedActivity.class);
				// The complaint screen gets its order id and mode (2 for complaint) from Params
				// statics, so they are set before startActivity.
				Params.Temp_PingJiaOrderId = orderDetailData.getData().getOrderid();
				Params.Temp_PingJiOrTouSui = 2;//2投诉
				startActivity(intent1);
				break;
			case R.id.lay_querenshouhuo:
				//确认收货
				QueRenOrder(orderDetailData.getData().getOrderid());
				break;
				
			case R.id.lay_lijizhifu:
				//立即支付
				Intent date2 = new Intent(this, ZhiFuActivity.class);
				date2.putExtra("tag", "Online");
				date2.putExtra("oid", orderDetailData.getData().getOrderid());
				date2.putExtra("pMoney", orderDetailData.getData().getTotalmoney());
				startActivity(date2);
				break;
				
			case R.id.lay_shouhuoandfukuan:
				//收货并付款
				Intent date = new Intent(this, ZhiFuActivity.class);
				date.putExtra("tag", "Online");
				date.putExtra("oid", orderDetailData.getData().getOrderid());
				date.putExtra("pMoney", orderDetailData.getData().getTotalmoney());
				startActivity(date);
				break;
				
			case R.id.lay_shanchu:
				//移除（删除）
				del(orderDetailData.getData().getOrderid());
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
	 * Declared here but assigned in init, before any use.
	 */
	private LinearLayout lay_pingjiaandtousu ,lay_pingjia,lay_tousu;
	
	/**
	 * Shows a dialog with three preset reasons. Tapping one stores it, starts qx and closes the
	 * dialog. Closing the dialog any other way sends nothing.
	 */
	private void CanCelOrder(final String orderId){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.quxiaodingdan_lay_item, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		LinearLayout lay_1 = (LinearLayout)view.findViewById(R.id.lay_1);
		LinearLayout lay_2 = (LinearLayout)view.findViewById(R.id.lay_2);
		LinearLayout lay_3 = (LinearLayout)view.findViewById(R.id.lay_3);
		
		lay_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The yuanyin field is updated and also passed in; qx uses only its parameter.
				yuanyin = "我不想买了";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				yuanyin = "信息填写错误，重新拍";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_3.setOnClickListener(new OnClickListener() {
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
	 * Sends del_CancelOrder with the stored uid, the order id and the chosen reason. handler_c
	 * gets code 0 on msgcode "1", 1 on an empty response, and 2 otherwise.
	 */
	private void qx(final String orderId, final String yuanyin){
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// If no uid was stored, an empty string is sent.
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("cancelreason", yuanyin);
					params.put("action","del_CancelOrder");
					String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_c.sendEmptyMessage(1);
					}else {
						JSONObject job = JSONObject.parseObject(json);
						if (job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							// The order id travels in obj, but handler_c does not read it.
							msg.obj = orderId;
							msg.what = 0;
							handler_c.sendMessage(msg);
						}else {
							handler_c.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
						handler_c.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Holds the last reason chosen in the cancel dialog.
	 */
	String yuanyin = "";
	
	private LinearLayout lay_lijizhifu;
	
	
	/**
	 * Sends mod_ConfirmGoods for this order with the stored uid, using the same code scheme as qx
	 * but reporting to handler_qr.
	 */
	private void QueRenOrder(final String orderId){
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("action","mod_ConfirmGoods");
					String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_qr.sendEmptyMessage(1);
					}else {
						JSONObject job = JSONObject.parseObject(json);
						if (job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_qr.sendMessage(msg);
						}else {
							handler_qr.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
						handler_qr.sendEmptyMessage(2);
				}
				
			};
		}.start();
	}
	
	/**
	 * On success it shows a toast, opens Order_InActivity unless Params.isOrder is true, and
	 * finishes this screen. Failure codes only dismiss pd_c.
	 */
	private Handler handler_qr = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "确认成功");
				if (!Params.isOrder) {
					Intent intent = new Intent(Order_In_DetailActivity.this , Order_InActivity.class);
					startActivity(intent);
				}
				finish();
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends del_Order with role passed as the string "0" and reports to handler_d. On msgcode
	 * other than "1", it forwards the server's msg text.
	 */
	private void del(final String orderId){
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("role", "0");
					params.put("action","del_Order");
					String json = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_d.sendEmptyMessage(1);
					}else {
						JSONObject job = JSONObject.parseObject(json);
						if (job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_d.sendMessage(msg);
						}else {
							Message msg = Message.obtain();
							// Code 2 from this path carries the server's message for handler_d to
							// show. The exception path posts code 2 with no obj.
							msg.obj = job.getString("msg");
							msg.what = 2;
							handler_d.sendMessage(msg);
						}
					}
				} catch (Exception e) {
						handler_d.sendEmptyMessage(2);
				}
				
			};
		}.start();
	}
	
	/**
	 * Same success flow as handler_qr, but code 2 also shows msg.obj as a short toast.
	 */
	private Handler handler_d = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "删除成功");
				if (!Params.isOrder) {
					Intent intent = new Intent(Order_In_DetailActivity.this , Order_InActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case 2:
				ToastUtil.showShort(Order_In_DetailActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Handles cancel results the same way handler_qr does, with its own success text.
	 */
	private Handler handler_c = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "取消成功");
				if (!Params.isOrder) {
					Intent intent = new Intent(Order_In_DetailActivity.this , Order_InActivity.class);
					startActivity(intent);
				}
				finish();
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Hides every row whose visibility depends on status, so each branch in showData starts from
	 * the same state. lay_quxiao2 and the rebate views are not touched here.
	 */
	private void setGone() {
		lay_shanchu.setVisibility(View.GONE);
		
		lay_quxiao.setVisibility(View.GONE);
		lay_quxiaoandlijizhifu.setVisibility(View.GONE);
		lay_shouhuoandfukuan.setVisibility(View.GONE);
		lay_querenshouhuo.setVisibility(View.GONE);
		lay_pingjiaandtousu.setVisibility(View.GONE);
		lay_fahuoshijian.setVisibility(View.GONE);
		lay_wuliudanhao.setVisibility(View.GONE);
		lay_yunfeiTag.setVisibility(View.GONE);
		lay_chakanHuiFu.setVisibility(View.GONE);
	}
}
