/*
 * Lists the user's complaint records. onCreate asks for page 1, and every load-more pull asks for
 * the next. getData shows a dialog, sends get_ComplaintOrderList with the page and the stored uid
 * from a worker thread, and parses the reply into touSuData. handler_get, on the main thread, ends
 * the dialog and the footer spinner. It appends the rows on success or takes back the page number
 * otherwise, so a failed page is asked for again next time.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.FanKuiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.whh.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's complaints about sellers (made from order screens), one page at a time through
 * load-more.
 */
public class TouSuListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	/**
	 * Set by the worker and read by the handler only on message 0, which is sent after it is
	 * assigned.
	 */
	private FanKuiM touSuData;
	private PullToRefreshSwipeMenuListView lv_tousu;
	private JiLuAdapter adapter;
	private List<FanKuiM.FanKuiInfo> Temp_DataList = new ArrayList<FanKuiM.FanKuiInfo>();
	/**
	 * Number of the last page asked for; it is 0 before any load and 1 while the first page is
	 * requested.
	 */
	private int ye = 0;
	private ProgressDialog pd_get;
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			// The footer spinner stops on every outcome, so a failed load-more can be pulled
			// again.
			lv_tousu.stopLoadMore();
			if (msg.what == 0) {
				Temp_DataList.addAll(touSuData.getData());
			} else {
				// Messages 1 (empty reply) and 2 (msgcode other than "1", or an exception) both
				// land here.
				ye--;
			}
			setNull(Temp_DataList.size() > 0 ? "" : "暂无投诉信息");
			if (adapter == null) {
				adapter = new JiLuAdapter();
				lv_tousu.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_su_list);
		changTitle("我的投诉");
		lv_tousu = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_tousu);
		// Pull-down refresh is off, so onRefresh stays empty and only the footer load-more reaches
		// getData.
		lv_tousu.setPullRefreshEnable(false);
		lv_tousu.setPullLoadEnable(true);
		lv_tousu.setXListViewListener(this);
		getData();
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// Read on the main thread before the worker starts; an absent uid is sent as "".
		final String uid = getSharedPreferences("info", MODE_PRIVATE).getString("uid", "");
		new Thread() {
			public void run() {
				try {
					ye = ye + 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("uid", uid);
					params.put("action", "get_ComplaintOrderList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						touSuData = new Gson().fromJson(jsonStr, FanKuiM.class);
						if (touSuData.getMsgcode().equals("1")) {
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

	private class JiLuAdapter extends BaseAdapter {
		public int getCount() {
			return Temp_DataList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(TouSuListActivity.this).inflate(R.layout.fankui_item, null);
			}
			((TextView) view.findViewById(R.id.tv_content)).setText(Temp_DataList.get(position).getContent());
			((TextView) view.findViewById(R.id.tv_date)).setText(Temp_DataList.get(position).getTime());
			return view;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
