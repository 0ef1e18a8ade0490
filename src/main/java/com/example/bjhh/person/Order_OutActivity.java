/*
 * Shows the signed-in seller's sold orders in a paged list that can be filtered by order state,
 * and lets the seller delete an order. onResume, a filter change and a successful delete all
 * follow the same steps: reset the page counter, clear the accumulated rows, then call getData.
 * getData fetches one page on a background thread and posts the outcome to handler_get, tagged
 * with a generation number so that replies to superseded requests are ignored. Accepted pages are
 * appended to Temp_DataList by showData, and scrolling to the bottom while no request is pending
 * asks for the next page. Deletion runs through del and handler_c, which reloads from page one on
 * success.
 */
package com.example.bjhh.person;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.Order_Out_DetailActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.Order_OutM;
import com.selnolin.domain.Order_OutM.ProductInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Order_OutActivity extends BaseActivity implements OnCheckedChangeListener {

	private PullToRefreshListView lv_order;
	private RadioButton rb_all, rb_daifahuo, rb_yifahuo, rb_yiwancheng;

	/**
	 * Holds only the most recent page response. showData appends its rows to Temp_DataList, so a
	 * null here makes showData re-render without adding anything.
	 */
	private Order_OutM myOrderData;
	private OrderAdapter adapter;
	private ProgressDialog pd_get;
	private LinearLayout tv_nulltxt;
	private SharedPreferences sp;

	/**
	 * Runs on the thread that built the activity. arg1 carries the request's generation, and a
	 * stale reply returns before touching the dialog or loading, because the newer request owns
	 * those. For example, if the filter changes while page 3 is in flight, loadGen goes from 3 to
	 * 4 and the reply tagged 3 is dropped. what 0 means a parsed page with msgcode "1", 1 means an
	 * empty response, and 2 means any other msgcode or an exception.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != loadGen) {
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_order.onRefreshComplete();
			switch (msg.what) {
			case 0:
				myOrderData = (Order_OutM) msg.obj;
				showData();
				break;
			// A failed page gives its number back, so the next scroll asks for it again.
			case 1:
				ye--;
				break;
			// The list is rendered again from Temp_DataList, so rows loaded so far stay visible
			// after the end notice.
			case 2:
				ye--;
				myOrderData = null;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			}
			mBottomDialog.dismiss(500);
		}

	};
	/**
	 * Number of the last page requested. getData increments it before sending, so the first
	 * request asks for page 1.
	 */
	private int ye = 0;// 第几页
	/**
	 * Filter sent to the server. 0 omits the parameter; the radio buttons set 0, 1, 2 or 5.
	 */
	private int state = 0;// 状态
	/**
	 * Incremented once per getData call. Only a reply whose arg1 equals the current value is
	 * accepted.
	 */
	private int loadGen = 0;
	/**
	 * True from the start of a request until its current-generation reply arrives. It keeps the
	 * scroll listener from firing a second request for the same page.
	 */
	private boolean loading = false;

	/**
	 * Every row loaded so far for the current filter; both adapters' row data comes from here. It
	 * is only changed on the main thread: in the handlers, onCheckedChanged and onResume.
	 */
	private List<Order_OutM.Order_OutInfo> Temp_DataList = new ArrayList<Order_OutM.Order_OutInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__out);
		// The stored "uid" is sent as the id parameter by both requests; an empty string is sent
		// if it is absent.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changTitle("卖出的宝贝");
		init();
	}

	private void init() {
		tv_nulltxt = (LinearLayout) findViewById(R.id.tv_nulltxt);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_daifahuo = (RadioButton) findViewById(R.id.rb_daifahuo);
		rb_yifahuo = (RadioButton) findViewById(R.id.rb_yifahuo);
		rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
		rb_all.setOnCheckedChangeListener(this);
		rb_daifahuo.setOnCheckedChangeListener(this);
		rb_yifahuo.setOnCheckedChangeListener(this);
		rb_yiwancheng.setOnCheckedChangeListener(this);
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Pull gestures are off, so paging is driven only by the scroll listener below.
		lv_order.setMode(Mode.DISABLED);

		lv_order.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Loads only once scrolling has stopped with the last position visible, and
					// only when no request is pending.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
						getData();// 滑动到底时加载下一页
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});

	}

	/**
	 * Page 1 gets a blocking ProgressDialog; later pages show mBottomDialog at the bottom of the
	 * list instead.
	 */
	private void getData() {
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_order, Gravity.BOTTOM, 0, 0);
		}

		ye = ye + 1;
		// Page, filter and generation are copied into finals so that a filter change during the
		// request alters neither what is sent nor how the reply is tagged.
		final int page = ye;
		final int st = state;
		final int gen = ++loadGen;
		loading = true;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", page);
					params.put("id", sp.getString("uid", ""));
					// The "all" filter (0) sends no state parameter at all.
					if (st != 0) {
						params.put("state", st);
					}

					params.put("type", "1");
					params.put("action", "get_MyOrdersNew");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);// 从网络获取String数据

					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
						return;
					}

					Gson gson = new Gson();// 将Json数据解析成javabean对象
					Order_OutM data = gson.fromJson(jsonStr, Order_OutM.class);
					// A null msgcode throws, which lands in the catch below and is treated like a
					// non-success code.
					if (data.getMsgcode().equals("1")) {
						handler_get.obtainMessage(0, gen, 0, data).sendToTarget();
					} else {
						handler_get.obtainMessage(2, gen, 0).sendToTarget();
					}

				} catch (Exception e) {
					// Parse and network exceptions are handled as end of data (what 2), not as a
					// retryable empty response.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Failures inside are swallowed, so a rendering error leaves the list as it was.
	 */
	private void showData() {
		try {
			if (myOrderData != null && myOrderData.getData() != null) {
				Temp_DataList.addAll(myOrderData.getData());
			}

			// The empty-state view appears only when nothing has accumulated, e.g. when the first
			// page comes back with what 2.
			if (Temp_DataList.size() > 0) {
				tv_nulltxt.setVisibility(View.GONE);
			} else {
				tv_nulltxt.setVisibility(View.VISIBLE);
			}

			// The adapter is created on the first render and only notified after that, since it
			// reads Temp_DataList directly.
			if (adapter == null) {
				adapter = new OrderAdapter();
				lv_order.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			lv_order.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
					Intent intent = new Intent(Order_OutActivity.this, Order_Out_DetailActivity.class);
					startActivity(intent);
				}
			});
		} catch (Exception e) {

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mBottomDialog.setText("加载数据中...");
			setBlack();
			switch (buttonView.getId()) {
			case R.id.rb_all:
				state = 0;
				rb_all.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_daifahuo:
				state = 1;
				rb_daifahuo.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_yiwancheng:
				state = 5;
				rb_yiwancheng.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_yifahuo:
				state = 2;
				rb_yifahuo.setTextColor(getResources().getColor(R.color.App_Blue));
				break;

			default:
				break;
			}
			ye = 0;
			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			myOrderData = null;
			getData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ye = 0;
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		myOrderData = null;
		getData();
	}

	private void setBlack() {
		rb_all.setTextColor(Color.BLACK);
		rb_daifahuo.setTextColor(Color.BLACK);
		rb_yifahuo.setTextColor(Color.BLACK);
		rb_yiwancheng.setTextColor(Color.BLACK);
	}

	private ProgressDialog pd_c;

	/**
	 * Renders one order per Temp_DataList entry; getItem and getItemId are not used for lookup.
	 */
	private class OrderAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public OrderAdapter() {
			mImageLoader = new ImageLoader(Order_OutActivity.this);

		}

		public ImageLoader getImageLoader() {
			return mImageLoader;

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
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(Order_OutActivity.this).inflate(R.layout.order_out_item, null);
			}
			MyListView lv_product = (MyListView) v.findViewById(R.id.lv_product);
			// A fresh ProductAdapter over this order's product list is attached each time the row
			// is bound, including when a recycled view is reused.
			ProductAdapter productAdapter = new ProductAdapter(Temp_DataList.get(position).getPlist());
			lv_product.setAdapter(productAdapter);

			TextView tv_orderNum = (TextView) v.findViewById(R.id.tv_orderNum);
			TextView tv_state = (TextView) v.findViewById(R.id.tv_state);
			tv_orderNum.setText(Temp_DataList.get(position).getOrderid());
			TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
			TextView tv_monry = (TextView) v.findViewById(R.id.tv_monry);
			tv_num.setText("共" + Temp_DataList.get(position).getTotalnum() + "件商品");
			tv_monry.setText("实付：￥" + Temp_DataList.get(position).getTotalmoney());

			Button btn_del = (Button) v.findViewById(R.id.btn_del);
			Button btn_fahuo = (Button) v.findViewById(R.id.btn_fahuo);
			// 按订单状态设置状态文字、颜色和按钮
			if (Temp_DataList.get(position).getStatus().equals("-1")) {
				tv_state.setText("已取消");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}

			if (Temp_DataList.get(position).getStatus().equals("0")) {
				tv_state.setText("待付款");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			if (Temp_DataList.get(position).getStatus().equals("1")) {
				tv_state.setText("待发货");
				btn_fahuo.setVisibility(View.VISIBLE);
				btn_del.setVisibility(View.GONE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			if (Temp_DataList.get(position).getStatus().equals("2")) {
				tv_state.setText("待收货");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			if (Temp_DataList.get(position).getStatus().equals("3")) {
				tv_state.setText("待收货");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Red));
			}
			if (Temp_DataList.get(position).getStatus().equals("4")) {
				tv_state.setText("待评价");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}
			if (Temp_DataList.get(position).getStatus().equals("5")) {
				tv_state.setText("已完成");
				btn_fahuo.setVisibility(View.GONE);
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setTextColor(getResources().getColor(R.color.Gray));
			}

			btn_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new Builder(Order_OutActivity.this);
					builder.setMessage("是否删除订单");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// position is fixed when the row was bound, so the id is read from
							// whatever row sits at that index when the seller confirms.
							del(Temp_DataList.get(position).getOrderid());
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});

			// Tapping a product inside an order opens the same detail screen with the enclosing
			// order's id.
			lv_product.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
					Intent intent = new Intent(Order_OutActivity.this, Order_Out_DetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(position).getOrderid());
					startActivity(intent);
				}
			});
			// This replaces the list-level click listener on each bind; itemPosition counts the list's
			// pull-to-refresh header.
			lv_order.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
					Intent intent = new Intent(Order_OutActivity.this, Order_Out_DetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(itemPosition - 1).getOrderid());
					startActivity(intent);
				}
			});
			// The ship button only opens the order detail with its id.
			btn_fahuo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Order_OutActivity.this, Order_Out_DetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(position).getOrderid());
					startActivity(intent);
				}
			});

			return v;
		}

	}

	// 删除订单
	private void del(final String orderId) {
		pd_c = new ProgressDialog(Order_OutActivity.this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("orderid", orderId);
					params.put("role", "1");
					params.put("action", "del_Order");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);// 从网络获取String数据


					if (TextUtils.isEmpty(jsonStr)) {
						handler_c.sendEmptyMessage(1);
					} else {
						JSONObject json = JSONObject.parseObject(jsonStr);

						// A missing msgcode yields a null here, and the resulting exception is
						// reported as what 2.
						if (json.getString("msgcode").equals("1")) {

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
			};
		}.start();
	}

	/**
	 * Always dismisses the delete dialog first. Only success changes the list: it clears the rows
	 * and reloads from page 1, so page numbering starts over after the removal. Codes 1 and 2
	 * leave the list untouched.
	 */
	private Handler handler_c = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}
			switch (msg.what) {
			case 0:
				Temp_DataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ye = 0;
				getData();
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	// 订单内商品列表的适配器
	private class ProductAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;
		private List<ProductInfo> list_product;

		public ProductAdapter(List<ProductInfo> list) {
			this.list_product = list;
			mImageLoader = new ImageLoader(Order_OutActivity.this);

		}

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
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(Order_OutActivity.this).inflate(R.layout.order_product_item, null);
			}

			ImageView img_head = (ImageView) v.findViewById(R.id.img_head);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
			TextView tv_num1 = (TextView) v.findViewById(R.id.tv_num1);
			TextView tv_num2 = (TextView) v.findViewById(R.id.tv_num2);

			// The image address is HttpIp.Ip with the product's logo path appended.
			String url = HttpIp.Ip + list_product.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(list_product.get(position).getName());
			tv_price.setText(list_product.get(position).getPrice());
			// The same count appears twice: as a multiplier and as a selected-items sentence.
			tv_num2.setText("X  " + list_product.get(position).getCount());
			tv_num1.setText("已选择" + list_product.get(position).getCount() + "件商品");
			tv_price.setTextColor(getResources().getColor(R.color.Gray));

			return v;
		}

	}
}
