/*
 * Shows a paged list of records fetched from the server for the category given by the "type"
 * intent extra. onCreate sets the title for that type, wires up the list and requests the first
 * page. When scrolling stops with the last row visible, the next page is requested. getData runs
 * an HTTP GET on a background thread, parses the JSON into shopItemData and posts a status code to
 * handler_get. The handler clears the loading flag, closes the indicators, and either appends the
 * page through showData or rolls back the page counter. Temp_DataList collects every loaded page
 * and backs JiLuAdapter.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.JiLuM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiFenJiLuListActivity extends BaseActivity {
	/**
	 * Preferences file "info"; its "uid" value is sent as the id parameter of each request.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_ji_lu_list);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		// The "type" extra is compared against "0" to "3" to pick the title; any other value
		// leaves the title unchanged.
		if (getIntent().getStringExtra("type").equals("0")) {
			changTitle("消费记录");
		}
		if (getIntent().getStringExtra("type").equals("1")) {
			changTitle("充值记录");
		}
		if (getIntent().getStringExtra("type").equals("2")) {
			changTitle("兑换记录");
		}
		if (getIntent().getStringExtra("type").equals("3")) {
			changTitle("获得记录");
		}
		init();
		getData();
	}

	private PullToRefreshListView lv_jilu;

	private void init() {
		lv_jilu = (PullToRefreshListView) findViewById(R.id.lv_jilu);
		// Pull gestures are disabled, so paging is driven only by the scroll listener below.
		lv_jilu.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_jilu.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// With 20 rows, the last visible index 19 equals getCount() - 1, so the next
					// page loads. The loading flag in getData drops repeats while a request is in
					// flight.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						getData();
					}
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

	private ProgressDialog pd_get;
	/**
	 * Created on the main thread, so its messages run there and may touch views. Code 0 means data
	 * arrived, 1 means an empty response or exception, and 2 means the server msgcode was not "1".
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag first lets the next scroll to the bottom request again.
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			lv_jilu.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				// Undoes the increment made in run, so the same page number is requested next
				// time.
				ye--;
				break;
			case 2:
				// The page counter is rolled back, yet showData still appends whatever
				// shopItemData holds.
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			}
			mBottomDialog.dismiss(500);
		};
	};
	private JiLuM shopItemData;

	private void getData() {
		// loading is set and cleared only on the main thread, which keeps requests from
		// overlapping.
		if (loading) {
			return;
		}
		loading = true;
		// The first page shows a blocking progress dialog; later pages use the bottom dialog
		// anchored to the list.
		if (ye == 0) {
			pd_get = new ProgressDialog(JiFenJiLuListActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_jilu, Gravity.BOTTOM, 0, 0);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// Incremented before the params are built, so the first request sends ye = 1.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("id", sp.getString("uid", ""));
					params.put("type", getIntent().getStringExtra("type"));
					params.put("action", "get_IntegralDetails");
					String jsonStr = NetUtils.sendByGet(
							HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
						return;
					} else {
						Gson gson = new Gson();
						shopItemData = gson.fromJson(jsonStr, JiLuM.class);
						// A msgcode of "1" marks a successful page.
						if (shopItemData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Network and parsing failures take the same path as an empty response.
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Pages are appended in arrival order and never cleared here.
	 */
	private List<JiLuM.JiLuInfo> Temp_DataList = new ArrayList<>();
	private int ye = 0;
	private boolean loading = false;
	private String key = "";

	private void showData(){
		try {
			// If getData() returns null, addAll throws and the catch below skips the update.
			Temp_DataList.addAll(shopItemData.getData());
			if (Temp_DataList.size() > 0) {
				setNull("");
			} else {
				setNull("您暂无积分信息");
			}
			// The adapter is created once; later pages only notify it of the change.
			if (adapter == null) {
				adapter = new JiLuAdapter();
				lv_jilu.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
	
	private JiLuAdapter adapter;

	private class JiLuAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and a new row is inflated only when none is available.
			if (convertView == null) {
				convertView = LayoutInflater.from(JiFenJiLuListActivity.this)
						.inflate(R.layout.jilu_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			ImageView img_tag = (ImageView) convertView
					.findViewById(R.id.img_tag);
			tv_jifen.setText(Temp_DataList.get(position).getIntegral());
			tv_date.setText(Temp_DataList.get(position).getDate());
			// Each row's label and icon depend on both the list type and the item's own type. For
			// example, list type "1" with item type "2" shows jifen_but02. List types "0" and "3"
			// use the same mapping.
			if (getIntent().getStringExtra("type").equals("0")) {
				if (Temp_DataList.get(position).getType().equals("0")) {
					tv_name.setText("浏览商家");
					img_tag.setImageResource(R.drawable.jifen_but01);
				}
				if (Temp_DataList.get(position).getType().equals("1")) {
					tv_name.setText("拨打电话");
					img_tag.setImageResource(R.drawable.jifen_but06);
				}

			}
			if (getIntent().getStringExtra("type").equals("1")) {
				if (Temp_DataList.get(position).getType().equals("0")) {
					tv_name.setText("平台赠送");
					img_tag.setImageResource(R.drawable.jifen_but03);
				}
				if (Temp_DataList.get(position).getType().equals("1")) {
					tv_name.setText("积分兑换");
					img_tag.setImageResource(R.drawable.jifen_but05);
				}
				if (Temp_DataList.get(position).getType().equals("2")) {
					tv_name.setText("用户充值");
					img_tag.setImageResource(R.drawable.jifen_but02);
				}
			}
			if (getIntent().getStringExtra("type").equals("2")) {
				if (Temp_DataList.get(position).getType().equals("0")) {
					tv_name.setText("充值(兑换)可用余额");
					img_tag.setImageResource(R.drawable.jifen_but05);
				}
				if (Temp_DataList.get(position).getType().equals("1")) {
					tv_name.setText("兑换礼品");
					img_tag.setImageResource(R.drawable.jifen_but04);
				}
			}
			if (getIntent().getStringExtra("type").equals("3")) {
				if (Temp_DataList.get(position).getType().equals("0")) {
					tv_name.setText("浏览商家");
					img_tag.setImageResource(R.drawable.jifen_but01);
				}
				if (Temp_DataList.get(position).getType().equals("1")) {
					tv_name.setText("拨打电话");
					img_tag.setImageResource(R.drawable.jifen_but06);
				}

			}
			return convertView;
		}

	}
}
