/*
 * Shows the user's system messages as a list that grows a page at a time. Each onResume clears the
 * list and reloads from page 1. Stopping a scroll on the last row loads the next page. getData
 * fetches one page on a worker thread and tags the reply with a generation number; handler_get
 * drops stale replies and appends the rest to Temp_DataList, which MessageAdapter renders. Tapping
 * a row opens its detail screen with the message id.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.XiTongXiaoXiActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.MessageM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
	private SharedPreferences sp;

	private ProgressDialog pd_get;

	private PullToRefreshListView lv_msg;

	private MessageM messageData;

	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		changTitle("系统消息");
		init();
	}

	private void init() {
		lv_msg = (PullToRefreshListView) findViewById(R.id.lv_msg);
		// Pull gestures are off, so only the scroll listener triggers paging.
		lv_msg.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The next page is fetched only when scrolling stops with the last row visible
					// and no load is in flight.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						getData();// 发送网络请求，获取数据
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

	@Override
	protected void onResume() {
		super.onResume();
		// Starting again from page 0 with an empty list makes every return to this screen a fresh
		// load. The notify shows the emptied list at once.
		ye = 0;
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData();
	}

	/**
	 * Number of the last page requested; it goes up before each request and back down when one
	 * fails.
	 */
	private int ye = 0;
	private int reqGen;

	/**
	 * Blocks further scroll-triggered loads until the current generation's reply is handled.
	 */
	private boolean loading = false;

	private void getData() {
		loading = true;
		// The first page shows a progress dialog; later pages show mBottomDialog at the list's
		// bottom.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_msg, Gravity.BOTTOM, 0, 0);
		}

		// Changed only on the main thread; a load from page 1 starts a new generation.
		final int index = ++ye;
		// With ye reset to 0, index becomes 1 and reqGen moves, say, from 2 to 3. A page-2 load
		// then also carries 3. A later onResume bumps reqGen to 4, so replies tagged 3 are
		// ignored.
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {

			@Override
			public void run() {
				int what = 2;
				MessageM data = null;
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", index);
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_Message");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty reply gives 1, msgcode "1" gives 0, and anything else, including an
					// exception, gives 2.
					if (TextUtils.isEmpty(jsonStr)) {
						what = 1;
					} else {
						Gson gson = new Gson();
						data = gson.fromJson(jsonStr, MessageM.class);
						if (data.getMsgcode().equals("1")) {
							what = 0;
						} else {
							what = 2;
						}
					}
				} catch (Exception e) {
					data = null;
					what = 2;
				}
				// The generation goes in arg1 and the parsed data, possibly null, goes in obj.
				handler_get.obtainMessage(what, gen, 0, data).sendToTarget();

			}
		}.start();
	}

	private List<MessageM.MessageInfo> Temp_DataList = new ArrayList<MessageM.MessageInfo>();

	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that onResume has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_msg.onRefreshComplete();
			// When data is null, showData's addAll throws and its catch leaves the list as it was.
			messageData = (MessageM) msg.obj;
			// A failed page gives its number back, so the next scroll asks for it again.
			if (msg.what != 0) {
				// If page 3 fails, ye drops back to 2, so the next scroll asks for page 3 again.
				ye--;
			}

			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				break;

			case 2:
				// A refused page still runs showData, so the empty-state text is updated.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;

			}

			// Closes the bottom popup after every reply of the current generation.
			mBottomDialog.dismiss(500);
		}
	};

	private void showData() {

		try {
			// Pages are appended, not replaced, so rows build up until onResume clears them.
			Temp_DataList.addAll(messageData.getData());
			if (Temp_DataList.size() > 0) {
				setNull("");
			} else {
				setNull("您暂无系统消息");
			}

			if (adapter == null) {
				adapter = new MessageAdapter();
				lv_msg.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// The listener reads Temp_DataList when clicked, so it sees pages added later.
			lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent isend = new Intent(MyMessageActivity.this, XiTongXiaoXiActivity.class);
					// Click positions run one ahead of the list index, so position 1 maps to the
					// first message.
					isend.putExtra("id", Temp_DataList.get(position - 1).getId());
					startActivity(isend);
				}
			});

		} catch (Exception e) {

		}

	}

	private class MessageAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// Recycled rows are reused and only their contents are reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMessageActivity.this)
						.inflate(R.layout.msg_item, null);
			}

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			ImageView img_isread = (ImageView) convertView
					.findViewById(R.id.img_isread);
			tv_name.setText(Temp_DataList.get(position).getTitle());

			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_date.setText(Temp_DataList.get(position).getDate());

			// An isread of "0" shows the red marker. Other values hide it explicitly, since a
			// recycled row may still show it.
			if (Temp_DataList.get(position).getIsread().equals("0")) {
				img_isread.setImageResource(R.drawable.center_red);
				img_isread.setVisibility(View.VISIBLE);
			} else {
				img_isread.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

}
