/*
 * Shows the signed-in user's orders as a paged list, filtered by a row of radio buttons, and lets
 * each order row start a cancel, confirm-receipt, delete, pay, review or detail action. getData
 * requests one page on a background thread and posts the reply to handler_get, which appends it to
 * Temp_DataList through showData. OrderAdapter draws Temp_DataList and gives each row a
 * ProductAdapter for that order's products. The page counter ye and the load counter loadId are
 * shared by the scroll listener, the filter buttons, onResume and the delete handler, and each of
 * these resets ye to 0 and clears the rows before asking for page 1 again. The cancel, confirm and
 * delete requests each run on their own thread and change or reload the rows from a handler on the
 * main thread.
 */
package com.example.bjhh.person;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.Order_In_DetailActivity;
import com.example.bjhh.PingJiaProductListActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhiFuActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.MyOrderM;
import com.selnolin.domain.OrderDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the checked-change listener for the five filter buttons, so a single callback
 * drives every change of filter.
 */
public class Order_InActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private PullToRefreshListView lv_order;
	/**
	 * Sent to the server as the "state" parameter; null or empty means getData sends no filter at
	 * all.
	 */
	private String state;
	private LinearLayout tv_nulltxt;
	private RadioButton rb_all;
	private RadioButton rb_daizhifu;
	private RadioButton rb_daifahuo;
	private RadioButton rb_daishouhuo;
	private RadioButton rb_daipingjia;
	/**
	 * A new dialog is built for each first-page load, so only the newest one is dismissed by the
	 * handler.
	 */
	private ProgressDialog pd_get;
	/**
	 * Holds the "uid" entry that every request in this class sends as "id".
	 */
	private SharedPreferences sp;
	/**
	 * Holds the last reply handled for the current load; a failed load leaves it null because its
	 * message carries no object.
	 */
	private MyOrderM myOrderData;
	/**
	 * Built while the activity is constructed, so it delivers on the main thread. msg.what is 0
	 * for success, 1 for an empty reply and 2 for a server refusal or any exception; arg1 carries
	 * the load id.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Replies from a superseded load are dropped before any state changes. Example: page 1
			// of the unfiltered list is in flight with id 1 when a filter is tapped; the new
			// request gets id 2, so the reply tagged 1 returns here and its orders never mix into
			// the filtered rows.
			if (msg.arg1 != loadId) {
				return;
			}
			loading = false;
			// Assigned before the switch, so a case-1 or exception reply sets this to null and
			// showData then appends nothing.
			myOrderData = (MyOrderM) msg.obj;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_order.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			// A failed page gives its number back, so the next scroll asks for it again.
			case 1:
				ye--;
				break;
			// The "no more data" text is set before showData. That call appends whatever the reply
			// carried, which is nothing when the request or the parse failed.
			case 2:
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;

			default:
				break;
			}
			// Runs for every handled reply whatever its outcome, including first-page loads, which
			// show pd_get rather than this dialog.
			mBottomDialog.dismiss(500);
		}
	};
	private OrderAdapter adapter;
	/**
	 * Number of the last page requested; 0 means nothing has been requested since the last reset.
	 * getData raises it before sending, so the first request asks for page 1.
	 */
	private int ye = 0;
	/** Identifies the newest load; replies from older loads are ignored. */
	private int loadId = 0;
	/**
	 * Set by getData and cleared only by the handler for the newest load; it blocks further pages
	 * but not a reload of page 1.
	 */
	private boolean loading = false;

	/**
	 * All rows on screen, as the pages received so far joined in order. The adapter reads it
	 * directly, and the cancel, confirm and delete handlers change it in place.
	 */
	private List<MyOrderM.MyOrderInfo> Temp_DataList = new ArrayList<MyOrderM.MyOrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__in);
		changTitle("买到的宝贝");
		// Stays true until onDestroy sets it back to false.
		Params.isOrder = true;
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
	}

	private void init() {
		tv_nulltxt = (LinearLayout) findViewById(R.id.tv_nulltxt);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_daizhifu = (RadioButton) findViewById(R.id.rb_daizhifu);
		rb_daifahuo = (RadioButton) findViewById(R.id.rb_daifahuo);
		rb_daishouhuo = (RadioButton) findViewById(R.id.rb_daishouhuo);
		rb_daipingjia = (RadioButton) findViewById(R.id.rb_daipingjia);
		rb_all.setOnCheckedChangeListener(this);
		rb_daizhifu.setOnCheckedChangeListener(this);
		rb_daifahuo.setOnCheckedChangeListener(this);
		rb_daishouhuo.setOnCheckedChangeListener(this);
		rb_daipingjia.setOnCheckedChangeListener(this);
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Pull gestures are off, so the scroll listener below is the only source of extra pages.
		lv_order.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case SCROLL_STATE_FLING:

					break;
				case SCROLL_STATE_IDLE:
					// load the next page once the list stops at its last item
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// getData itself ignores this call while a later page is still loading.
						getData();
					}

					break;
				case SCROLL_STATE_TOUCH_SCROLL:

					break;

				default:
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

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, so orders changed by the pay, detail or
		// review screens show fresh. Notifying before the reload empties the list view at once
		// rather than leaving old rows up until the reply arrives.
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ye = 0;
		getData();
	}

	private ProgressDialog pd_c;
	private ProgressDialog pd_d;

	/**
	 * Requests page ye + 1 for the current filter. It must run on the main thread, because it
	 * shows dialogs and reads and writes ye, loadId and loading without locks; the thread it
	 * starts only builds the request and posts one message.
	 */
	private void getData() {
		// Extra pages are skipped while any load runs, but a page-1 load always goes through. Its
		// new loadId makes the older reply be ignored. Example: page 3 is loading and the user
		// changes filter, so ye is 0 here, the request is sent, and loadId moves from 3 to 4.
		if (ye != 0 && loading) {
			return;
		}
		loading = true;
		// The first page blocks the screen with a modal dialog. Later pages show only the bottom
		// dialog over the list, so scrolling stays usable.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_order, Gravity.BOTTOM, 0, 0);
		}

		// Copied into finals before the thread starts, so later changes to ye or loadId cannot
		// alter this request. Example: ye 0 gives page 1 and ye 1 gives page 2.
		final int page = ++ye;
		final int id = ++loadId;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", page);
					// A missing uid is sent as an empty string.
					params.put("id", sp.getString("uid", ""));
					params.put("type", "0");
					// The "all" filter stores an empty string, so no state parameter is added and
					// the server gets no filter.
					if (!TextUtils.isEmpty(state)) {
						params.put("state", state);
					}
					params.put("action", "get_MyOrdersNew");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty reply becomes what 1, whose handler gives the page number back.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, id, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						MyOrderM data = gson.fromJson(jsonStr, MyOrderM.class);
						// Only msgcode "1" counts as success. Any other code still passes the
						// parsed data, so showData appends whatever list it carries. A null
						// msgcode throws here and ends in the catch below.
						if (data.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, id, 0, data).sendToTarget();
						} else {
							handler_get.obtainMessage(2, id, 0, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Network, parse and null errors all land here. The message has no object, so
					// the handler stores null and appends nothing.
					handler_get.obtainMessage(2, id, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Appends the stored reply to the rows, switches the empty-list placeholder, and refreshes the
	 * list. An exception in any step is caught and ignored.
	 */
	private void showData() {
		try {
			// Appends the last parsed page. A missing page or data list appends nothing.
			if (myOrderData != null && myOrderData.getData() != null) {
				Temp_DataList.addAll(myOrderData.getData());
			}
			// Tested after the append, so a failed first page leaves the placeholder visible.
			if (Temp_DataList.size() > 0) {
				tv_nulltxt.setVisibility(View.GONE);
			} else {
				tv_nulltxt.setVisibility(View.VISIBLE);
			}
			// The adapter is created when the first reply is shown, and later replies only notify
			// it. Code that calls adapter.notifyDataSetChanged must therefore run only after at
			// least one page has been shown.
			if (adapter == null) {
				adapter = new OrderAdapter();
				lv_order.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Called for the button being unchecked as well as the one being checked, so only the checked
	 * call does any work. The filters map to state "" for all, then "0", "1", "2" and "4".
	 * Example: checking rb_daifahuo sets state "1", clears the rows, and requests page 1 with
	 * state=1.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {

			// Resets the bottom dialog text, because an earlier case-2 reply may have replaced it
			// with the end-of-list text.
			mBottomDialog.setText("加载数据中...");
			// All five labels go black first, so only the newly chosen one is highlighted.
			setBlack();
			switch (view.getId()) {
			case R.id.rb_all:
				state = "";
				rb_all.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_daizhifu:
				state = "0";
				rb_daizhifu.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_daifahuo:
				state = "1";
				rb_daifahuo
						.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_daishouhuo:
				state = "2";
				rb_daishouhuo.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;
			case R.id.rb_daipingjia:
				state = "4";
				rb_daipingjia.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			default:
				break;
			}
			ye = 0;
			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		}
	}

	private void setBlack() {
		rb_all.setTextColor(Color.BLACK);
		rb_daifahuo.setTextColor(Color.BLACK);
		rb_daishouhuo.setTextColor(Color.BLACK);
		rb_daipingjia.setTextColor(Color.BLACK);
		rb_daizhifu.setTextColor(Color.BLACK);
	}

	/**
	 * One row per order in Temp_DataList. getItem returns null and getItemId returns 0, so click
	 * handlers must index Temp_DataList themselves.
	 */
	private class OrderAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public OrderAdapter() {
			// The loader is built once per adapter and reused for every row image.
			mImageLoader = new ImageLoader(Order_InActivity.this);
		}

		public ImageLoader getImageLoader() {
			return this.mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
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
			// Rows are reused, so each visibility and text below must be set again on every call,
			// or a reused view keeps what the previous order showed.
			if (convertView == null) {
				convertView = LayoutInflater.from(Order_InActivity.this)
						.inflate(R.layout.order_item, null);
			}
			MyListView lv_product = (MyListView) convertView
					.findViewById(R.id.lv_product);
			// A fresh product adapter is built on each bind from that order's plist.
			lv_product.setAdapter(new ProductAdapter(Temp_DataList.get(
					position).getPlist()));
			lay_isR = (LinearLayout) convertView.findViewById(R.id.lay_isR);
			// "0" hides the rebate block and "1" shows it with both amounts; any other value
			// leaves it as it was.
			String isR = Temp_DataList.get(position).getIsROrder();
			if (isR.equals("0")) {
				lay_isR.setVisibility(View.GONE);
			} else if (isR.equals("1")) {
				lay_isR.setVisibility(View.VISIBLE);
				TextView tv_zuigaofanli = (TextView) convertView
						.findViewById(R.id.tv_zuigaofanli);
				TextView tv_yifanli = (TextView) convertView
						.findViewById(R.id.tv_yifanli);
				tv_zuigaofanli.setText(Temp_DataList.get(position)
						.getR_allMoney() + "元");
				tv_yifanli.setText(Temp_DataList.get(position).getR_yfMoney()
						+ "元");
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			tv_name.setText(Temp_DataList.get(position).getName());
			// The image URL is HttpIp.Ip with the order's logo path appended.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			TextView tv_monry = (TextView) convertView
					.findViewById(R.id.tv_monry);
			tv_num.setText("共" + Temp_DataList.get(position).getTotalnum()
					+ "件商品");
			tv_monry.setText("实付：￥"
					+ Temp_DataList.get(position).getTotalmoney());
			// Points the shared button fields at this row's buttons. setGone and every listener
			// set below act through those fields, so they must come after this call.
			initItemView(convertView);
			// The status checks that follow each call setGone, which also hides the rebate block,
			// then show that status's buttons. For "-1" only delete shows, and the rebate block
			// stays hidden because this branch does not restore it. A status outside "-1" to "5"
			// matches no branch.
			if (Temp_DataList.get(position).getStatus().equals("-1")) {
				tv_state.setText("已取消");
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
				setGone();
				btn_shanchu.setVisibility(View.VISIBLE);
			}
			// For "0" the row offers cancel and pay-now, and the rebate block stays hidden.
			if (Temp_DataList.get(position).getStatus().equals("0")) {
				tv_state.setText("待付款");
				setGone();
				btn_cancel.setVisibility(View.VISIBLE);
				btn_lijizhifu.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			// For "1" only cancel is offered, and the rebate block follows isR again.
			if (Temp_DataList.get(position).getStatus().equals("1")) {
				tv_state.setText("待发货");
				setGone();
				if (isR.equals("0")) {
					lay_isR.setVisibility(View.GONE);
				} else if (isR.equals("1")) {
					lay_isR.setVisibility(View.VISIBLE);
				}
				btn_cancel.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			// For "2" the row offers the logistics button and the button that opens the payment
			// screen.
			if (Temp_DataList.get(position).getStatus().equals("2")) {
				tv_state.setText("待收货");
				setGone();
				if (isR.equals("0")) {
					lay_isR.setVisibility(View.GONE);
				} else if (isR.equals("1")) {
					lay_isR.setVisibility(View.VISIBLE);
				}
				btn_wuliu.setVisibility(View.VISIBLE);
				btn_querenandfukuan.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			// For "3" the row offers logistics and confirm-receipt. Its label text is the same as
			// for "2", but in a different colour.
			if (Temp_DataList.get(position).getStatus().equals("3")) {
				tv_state.setText("待收货");
				setGone();
				btn_wuliu.setVisibility(View.VISIBLE);
				btn_queren.setVisibility(View.VISIBLE);
				if (isR.equals("0")) {
					lay_isR.setVisibility(View.GONE);
				} else if (isR.equals("1")) {
					lay_isR.setVisibility(View.VISIBLE);
				}
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}
			// For "4" only the review button is offered.
			if (Temp_DataList.get(position).getStatus().equals("4")) {
				tv_state.setText("待评价");
				setGone();
				btn_pingjia.setVisibility(View.VISIBLE);
				if (isR.equals("0")) {
					lay_isR.setVisibility(View.GONE);
				} else if (isR.equals("1")) {
					lay_isR.setVisibility(View.VISIBLE);
				}
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}
			// For "5" only delete is offered.
			if (Temp_DataList.get(position).getStatus().equals("5")) {
				tv_state.setText("已完成");
				setGone();
				btn_shanchu.setVisibility(View.VISIBLE);
				if (isR.equals("0")) {
					lay_isR.setVisibility(View.GONE);
				} else if (isR.equals("1")) {
					lay_isR.setVisibility(View.VISIBLE);
				}
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}
			// Every listener captures this row's final position and is attached to the buttons
			// found by initItemView, whether or not they are visible.
			btn_queren.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Order_InActivity.this);
					builder.setMessage("是否确认收货");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The request is sent only after the user confirms in the
									// dialog.
									QueRenOrder(Temp_DataList.get(position)
											.getOrderid());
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
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the reason picker; nothing is sent until a reason is chosen.
					CanCelOrder(Temp_DataList.get(position).getOrderid());
				}
			});
			btn_wuliu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtil.showShort(Order_InActivity.this, "暂不支持查看物流");
				}
			});

			btn_shanchu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Order_InActivity.this);
					builder.setMessage("是否删除订单");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The order id is read at click time from the row's captured
									// position.
									del(Temp_DataList.get(position).getOrderid());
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
			// The payment screen gets the tag "Online", the order id and the order total.
			btn_lijizhifu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Order_InActivity.this,
							ZhiFuActivity.class);
					intent.putExtra("tag", "Online");
					intent.putExtra("oid", Temp_DataList.get(position)
							.getOrderid());
					intent.putExtra("pMoney", Temp_DataList.get(position)
							.getTotalmoney());
					startActivity(intent);
				}
			});
			// Sends the same extras as the pay-now button, so both open the same payment flow.
			btn_querenandfukuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Order_InActivity.this,
							ZhiFuActivity.class);
					intent.putExtra("tag", "Online");
					intent.putExtra("oid", Temp_DataList.get(position)
							.getOrderid());
					intent.putExtra("pMoney", Temp_DataList.get(position)
							.getTotalmoney());
					startActivity(intent);
				}
			});
			// Tapping any product opens the detail screen of the order that contains it.
			lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int index, long id) {
					Intent intent = new Intent(Order_InActivity.this,
							Order_In_DetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(position)
							.getOrderid());
					startActivity(intent);
				}
			});
			// Set again on every bind, but each version reads the tapped index rather than the
			// captured position, so the last one set behaves the same as any other. Example: the
			// first order sits at index 1 and maps to Temp_DataList.get(0).
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int index, long id) {

					Intent intent = new Intent(Order_InActivity.this,
							Order_In_DetailActivity.class);
					// index counts the list's pull-to-refresh header.
					intent.putExtra("id", Temp_DataList.get(index - 1)
							.getOrderid());
					startActivity(intent);
				}
			});
			btn_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The static list passes the products to the review screen. It is emptied
					// first, then filled with a copy of count, comment flag, logo, name, pid and
					// price for each product in this order.
					if (Params.Temp_PingJiaProductList == null) {
						Params.Temp_PingJiaProductList = new ArrayList<OrderDetailM.OrderProductM>();
					} else {
						Params.Temp_PingJiaProductList.clear();
					}
					for (int i = 0; i < Temp_DataList.get(position).getPlist()
							.size(); i++) {
						OrderDetailM.OrderProductM pro = new OrderDetailM.OrderProductM();
						pro.setCount(Temp_DataList.get(position).getPlist()
								.get(i).getCount());
						pro.setIsComm(Temp_DataList.get(position).getPlist()
								.get(i).getIsComm());
						pro.setLogo(Temp_DataList.get(position).getPlist()
								.get(i).getLogo());
						pro.setName(Temp_DataList.get(position).getPlist()
								.get(i).getName());
						pro.setPid(Temp_DataList.get(position).getPlist()
								.get(i).getPid());
						pro.setPrice(Temp_DataList.get(position).getPlist()
								.get(i).getPrice());
						Params.Temp_PingJiaProductList.add(pro);
					}
					// The review screen gets only the order id in its intent; the products travel
					// in the static list above.
					Intent intent = new Intent(Order_InActivity.this,
							PingJiaProductListActivity.class);
					intent.putExtra("orderId", Temp_DataList.get(position)
							.getOrderid());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * These fields always refer to the buttons of the row bound most recently.
	 */
	private Button btn_cancel;
	private Button btn_pingjia;
	private Button btn_wuliu;
	private Button btn_queren;
	private Button btn_lijizhifu;
	private Button btn_shanchu;
	private Button btn_querenandfukuan;
	private LinearLayout lay_isR;
	/**
	 * Holds the last cancel reason picked; qx also receives it as an argument.
	 */
	String yuanyin = "";

	/**
	 * Must run before setGone for each row, because setGone acts on the fields filled here.
	 */
	public void initItemView(View convertView) {
		btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
		btn_pingjia = (Button) convertView.findViewById(R.id.btn_pingjia);
		btn_wuliu = (Button) convertView.findViewById(R.id.btn_wuliu);
		btn_queren = (Button) convertView.findViewById(R.id.btn_queren);
		btn_lijizhifu = (Button) convertView.findViewById(R.id.btn_lijizhifu);
		btn_shanchu = (Button) convertView.findViewById(R.id.btn_shanchu);
		btn_querenandfukuan = (Button) convertView
				.findViewById(R.id.btn_querenandfukuan);
	}

	/**
	 * Hides all seven action buttons and the rebate block. lay_isR must already point at the
	 * current row, which getView does before calling this.
	 */
	public void setGone() {
		btn_cancel.setVisibility(View.GONE);
		btn_pingjia.setVisibility(View.GONE);
		btn_wuliu.setVisibility(View.GONE);
		btn_queren.setVisibility(View.GONE);
		btn_lijizhifu.setVisibility(View.GONE);
		btn_shanchu.setVisibility(View.GONE);
		btn_querenandfukuan.setVisibility(View.GONE);
		lay_isR.setVisibility(View.GONE);
	}

	/**
	 * Shows one order's products. The list must not be null, because getCount calls size on it.
	 */
	private class ProductAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;
		private List<MyOrderM.ProductInfo> list_product;

		public ProductAdapter(List<MyOrderM.ProductInfo> list_product) {
			mImageLoader = new ImageLoader(Order_InActivity.this);
			this.list_product = list_product;
		}

		public ImageLoader getImageLoader() {
			return this.mImageLoader;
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

		/**
		 * Uses the same view reuse and URL building as the order rows. The price string is shown
		 * as received, in red.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Order_InActivity.this)
						.inflate(R.layout.order_product_item, null);
			}
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
			TextView tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			String url = HttpIp.Ip + list_product.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(list_product.get(position).getName());
			tv_price.setText(list_product.get(position).getPrice());
			// The count appears twice, once as a multiplier and once inside the selected-items
			// sentence.
			tv_num2.setText("X  " + list_product.get(position).getCount());
			tv_num1.setText("已选择" + list_product.get(position).getCount() + "件商品");
			tv_price.setTextColor(getResources().getColor(R.color.Red));
			return convertView;
		}

	}

	/**
	 * Shows a dialog with three fixed reasons. Tapping one sends the cancel request through qx
	 * with that reason and then closes the dialog; closing it in any other way sends nothing.
	 */
	private void CanCelOrder(final String orderId) {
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
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yuanyin = "信息填写错误，重新拍";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		lay_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yuanyin = "卖家缺货";
				qx(orderId, yuanyin);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the cancel request with the chosen reason. what 0 carries the order id on success, 1
	 * means an empty reply and 2 means refusal or an exception. Only 0 changes the rows.
	 */
	private void qx(final String orderId, final String yuanyin) {
		pd_c = new ProgressDialog(Order_InActivity.this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread() {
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
						// A missing msgcode throws a NullPointerException here, which the catch
						// turns into what 2.
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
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
	 * pd_c is dismissed for every outcome. On success, each row with the cancelled id gets status
	 * "-1", which getView draws with only the delete button, and the list is not reloaded.
	 */
	private Handler handler_c = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOrderid()
							.equals((String) (msg.obj))) {
						Temp_DataList.get(i).setStatus("-1");
					}
				}
				// The adapter exists here, because the cancel button is reachable only from rows
				// it has drawn.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Uses pd_c like qx does, so starting both at once leaves only the later dialog referenced by
	 * the field.
	 */
	private void QueRenOrder(final String orderId) {
		pd_c = new ProgressDialog(Order_InActivity.this);
		pd_c.setMessage("确认收货中...");
		pd_c.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("action", "mod_ConfirmGoods");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.obj = orderId;
							msg.what = 0;
							handler_qr.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							// The server's own message goes to the handler and is shown as a
							// toast.
							msg.obj = job.getString("msg");
							msg.what = 2;
							handler_qr.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_qr.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	/**
	 * On success, each row with the confirmed id gets status "4", which getView draws with the
	 * review button. A case-2 message from the exception path carries no object, so the toast
	 * receives null.
	 */
	private Handler handler_qr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOrderid()
							.equals((String) (msg.obj))) {
						Temp_DataList.get(i).setStatus("4");
					}
				}
				adapter.notifyDataSetChanged();

				break;
			case 2:
				String rusult = (String) msg.obj;
				ToastUtil.showShort(Order_InActivity.this, rusult);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sends the delete request with role "0". On success the handler removes the order and reloads
	 * from page 1.
	 */
	private void del(final String orderId) {
		pd_d = new ProgressDialog(Order_InActivity.this);
		pd_d.setMessage("获取数据中...");
		pd_d.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("role", "0");
					params.put("action", "del_Order");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_d.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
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
		@Override
		public void handleMessage(Message msg) {
			if (pd_d.isShowing()) {
				pd_d.dismiss();
			}

			switch (msg.what) {
			case 0:
				// The matching row is removed first, then all rows are cleared by the reload
				// below.
				for (int i = 0; i < Temp_DataList.size(); i++) {
					if (Temp_DataList.get(i).getOrderid()
							.equals((String) (msg.obj))) {
						Temp_DataList.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
				// The pages after the removed order have shifted, so the list is reloaded from page 1.
				ye = 0;
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				getData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Clears the flag that onCreate set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Params.isOrder = false;
	}
}
