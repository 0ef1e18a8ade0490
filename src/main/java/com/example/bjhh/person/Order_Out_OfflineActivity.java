/*
 * Shows the user's offline sales orders as a paged list filtered by a status tab, and lets the
 * user confirm, cancel, delete, pay for or view the rebate of each order. Choosing a tab or
 * resuming the activity bumps loadGen, resets the page counter ye and clears Temp_DataList;
 * getData then fetches a page on a worker thread and posts it to handler_get, which appends it
 * through showData. Scrolling to the last row while idle requests the next page. OrderAdapter
 * picks each row's buttons from the order's status string, and each button runs a background GET
 * whose own Handler updates the list or opens the payment screen.
 */
package com.example.bjhh.person;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.Order_Out_DetailActivity;
import com.example.bjhh.Order_Out_Offline_DetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhiFuActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.MyOrder_offlineM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so that all five status tabs share onCheckedChanged.
 */
public class Order_Out_OfflineActivity extends BaseActivity implements
		OnCheckedChangeListener {

	private RadioButton rb_daiqueding;
	private RadioButton rb_daizhifu;
	private RadioButton rb_daishouhuo;
	private RadioButton rb_yiwancheng;
	private RadioButton rb_yiquxiao;
	/**
	 * Number of the last page requested; 0 means nothing is loaded yet, so the next getData asks
	 * for page 1 behind a blocking progress dialog. getData raises it before sending and
	 * handler_get lowers it again on failure codes 1 and 2, so a retry asks for the same page.
	 */
	private int ye = 0;
	/**
	 * Bumped on every reset. Page responses tagged with an older value are dropped.
	 */
	private int loadGen = 0;
	/** True while a page request has not been answered yet. */
	private boolean loading;
	/**
	 * Sent as the status parameter; getData copies it into a final before starting its thread, so
	 * a tab change during a request does not alter the query already sent.
	 */
	private int state = 1;// 状态 0已取消 1待确定 2待支付 3待收货 4已完成
	/**
	 * Used only for the first page of a load (ye == 0) and dismissed by handler_get.
	 */
	private ProgressDialog pd_get;
	/**
	 * Shared by QueRenOrder, QueRenOrder1 and qx; each call replaces it with a new dialog, and
	 * their handlers dismiss whichever dialog is current.
	 */
	private ProgressDialog pd_c;
	/**
	 * Progress dialog for del, dismissed by handler_d.
	 */
	private ProgressDialog pd_d;
	/**
	 * Empty-state view; showData shows it when Temp_DataList has no rows and hides it otherwise.
	 */
	private LinearLayout tv_nulltxt;
	private PullToRefreshListView lv_order;
	private SharedPreferences sp;
	/**
	 * Created lazily by the first showData, so it is null until a page has been handled; the reset
	 * paths check for null before notifying. The action handlers call it without a check, since
	 * they can only be reached from rows this adapter has bound.
	 */
	private OrderAdapter adapter;

	/**
	 * Rows of every page loaded for the current tab, in arrival order; the backing list of
	 * OrderAdapter. Reset paths clear it, and successful confirm, cancel and delete replies remove
	 * entries from it.
	 */
	private List<MyOrder_offlineM.MyOrderInfo> Temp_DataList = new ArrayList<MyOrder_offlineM.MyOrderInfo>();
	/**
	 * zhifuId, zhifumoney and zhifuren are stored by the confirm-and-pay click before QueRenOrder1
	 * runs, because the worker thread only hands back the order id and handler_qrzhifu needs all
	 * three for the payment screen. A later click overwrites them.
	 */
	private String zhifuId;
	private String zhifumoney;
	private String zhifuren;

	/**
	 * Most recent successfully parsed page; null after a reset or a failed reply, in which case
	 * showData appends nothing.
	 */
	private MyOrder_offlineM myOrderData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__out_offline);

		// The "info" preferences supply the uid sent with every request here; a missing uid is
		// sent as an empty string.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// Global flag that stays true while this activity exists; onDestroy sets it back to false.
		Params.isOrder = true;

		changTitle("线下销售订单");

		// No data is requested here: onResume always follows onCreate and performs the first load.
		init();
	}

	private void init() {
		tv_nulltxt = (LinearLayout)findViewById(R.id.tv_nulltxt);
		rb_daiqueding = (RadioButton) findViewById(R.id.rb_daiqueding);
		rb_daizhifu = (RadioButton) findViewById(R.id.rb_daizhifu);
		rb_daishouhuo = (RadioButton) findViewById(R.id.rb_daishouhuo);
		rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
		rb_yiquxiao = (RadioButton) findViewById(R.id.rb_yiquxiao);
		rb_daiqueding.setOnCheckedChangeListener(this);
		rb_daizhifu.setOnCheckedChangeListener(this);
		rb_daishouhuo.setOnCheckedChangeListener(this);
		rb_yiwancheng.setOnCheckedChangeListener(this);
		rb_yiquxiao.setOnCheckedChangeListener(this);

		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Pull gestures are disabled; paging is driven only by the scroll listener below.
		lv_order.setMode(Mode.DISABLED);
		lv_order.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;

				case OnScrollListener.SCROLL_STATE_IDLE:
					// 滑到底部时加载下一页
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
						// The loading flag stops a second page request while one is still
						// unanswered, even if the list settles at the bottom again.
						getData();
					}
					break;

				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});
	}

	private void getData() {
		// Only the first page blocks the screen with a dialog; later pages show mBottomDialog from
		// BaseActivity at the bottom of the list.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_order, Gravity.BOTTOM, 0, 0);
		}
		// The increment happens on the main thread before the request; handler_get gives it
		// back when the request fails.
		ye = ye + 1;
		// The thread works on snapshots: index is the page just reserved, status the tab at call
		// time, gen the current load generation. Example: after a reset ye goes 0→1, so index is
		// 1; the next scroll sends 2.
		final int index = ye;
		final int status = state;
		final int gen = loadGen;
		// Cleared only by handler_get when it accepts a reply whose generation matches.
		loading = true;
		new Thread() {
			public void run() {
				try {
					String path = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("index", index);
					params.put("uid", sp.getString("uid", ""));
					// Every request in this file sends role "1".
					params.put("role", "1");
					params.put("status", status);
					params.put("action", "get_UnderOrder");

					// Reply codes posted to handler_get: empty body gives 1; msgcode "1" gives 0
					// with the parsed page; any other msgcode, a parse failure or any exception
					// gives 2. arg1 always carries the generation.
					String jsonStr = NetUtils.sendByGet(path, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						MyOrder_offlineM data = gson.fromJson(jsonStr,
								MyOrder_offlineM.class);
						if (data.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, data).sendToTarget();
						} else {
							handler_get.obtainMessage(2, gen, 0).sendToTarget();
						}
					}
				} catch (Exception e) {
				    handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread during field initialisation, so its messages run on the main
	 * thread, where ye, loading and Temp_DataList are safe to touch.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// Replies from an older generation are dropped without touching ye, loading or the
			// list. Example: a page request goes out with gen 3, the user switches tabs so loadGen
			// becomes 4; the reply tagged 3 is ignored and the old tab's rows never reach the new
			// list.
			if (msg.arg1 != loadGen) {
				return;
			}
			loading = false;
			// pd_get is non-null here because any accepted reply follows a getData whose first
			// call after a reset (ye == 0) created it.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_order.onRefreshComplete();
			switch (msg.what) {
			case 0:
				myOrderData = (MyOrder_offlineM) msg.obj;
				showData();
				break;
			// Empty reply: the page number is given back so the next scroll retries the same page.
			case 1:
				ye--;
				break;
			// Failed reply: the page is given back, the bottom text changes to the no-more-data
			// message, and showData runs with no page only to update the empty-state view. That
			// text stays until the next tab change sets it again.
			case 2:
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				myOrderData = null;
				showData();
				break;
			}
			mBottomDialog.dismiss(500);
		}
	};

	private void showData() {
		try {
			if (myOrderData != null) {
				// Appends rather than replaces, so pages accumulate until a reset clears the list.
				Temp_DataList.addAll(myOrderData.getData());
			}
			if(Temp_DataList.size()>0){
				tv_nulltxt.setVisibility(View.GONE);
			}else{
				tv_nulltxt.setVisibility(View.VISIBLE);
			}
			// The adapter reads Temp_DataList directly, so creating it once and notifying
			// afterwards is enough to show new rows.
			if (adapter == null) {
				adapter = new OrderAdapter();
				lv_order.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv_order.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(Order_Out_OfflineActivity.this,
							Order_Out_DetailActivity.class);

					startActivity(intent);

				}
			});
		} catch (Exception ex) {

		}
	}

	/**
	 * Called for the tab losing its check as well as the one gaining it; the ischeck guard makes
	 * only the newly checked tab reload.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			mBottomDialog.setText("加载数据中...");
			// All tabs go black first, then the chosen tab turns blue, so exactly one tab is
			// highlighted.
			setBlack();
			switch (view.getId()) {
			case R.id.rb_daizhifu:
				state = 2;
				rb_daizhifu.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_daishouhuo:
				state = 3;
				rb_daishouhuo.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_daiqueding:
				state = 1;
				rb_daiqueding.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_yiwancheng:
				state = 4;
				rb_yiwancheng.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_yiquxiao:
				state = 0;
				rb_yiquxiao.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			}
			// Bumping loadGen before resetting ye makes any reply still in flight stale. Clearing
			// and notifying before fetching removes the old tab's rows at once instead of leaving
			// them until the new page arrives.
			loadGen++;
			ye = 0;
			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			myOrderData = null;
			// Example: choosing the tab with state 2 sends status 2 and index 1.
			getData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadGen++;
		ye = 0;
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		myOrderData = null;
		getData();
	}

	private void setBlack() {
		rb_daiqueding.setTextColor(Color.BLACK);
		rb_daizhifu.setTextColor(Color.BLACK);
		rb_daishouhuo.setTextColor(Color.BLACK);
		rb_yiwancheng.setTextColor(Color.BLACK);
		rb_yiquxiao.setTextColor(Color.BLACK);
	}

	/**
	 * Binds one order per row from Temp_DataList. getItem returns null and getItemId 0, so every
	 * click handler indexes Temp_DataList by position directly.
	 */
	private class OrderAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public OrderAdapter() {
			// One ImageLoader per adapter, used for the shop logos.
			mImageLoader = new ImageLoader(Order_Out_OfflineActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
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
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// Rows are recycled, so every text, visibility and listener below must be set on each
			// bind or it keeps the previous order's value.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Order_Out_OfflineActivity.this).inflate(
						R.layout.order_offline_item, null);
			}
			MyListView lv_product = (MyListView) convertView
					.findViewById(R.id.lv_product);
			// A fresh ProductAdapter is built on every bind for this order's goods list.
			lv_product.setAdapter(new ProductAdapter(Temp_DataList.get(arg0)
					.getgList()));

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			TextView tv_pRole = (TextView) convertView
					.findViewById(R.id.tv_pRole);
			TextView tv_shifu = (TextView) convertView
					.findViewById(R.id.tv_shifu);
			TextView tv_aRole = (TextView) convertView
					.findViewById(R.id.tv_aRole);
			TextView zuigaofanli = (TextView) convertView
					.findViewById(R.id.zuigaofanli);
			String pRole = Temp_DataList.get(arg0).getpRole();
			String aRole = Temp_DataList.get(arg0).getaRole();
			String isR = Temp_DataList.get(arg0).getIsR();
			// 0买家付全款 1买家付10%手续费 2卖家付10%手续费
			if (pRole.equals("0")) {
				tv_pRole.setText("买家付全款");
			} else if (pRole.equals("1")) {
				tv_pRole.setText("买家付10%手续费");
			} else if (pRole.equals("2")) {
				tv_pRole.setText("卖家付10%手续费");
			}
			if (aRole.equals("0")) {
				tv_aRole.setText("返买家");
			} else if (aRole.equals("1")) {
				tv_aRole.setText("返卖家");
			}
			LinearLayout lay_isR = (LinearLayout) convertView
					.findViewById(R.id.lay_isR);
			if (isR.equals("0")) {
				lay_isR.setVisibility(View.GONE);
			} else if (isR.equals("1")) {
				lay_isR.setVisibility(View.VISIBLE);
			}

			LinearLayout lay_fanxian = (LinearLayout) convertView
					.findViewById(R.id.lay_fanxian);

			TextView tv_fanxian = (TextView) convertView
					.findViewById(R.id.tv_fanxian);
			// The rebate layout and text start hidden on every row; the status blocks below only
			// hide lay_fanxian again.
			lay_fanxian.setVisibility(View.GONE);
			tv_fanxian.setVisibility(View.GONE);
			tv_name.setText(Temp_DataList.get(arg0).getsName());
			// The logo URL is HttpIp.Ip followed directly by the order's sLogo value.
			String url = new StringBuilder(String.valueOf(HttpIp.Ip))
					.append(Temp_DataList.get(arg0).getsLogo()).toString();
			mImageLoader.DisplayImage(url, img_head, false);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			TextView tv_monry = (TextView) convertView
					.findViewById(R.id.tv_monry);
			// Example: an order with 3 goods entries shows "共3件商品". pMoney is shown twice, with a
			// prefix in tv_monry and bare in tv_shifu.
			tv_num.setText(new StringBuilder("共")
					.append(Temp_DataList.get(arg0).getgList().size())
					.append("件商品").toString());
			tv_monry.setText(new StringBuilder("实付：￥")
					.append(Temp_DataList.get(arg0).getpMoney()).toString());
			tv_shifu.setText(new StringBuilder().append(
					Temp_DataList.get(arg0).getpMoney()).toString());
			zuigaofanli.setText(new StringBuilder().append(
					Temp_DataList.get(arg0).getrMoney()).toString());

			Button btn_cancel = (Button) convertView
					.findViewById(R.id.btn_cancel);
			Button btn_shouhuo = (Button) convertView
					.findViewById(R.id.btn_shouhuoandzhifu);
			Button btn_wuliu = (Button) convertView
					.findViewById(R.id.btn_wuliu);

			Button btn_querenandzhifu = (Button) convertView
					.findViewById(R.id.btn_querenandzhifu);
			Button btn_queren = (Button) convertView
					.findViewById(R.id.btn_queren);

			Button btn_shanchu = (Button) convertView
					.findViewById(R.id.btn_shanchu);
			Button btn_fanxian = (Button) convertView
					.findViewById(R.id.btn_fanxian);
			// 代付完全款
			Button btn_daimaijiashouhuo = (Button) convertView
					.findViewById(R.id.btn_daimaijiashouhuo);
			// 代付部分款
			Button btn_daimaijiafukuan = (Button) convertView
					.findViewById(R.id.btn_daimiajiafukuan);
			// 立即付款
			Button btn_lijizhifu = (Button) convertView
					.findViewById(R.id.btn_lijizhifu);
			// 代付尾款收货
			Button btn_daimaijiashouhuobingfukuan = (Button) convertView
					.findViewById(R.id.btn_daimaijiashouhuobingzhifu);
			// 0已取消 1待确认 2待付款 3、4待收货 5已完成 6已退货
			if (Temp_DataList.get(arg0).getStatus().equals("0")) {
				// Each status is checked by its own if; each block first hides the action buttons,
				// then shows the ones that status allows. Cancelled rows offer only delete.
				tv_state.setText("已取消");
				lay_fanxian.setVisibility(View.GONE);
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款
				btn_shanchu.setVisibility(View.GONE);
				lay_fanxian.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);// 查看返现按钮
				btn_daimaijiashouhuo.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.VISIBLE);// 删除按钮
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}
			if (Temp_DataList.get(arg0).getStatus().equals("1")) {
				tv_state.setText("待确认");
				lay_fanxian.setVisibility(View.GONE);
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款

				btn_queren.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);// 查看返现按钮
				btn_daimaijiashouhuo.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				// A pending order gets action buttons according to dRole: with dRole "0", pRole
				// "0" or "1" shows cancel and confirm, any other pRole shows cancel and
				// confirm-and-pay; any other dRole shows only cancel.
				if (Temp_DataList.get(arg0).getdRole().equals("0")) {
					//0买家付全款 1买家付10%手续费 2卖家付10%手续费
					if (Temp_DataList.get(arg0).getpRole().equals("0")||Temp_DataList.get(arg0).getpRole().equals("1")) {
						btn_cancel.setVisibility(View.VISIBLE);// 取消订单
						btn_queren.setVisibility(View.VISIBLE);// 确认订单
					} else {
						btn_cancel.setVisibility(View.VISIBLE);// 取消订单
						btn_querenandzhifu.setVisibility(View.VISIBLE);// 确认并支付
					}
				}else{
					btn_cancel.setVisibility(View.VISIBLE);// 取消订单
				}
				
				
				tv_state
						.setTextColor(getResources().getColor(R.color.Red));
			}
			if (Temp_DataList.get(arg0).getStatus().equals("2")) {
				tv_state.setText("待付款");

				lay_fanxian.setVisibility(View.GONE);
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_daimaijiashouhuo.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);
				tv_state.setTextColor(getResources()
						.getColor(R.color.Red));
				// Awaiting payment: pRole "0" or "1" shows cancel with btn_daimaijiafukuan, any
				// other pRole shows cancel with pay-now.
				if (Temp_DataList.get(arg0).getpRole().equals("0")||Temp_DataList.get(arg0).getpRole().equals("1")) {
					btn_cancel.setVisibility(View.VISIBLE);
					btn_daimaijiafukuan.setVisibility(View.VISIBLE);
				} else {
					btn_cancel.setVisibility(View.VISIBLE);
					btn_lijizhifu.setVisibility(View.VISIBLE);
				}
			}
			if (Temp_DataList.get(arg0).getStatus().equals("3")) {
				tv_state.setText("待收货");

				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				lay_fanxian.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);// 查看返现按钮
				tv_state.setTextColor(getResources()
						.getColor(R.color.Red));
				// Status 3 leaves only the tail-payment-and-receive button shown among those this
				// block sets.
				btn_daimaijiashouhuobingfukuan.setVisibility(View.VISIBLE);
			}
			if (Temp_DataList.get(arg0).getStatus().equals("4")) {
				tv_state.setText("待收货");
				lay_fanxian.setVisibility(View.GONE);
				btn_daimaijiashouhuo.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.GONE);
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款
				btn_wuliu.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);// 查看返现按钮
				btn_daimaijiashouhuo.setVisibility(View.GONE);
				tv_state.setTextColor(getResources()
						.getColor(R.color.Red));
			}
			if (Temp_DataList.get(arg0).getStatus().equals("5")) {
				tv_state.setText("已完成");
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款
				btn_cancel.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				btn_shanchu.setVisibility(View.GONE);
				btn_daimaijiashouhuo.setVisibility(View.GONE);

				// Completed rows offer delete and the rebate view.
				btn_shanchu.setVisibility(View.VISIBLE);
				btn_fanxian.setVisibility(View.VISIBLE);// 已完成的查看返现按钮
				tv_state.setTextColor(getResources()
						.getColor(R.color.Red));
			}
			if (Temp_DataList.get(arg0).getStatus().equals("6")) {
				tv_state.setText("已退货");
				lay_fanxian.setVisibility(View.GONE);
				btn_daimaijiafukuan.setVisibility(View.GONE);// 代付款
				btn_lijizhifu.setVisibility(View.GONE);// 立即付款
				btn_daimaijiashouhuobingfukuan.setVisibility(View.GONE);// 代付尾款收货并补款
				btn_cancel.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_wuliu.setVisibility(View.GONE);
				btn_queren.setVisibility(View.GONE);
				btn_daimaijiashouhuo.setVisibility(View.GONE);
				btn_fanxian.setVisibility(View.GONE);
				btn_querenandzhifu.setVisibility(View.GONE);
				tv_state.setTextColor(getResources().getColor(
						R.color.Gray));
				// Returned rows offer only delete.
				btn_shanchu.setVisibility(View.VISIBLE);
			}
			btn_fanxian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Order_Out_OfflineActivity.this,
							FanXianDetailActivity.class);
					String zong = Temp_DataList.get(arg0).getrMoney();
					String yi = Temp_DataList.get(arg0).getArMoney();
					// Remaining rebate is total minus already paid, parsed as doubles and
					// concatenated as text. Example: rMoney "10" and arMoney "2.5" give "7.5";
					// "10" and "3" give "7.0". A value that is not a number throws
					// NumberFormatException in the click.
					String sheng = "" + (Double.parseDouble(zong) - Double.parseDouble(yi));
					intent.putExtra("type", "1");
					intent.putExtra("id", Temp_DataList.get(arg0).getOid());
					intent.putExtra("name",
							Temp_DataList.get(arg0).getsName());
					intent.putExtra("rmoney", yi);
					intent.putExtra("rymoney",sheng);
					intent.putExtra("ordermoney", Temp_DataList.get(arg0).getpMoney());
					intent.putExtra("rmb", zong);
					startActivity(intent);
				}
			});
			btn_wuliu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logistics view only shows a toast.
					ToastUtil.showShort(
							Order_Out_OfflineActivity.this, "物流查看暂不支持");
				}
			});
			// 确认订单
			btn_queren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The confirm request runs only after the user accepts the dialog; arg0 is the
					// final row position captured when this row was bound.
					Builder builder = new AlertDialog.Builder(
							Order_Out_OfflineActivity.this);
					builder.setMessage("确认订单？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									QueRenOrder(Temp_DataList.get(arg0)
											.getOid());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}

			});
			// 确认订单并支付
			btn_querenandzhifu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The payment screen is not opened here: QueRenOrder1 first confirms the
					// order, and handler_qrzhifu opens payment only if that succeeds.
					zhifuId = Temp_DataList.get(arg0).getOid();
					zhifumoney = Temp_DataList.get(arg0).getpMoney();
					zhifuren = Temp_DataList.get(arg0).getpRole();

					QueRenOrder1(Temp_DataList.get(arg0).getOid());
				}
			});
			// 立即支付
			btn_lijizhifu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens payment directly with the same extras that handler_qrzhifu sends after
					// confirm-and-pay.
					Intent intent = new Intent(
							Order_Out_OfflineActivity.this,
							ZhiFuActivity.class);
					intent.putExtra("tag", "Offline");
					intent.putExtra("oid", Temp_DataList.get(arg0).getOid());
					intent.putExtra("pMoney", Temp_DataList.get(arg0)
							.getpMoney());
					intent.putExtra("pRole", Temp_DataList.get(arg0)
							.getpRole());
					startActivity(intent);
				}
			});
			// 取消订单
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Builder builder = new AlertDialog.Builder(
							Order_Out_OfflineActivity.this);
					builder.setMessage("是否取消订单");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Runs qx only after the user accepts the dialog.
									qx(Temp_DataList.get(arg0).getOid());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			// 删除订单
			btn_shanchu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Builder builder = new AlertDialog.Builder(
							Order_Out_OfflineActivity.this);
					builder.setMessage("是否删除订单");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Runs del only after the user accepts the dialog.
									del(Temp_DataList.get(arg0).getOid());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			lv_product.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> view, View arg1,
						int arg2, long arg3) {
					// Tapping a goods line inside the nested list opens the same order detail as
					// tapping the row.
					Intent intent = new Intent(
							Order_Out_OfflineActivity.this,
							Order_Out_Offline_DetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(arg0).getOid());
					startActivity(intent);
				}
			});
			// This is reassigned on every bind and replaces the listener from showData; it opens
			// the tapped row's order (the list's header views come first).
			lv_order.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> view, View arg1,
						int arg2, long arg3) {
					// 进入详情页
					Intent intent = new Intent(
							Order_Out_OfflineActivity.this,
							Order_Out_Offline_DetailActivity.class);
					// The list's position counts header views first. Example: with one header,
					// tapping position 1 opens Temp_DataList index 0.
					intent.putExtra("id", Temp_DataList.get(arg2 - lv_order.getRefreshableView().getHeaderViewsCount()).getOid());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Binds one goods line of an order; the list comes from the order row and is not copied.
	 */
	private class ProductAdapter extends BaseAdapter {
		private List<MyOrder_offlineM.ProductInfo> list_product;
		private ImageLoader mImageLoader;

		public ProductAdapter(List<MyOrder_offlineM.ProductInfo> list_product) {
			mImageLoader = new ImageLoader(Order_Out_OfflineActivity.this);
			this.list_product = list_product;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return list_product.size();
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
		public View getView(int postion, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Order_Out_OfflineActivity.this).inflate(
						R.layout.buyorder_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			tv_name.setText(list_product.get(postion).getgName());
			// Example: gOPrice 25 and gNum 2 show "￥25" and "X2".
			tv_price.setText("￥" + list_product.get(postion).getgOPrice());
			tv_num.setText("X" + list_product.get(postion).getgNum());
			return convertView;
		}
	}

	/**
	 * Sends con_Order for one order. Success posts what 0 with the order id in obj; an empty body
	 * posts 1; a msgcode other than "1", a missing msgcode or any exception posts 2.
	 */
	private void QueRenOrder(final String orderId) {
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("确认中...");
		pd_c.show();
		new Thread() {
			public void run() {
				try {
					String path = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("uid", sp.getString("uid", ""));
					params.put("oid", orderId);
					params.put("action", "con_Order");
					params.put("role", "1");

					String jsonStr = NetUtils.sendByGet(path, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject jsonObject = JSONObject
								.parseObject(jsonStr);
						if (jsonObject.getString("msgcode").equals("1")) {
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

	private Handler handler_qr = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every reply, so the confirm dialog always closes; codes 1 and 2 do nothing
			// else and show no message.
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A confirmed order leaves the pending tab, so entries whose oid equals the
				// confirmed id are removed from the local list instead of reloading.
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOid()
							.equals((String) msg.obj)) {
						Temp_DataList.remove(i);
					}
				}
				Toast.makeText(getBaseContext(), "确认订单成功！", Toast.LENGTH_SHORT)
						.show();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	/**
	 * Sends the same con_Order request as QueRenOrder but reports to handler_qrzhifu, which leads
	 * to payment instead of removing the row.
	 */
	private void QueRenOrder1(final String orderId) {
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("确认中...");
		pd_c.show();
		new Thread() {
			public void run() {
				try {
					String path = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("uid", sp.getString("uid", ""));
					params.put("oid", orderId);
					params.put("action", "con_Order");
					params.put("role", "1");

					String jsonStr = NetUtils.sendByGet(path, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qrzhifu.sendEmptyMessage(1);
					} else {
						JSONObject jsonObject = JSONObject
								.parseObject(jsonStr);
						if (jsonObject.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_qrzhifu.sendMessage(msg);
						} else {
							handler_qrzhifu.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_qrzhifu.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private Handler handler_qrzhifu = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			// Opens payment with the values stored by the confirm-and-pay click. The row is not
			// removed here; onResume reloads the tab when the user returns.
			case 0:
				// 跳转到支付页面
				Intent intent = new Intent(Order_Out_OfflineActivity.this,
						ZhiFuActivity.class);
				intent.putExtra("tag", "Offline");
				intent.putExtra("oid", zhifuId);
				intent.putExtra("pMoney", zhifumoney);
				intent.putExtra("pRole", zhifuren);
				startActivity(intent);
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	/**
	 * Sends cancle_UOrder for one order, with the same reply codes as QueRenOrder, reported to
	 * handler_c.
	 */
	private void qx(final String orderId) {
		pd_c = new ProgressDialog(this);
		pd_c.setMessage("正在取消...");
		pd_c.show();
		new Thread() {
			public void run() {
				try {
					String path = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("uid", sp.getString("uid", ""));
					params.put("oid", orderId);
					params.put("action", "cancle_UOrder");
					params.put("role", "1");

					String jsonStr = NetUtils.sendByGet(path, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_c.sendEmptyMessage(1);
					} else {
						JSONObject jsonObject = JSONObject
								.parseObject(jsonStr);
						if (jsonObject.getString("msgcode").equals("1")) {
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

	private Handler handler_c = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A cancelled order no longer belongs to the tab it was shown in, so it is removed
				// from the local list.
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOid()
							.equals((String) msg.obj)) {
						Temp_DataList.remove(i);
					}
				}
				Toast.makeText(getBaseContext(), "取消订单成功！", Toast.LENGTH_SHORT)
						.show();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	/**
	 * Sends del_UOrder for one order, with the same reply codes as QueRenOrder, reported to
	 * handler_d; it uses pd_d rather than pd_c.
	 */
	private void del(final String orderId) {
		pd_d = new ProgressDialog(this);
		pd_d.setMessage("正在删除");
		pd_d.show();
		new Thread() {
			public void run() {
				try {
					String path = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("uid", sp.getString("uid", ""));
					params.put("oid", orderId);
					params.put("role", "1");
					params.put("action", "del_UOrder");

					String jsonStr = NetUtils.sendByGet(path, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_d.sendEmptyMessage(1);
					} else {
						JSONObject jsonObject = JSONObject
								.parseObject(jsonStr);
						if (jsonObject.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_d.sendMessage(msg);
						} else {
							handler_d.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_d.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private Handler handler_d = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_d.isShowing()) {
				pd_d.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Deleted orders are removed locally by oid; failure codes only close the dialog.
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOid()
							.equals((String) msg.obj)) {
						Temp_DataList.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
				ToastUtil.showShort(Order_Out_OfflineActivity.this, "删除订单成功！");
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global flag that onCreate set.
		Params.isOrder = false;
	}
}
