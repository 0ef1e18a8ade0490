/*
 * Lists the user's rebate records one page at a time in a pull-to-refresh list whose pull gesture
 * is disabled. getFanxianJilu sets loading, shows a dialog for the first page or the bottom popup
 * for later ones, and fetches the next page on a worker thread. The handler then clears loading
 * and gives back the page number on failure. On success, it has showData append the page to
 * Temp_DataList, which the adapter shares. Scrolling until the last row rests in view starts the
 * next page, and tapping a row opens its detail screen with that row's fields as extras.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.FanLiJiLuM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeiJiFanXianActivity extends BaseActivity {
	private TextView tv_zonge,tv_nulltxt;
	private SharedPreferences sp;
	private PullToRefreshListView lv_fanxian;
	
	private FanLiJiLuM jiLuM;
	
	private ProgressDialog pd_get;
	
	private JiluAdapter adapter;
	
	/**
	 * Zero means no page loaded yet; the thread increments it before the request, so the first
	 * request asks for index 1. A failed page gives it back in the handler.
	 */
	private int pageIndex=0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lei_ji_fan_xian);
		sp = getSharedPreferences("info", 0);
		changTitle("累计返现");
		// This runs before init because the first page uses only the progress dialog, not the
		// list. The handler cannot run until onCreate returns, and by then init has set
		// lv_fanxian.
		getFanxianJilu();
		init();
	}

	private void init(){
		tv_zonge=(TextView)findViewById(R.id.tv_zonge);
		// Shows the total that the wallet screen stored in Params on its last successful fetch; it
		// is not fetched again here.
		tv_zonge.setText(Params.Temp_FanLiZongE);
		lv_fanxian=(PullToRefreshListView)findViewById(R.id.lv_fanxian);
		lv_fanxian.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_fanxian.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires when the final position, which includes the list's header, is visible
					// at rest, e.g. count 11 with last visible 10, and no page is still loading.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1)// 等于最后一个点表示可以加载更多
					{
						getFanxianJilu();// 加载数据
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
	
	/**
	 * 获取返现记录
	 */
	private void getFanxianJilu(){
		// Set on the UI thread before the worker starts, so a second idle scroll cannot start an
		// overlapping request.
		loading = true;
		if (pageIndex==0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_fanxian, Gravity.BOTTOM, 0, 0);
		}
		
		new Thread() {
			public void run() {
				try {
					pageIndex++;
					String mUrl = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_RebateHistory");
					params.put("index", pageIndex);
					String jsonStr = NetUtils.sendByGet(mUrl, params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {

						JSONObject job=JSONObject.parseObject(jsonStr);
						if(job.getString("msgcode").equals("1")){
							
							Gson gson = new Gson();
							// Only the newest page is kept in jiLuM; showData copies its rows into
							// Temp_DataList, which holds all pages.
							jiLuM = gson.fromJson(jsonStr,
									FanLiJiLuM.class);
							
							handler.sendEmptyMessage(0);
						}else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						}

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	
	/**
	 * 显示数据
	 */
	private void showData(){
		try{
		// On success, jiLuM is the page just parsed, so its rows are appended; for example, a
		// second page of 10 rows after a first of 10 gives 20 rows.
		if (jiLuM!=null) {
			Temp_DataList.addAll(jiLuM.getData());
		}
		
		
		// The adapter keeps a reference to Temp_DataList itself, so later pages need only
		// notifyDataSetChanged.
		if(adapter==null){
			adapter=new JiluAdapter(Temp_DataList);
			lv_fanxian.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		
		lv_fanxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent(LeiJiFanXianActivity.this,FanXianDetailActivity.class);
				// The click position counts the list's header first, so position 1 maps to
				// Temp_DataList index 0.
				intent.putExtra("id", Temp_DataList.get(arg2-1).getOid());
				intent.putExtra("type", Temp_DataList.get(arg2-1).getType());
				intent.putExtra("name", Temp_DataList.get(arg2-1).getName());
				intent.putExtra("rmoney", Temp_DataList.get(arg2-1).getRMoney());
				intent.putExtra("rymoney", Temp_DataList.get(arg2-1).getRyMoney());
				intent.putExtra("ordermoney", Temp_DataList.get(arg2-1).getOrderMoney());
				intent.putExtra("rmb", Temp_DataList.get(arg2-1).getRmb());
				startActivity(intent);
			}
		});
		
		}catch(Exception e){
		}
	}
	
	
 private List<FanLiJiLuM.DataBean> Temp_DataList=new ArrayList<FanLiJiLuM.DataBean>();
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pd_get exists from the first page onward; on later pages it is the earlier, already
			// dismissed dialog, so the dismiss call is skipped.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_fanxian.onRefreshComplete();
			loading = false;
			// A failed or empty page gives its number back, so the next scroll asks for it again.
			if (msg.what != 0) {
				pageIndex--;
			}
			switch (msg.what) {
			case 0:
				showData();

				break;
				
			case 2:
				// Code 2 means the server refused the page, which is shown as the end of the data;
				// code 1 leaves the popup text unchanged.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			// Dismissal of the bottom popup is requested after every reply, including the first
			// page, when the popup was never shown.
			mBottomDialog.dismiss(500);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private class JiluAdapter extends BaseAdapter{
		private List<FanLiJiLuM.DataBean> list;
		
		public JiluAdapter(List<FanLiJiLuM.DataBean> list) {
			this.list = list;
		}
		/**
		 * Counts the shared list, so appended rows appear once the adapter is notified.
		 */
		public int getCount() {
			return list.size();
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public View getView(final int i, View convertView, ViewGroup parent) {
			// Rows are reused when offered, but the four text views are looked up and overwritten
			// on every call, so a reused row never keeps old text.
			if (convertView == null) {
				convertView = LayoutInflater.from(LeiJiFanXianActivity.this).inflate(R.layout.item_leijifanxian, null);
			}
			
			TextView tv_orderId=(TextView)convertView.findViewById(R.id.tv_orderId);
			TextView tv_companyName=(TextView)convertView.findViewById(R.id.tv_companyName);
			TextView tv_yifanxian=(TextView)convertView.findViewById(R.id.tv_yifanxian);
			TextView tv_xiaofei=(TextView)convertView.findViewById(R.id.tv_xiaofei);
			
			tv_orderId.setText("订单号："+list.get(i).getOid());
			tv_companyName.setText(list.get(i).getName());
			tv_yifanxian.setText(list.get(i).getRMoney());
			tv_xiaofei.setText("消费金额："+list.get(i).getOrderMoney());
			
			return convertView;
		}
	}
}
