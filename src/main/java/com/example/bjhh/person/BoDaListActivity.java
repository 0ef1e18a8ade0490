package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.CallM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拨打记录: the numbers the user has called, paged; tapping a row dials it again.
 */
public class BoDaListActivity extends BaseActivity {
	private PullToRefreshListView lv_call;
	private ProgressDialog pd_get;
	private CallM callData;
	private List<CallM.CallInfo> Temp_DataList = new ArrayList<CallM.CallInfo>();
	private int ye = 0;
	private CallAdapter adapter;
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv_call.onRefreshComplete();
			switch (msg.what) {
			case 0:
				Temp_DataList.addAll(callData.getData());
				break;
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			showData();
			SystemClock.sleep(500);
			mBottomDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bo_da_list);
		changTitle("拨打记录");
		lv_call = (PullToRefreshListView) findViewById(R.id.lv_call);
		lv_call.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_call.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lv_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Temp_DataList.get(position - 1).getTel())));
			}
		});
		getData();
	}

	private void getData() {
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_call, Gravity.BOTTOM, 0, 0);
		}
		final String uid = getSharedPreferences("info", MODE_PRIVATE).getString("uid", "");
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("id", uid);
					params.put("action", "get_CallHistory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						callData = new Gson().fromJson(jsonStr, CallM.class);
						if (callData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private void showData() {
		setNull(Temp_DataList.size() > 0 ? "" : "您暂无拨打记录");
		if (adapter == null) {
			adapter = new CallAdapter();
			lv_call.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class CallAdapter extends BaseAdapter {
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(BoDaListActivity.this).inflate(R.layout.call_item, null);
			}
			((TextView) view.findViewById(R.id.tv_name)).setText(Temp_DataList.get(position).getName());
			((TextView) view.findViewById(R.id.tv_tel)).setText(Temp_DataList.get(position).getTel());
			((TextView) view.findViewById(R.id.tv_date)).setText(Temp_DataList.get(position).getTime());
			return view;
		}
	}
}
