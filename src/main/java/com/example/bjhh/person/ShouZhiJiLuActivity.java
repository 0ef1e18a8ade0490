/*
 * Shows the user's income or spending history in pages, grouped by month, with each month's
 * entries nested beneath it. The two radio buttons pick the type, clear the collected months and
 * restart paging. When the list goes idle on its last row, it asks for the next page. getData
 * starts one background GET at a time and tags it with a request id. handler_get drops replies to
 * older requests, then appends accepted pages to Temp_DataList and redraws.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShouM;
import com.selnolin.domain.ShouM.DataBean.RListsBean;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收支记录
 *
 *
 */
public class ShouZhiJiLuActivity extends BaseActivity implements OnCheckedChangeListener {

	private RadioButton rb_shou;
	private RadioButton rb_zhi;
	private PullToRefreshListView lv_shouzhi;

	private ShouAdapter adapter1;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	private ShouM shouM;
	/**
	 * Type sent with each request: "0" for rb_shou, "1" for rb_zhi.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_zhi_ji_lu);
		changTitle("收支记录");
		init();
		// sp must be set before getData, whose thread reads the uid from it.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		getData();
	}

	private void init() {
		rb_shou = (RadioButton) findViewById(R.id.rb_shou);
		rb_zhi = (RadioButton) findViewById(R.id.rb_zhi);
		rb_shou.setOnCheckedChangeListener(this);
		rb_zhi.setOnCheckedChangeListener(this);

		lv_shouzhi = (PullToRefreshListView) findViewById(R.id.lv_shouzhi);
		// Pull gestures are off; paging comes only from the scroll listener below.
		lv_shouzhi.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shouzhi.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				// Example: with 10 rows, coming to rest with position 9 visible calls getData; if
				// a load is already running, it returns at once.
				case OnScrollListener.SCROLL_STATE_IDLE:
					/* 判断滚动到底部 */
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						getData();
					}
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
	 * Unchecking the other button fires this too; only the newly checked one acts.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			setBlack();
			switch (view.getId()) {
			case R.id.rb_shou:
				type = "0";
				rb_shou.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_zhi:
				type = "1";
				rb_zhi.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			}
			Temp_DataList.clear();
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			// Resetting ye and loading lets the next call start at page 1 even while an older
			// request is still running; that older reply then fails the req check.
			ye = 0;
			loading = false;
			getData();
		}
	}

	/**
	 * Months collected across pages for the current type; the adapter reads this list directly.
	 */
	private List<ShouM.DataBean> Temp_DataList = new ArrayList<>();
	/**
	 * The last page requested. It is raised before the request, so the first
	 * request asks for page 1.
	 */
	private int ye = 0;
	/** True while a page request is running; only one runs at a time. */
	private boolean loading = false;
	/** Id of the latest request; replies carrying an older id are dropped. */
	private int req = 0;

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != req) {
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Any message ends the refresh state. Only 0 adds rows; a failed page steps ye
			// back so it is requested again.
			lv_shouzhi.onRefreshComplete();
			switch (msg.what) {
			case 0:
				shouM = (ShouM) msg.obj;
				showData();
				break;
			default:
				// Example: page 3 fails and ye goes from 3 back to 2, so the next scroll asks for
				// page 3 again.
				ye -= 1;
				break;
			}
		}
	};

	private void showData() {
		// Pages are appended, not replaced, so page 2 adds its months after those of page 1.
		Temp_DataList.addAll(shouM.getData());
		if (adapter1 == null) {
			adapter1 = new ShouAdapter();
			lv_shouzhi.setAdapter(adapter1);
		} else {
			adapter1.notifyDataSetChanged();
		}
	}

	public void getData() {
		if (loading) {
			return;
		}
		loading = true;
		// Only the first page of a type shows the dialog; later pages load without one, and
		// handler_get dismisses the one from the last reset.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		ye += 1;
		// page, reqType and reqId are copied before the thread starts, so a tab switch meanwhile
		// cannot change what this request sends or how its reply is matched.
		final int page = ye;
		final String reqType = type;
		// Example: two switches in a row give ids 1 and 2; when reply 1 arrives, req is 2 and the
		// reply is ignored.
		final int reqId = ++req;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("index1", page); // 页码
					params.put("uid", sp.getString("uid", ""));
					params.put("type", reqType);
					params.put("action", "get_MoneyHistory");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// Code 1 is an empty reply and code 2 a refusal or error; handler_get treats
					// both as a failed page.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, reqId, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						ShouM result = gson.fromJson(jsonStr, ShouM.class);
						// A missing msgcode throws here, and the catch then reports code 2.
						if (result.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, reqId, 0, result).sendToTarget();
						} else {
							handler_get.obtainMessage(2, reqId, 0).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_get.obtainMessage(2, reqId, 0).sendToTarget();
				}
			};
		}.start();
	}

	private void setBlack() {
		rb_shou.setTextColor(Color.BLACK);
		rb_zhi.setTextColor(Color.BLACK);
	}

	private class ShouAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShouZhiJiLuActivity.this).inflate(R.layout.shou_item, null);
			}

			// A new DetailAdapter is built for every bind, since a recycled row may hold another
			// month's entries.
			MyListView lv_product = (MyListView) convertView.findViewById(R.id.lv_detail);
			lv_product.setAdapter(new DetailAdapter(Temp_DataList.get(position).getRLists()));

			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_zonge = (TextView) convertView.findViewById(R.id.tv_zonge);
			// The header joins ryear, 年, rmonth and 月; the row total is rmoney as given.
			tv_time.setText(Temp_DataList.get(position).getRyear() + "年" + Temp_DataList.get(position).getRmonth() + "月");
			tv_zonge.setText(Temp_DataList.get(position).getRmoney());
			return convertView;
		}
	}

	private class DetailAdapter extends BaseAdapter {

		private List<RListsBean> list_detail;

		/**
		 * Holds the month's list as given; getCount needs it to be non-null.
		 */
		public DetailAdapter(List<RListsBean> list_detail) {
			this.list_detail = list_detail;
		}

		@Override
		public int getCount() {
			return list_detail.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(ShouZhiJiLuActivity.this).inflate(R.layout.shou_detail_item, null);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_jine = (TextView) convertView.findViewById(R.id.tv_jine);
			tv_name.setText(list_detail.get(position).getRRemark());
			tv_time.setText(list_detail.get(position).getTime());
			// RType "0" gets a "+" prefix and any other value gets "-"; e.g. rmb "20" shows "+20"
			// for type "0" and "-20" otherwise.
			if (list_detail.get(position).getRType().equals("0")) {
				tv_jine.setText("+" + list_detail.get(position).getRmb());
			} else {
				tv_jine.setText("-" + list_detail.get(position).getRmb());
			}

			return convertView;
		}
	}

}
