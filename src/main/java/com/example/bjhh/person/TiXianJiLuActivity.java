/*
 * Shows the user's withdrawal records as a paged list that can be filtered by a date range and
 * lets each row be deleted by swiping it. getJiluData fetches one page on a worker thread. The
 * page is parsed into tixianM, and handler then calls showData, which appends that page to
 * Temp_DataList, the list that JiluAdapter draws. The page counter ye and the stored
 * queryStart/queryEnd tie everything together. A new date range, a successful delete and load-more
 * all go through getJiluData. Resetting ye to 0 and clearing Temp_DataList before a call starts
 * the query again from page 1.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.selnolin.domain.TXJiLuM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PickerUtil;
import com.selnolin.utils.ToastUtil;
import com.whh.view.PullToRefreshSwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 提现记录
 *
 */
public class TiXianJiLuActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	private PullToRefreshSwipeMenuListView lv_tixian;
	private TXJiLuM tixianM;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	private JiluAdapter adapter;
	private TextView tv_end;
	private TextView tv_start;
	private String startTime;
	private String endTime;
	private TextView tv_nulltxt;
	TimePickerView.Type type = null;
	String format = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian_ji_lu);
		changTitle("提现记录");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		tv_nulltxt = (TextView) findViewById(R.id.tv_nulltxt);
		lv_tixian = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_tixian);
		// Pull-down refresh is turned off, which is why onRefresh is empty. Reaching the end of
		// the list triggers onLoadMore.
		lv_tixian.setPullRefreshEnable(false);
		lv_tixian.setPullLoadEnable(true);
		lv_tixian.setXListViewListener(this);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// Each row gets a single red delete button, 90dp wide.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(CommonUtil.dip2px(TiXianJiLuActivity.this, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};	
		lv_tixian.setMenuCreator(creator);
		lv_tixian.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the delete button.
				switch (index) {
				case 0:
					delCar(Temp_DataList.get(position).getId());
					break;
				}
			}
		});
		
		tv_start=(TextView)findViewById(R.id.tv_start);
		tv_end=(TextView)findViewById(R.id.tv_end);
		// The picker format must match the yyyy-MM-dd pattern that doNext parses. Otherwise the
		// parse throws and the query is skipped.
		type = TimePickerView.Type.YEAR_MONTH_DAY;
		 format="yyyy-MM-dd";
		tv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PickerUtil.alertTimerPicker(TiXianJiLuActivity.this,
						type,format,
						new PickerUtil.TimerPickerCallBack() {
							@Override
							public void onTimeSelect(String timer) {
								tv_start.setText(timer);
								startTime=timer;
								// Nothing is queried until both ends have been picked. doNext
								// returns early while either date is still empty.
								doNext(startTime, endTime);

							}
						});
			}
		});
		tv_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PickerUtil.alertTimerPicker(  TiXianJiLuActivity.this,
						type,format,
						new PickerUtil.TimerPickerCallBack() {
							@Override
							public void onTimeSelect(String timer) {
								tv_end.setText(timer);
								endTime=timer;
								doNext(startTime,endTime);


							}
						});
				
			}
		});
		// The first load sends empty sTime and eTime values. These are stored as the current
		// query, so load-more keeps them.
		getJiluData("", "");
	}
	
	/**
	 * Sends a delete request holding a one-element id list. Only a msgcode of "1" leads to a
	 * reload. An empty reply, another code or an exception only closes the dialog.
	 */
	protected void delCar(final String itemId) {	
		final ArrayList<String> idLists = new ArrayList<String>();
		idLists.add(itemId);
		
		pd_get = new ProgressDialog(TiXianJiLuActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> param = new HashMap<String, Object>();					
					param.put("uid", sp.getString("uid", ""));
					param.put("idLists", idLists);
					param.put("action", "del_DrawMoneyHistory");
					String result = NetUtils.sendByGet(HttpIp.Ip_Base, param);

					if (TextUtils.isEmpty(result)) {
						handler_d.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(result);
						if (job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 0;					
							handler_d.sendMessage(msg);							
						} else {
							handler_d.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_d.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	private void doNext(String startTime,String endTime){
		if (!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			try {
				Date dt1=df.parse(startTime);
				Date dt2 = df.parse(endTime);
				// A start after the end only shows a toast. Equal days pass, because only a
				// strictly later start is rejected.
				if (dt1.getTime()>dt2.getTime()){
					ToastUtil.showShort(this,"请选择合理的时间段查询");
				}else {
                    // Page number 0 makes the next request ask for index 1 and show the progress
                    // dialog. Clearing the list makes the new range replace the old rows instead
                    // of being appended to them.
                    ye=0;
					Temp_DataList.clear();
					getJiluData(startTime, endTime);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only what 0, a successful delete, reloads the list, starting from page 1 with the dates
	 * currently shown. Codes 1 and 2 just close the dialog.
	 */
	private Handler handler_d = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_get.isShowing()){
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				Temp_DataList.clear();
				ye=0;
				getJiluData(queryStart, queryEnd);
				break;
			}
		};
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_get.isShowing()){
				pd_get.dismiss();
			}
			// This runs for every outcome, so the load-more footer leaves its loading state even
			// when a page fails.
			lv_tixian.stopLoadMore();
			switch (msg.what) {
			// Code 1 (empty reply or exception) skips showData and only closes the dialog and
			// footer.
			case 0:
				showData();
				break;
			case 2:
				showData();
				break;
			}
		};
	};
	/**
	 * Number of the last page requested. It is incremented on the worker thread before the
	 * request, so the first request sends index 1, and given back after a failed page.
	 */
	private int ye=0;

	private List<TXJiLuM.DataBean> Temp_DataList=new ArrayList<>();
	/** Dates of the query currently shown in the list. */
	private String queryStart = "";
	private String queryEnd = "";
	private void getJiluData(final String startTime,final String endTime) {
		// The dates are saved so that onLoadMore and the reload after a delete repeat the same
		// query.
		queryStart = startTime;
		queryEnd = endTime;
		// The dialog only appears for a first page. Later pages rely on the list footer.
		if(ye==0){
			pd_get = new ProgressDialog(TiXianJiLuActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		new Thread() {
			@Override
			public void run() {
				// The captured index lets the check below tell whether ye changed during the
				// request. For example, with two pages loaded, load-more sends 3; if that fails,
				// ye returns to 2 and the next scroll asks for 3 again.
				final int index = ++ye;
				int what = 1;
				try {	
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("uid", sp.getString("uid", ""));				
					param.put("action", "get_DrawMoneyDetail");	
					param.put("index", index);	
					param.put("sTime", startTime);	
					param.put("eTime", endTime);	
					String result = NetUtils.sendByGet(HttpIp.Ip_Base, param);

					if (TextUtils.isEmpty(result)) {
						what = 1;
					} else {
							Gson gson=new Gson();
							tixianM  = gson.fromJson(result, TXJiLuM.class);
							// Any msgcode other than "1" maps to 2.
							if (tixianM.getMsgcode().equals("1")) {
								what = 0;
							} else {
								what = 2;						
							}			
					}
				} catch (Exception e) {
					what = 1;
				}
				// A failed page gives its number back, unless a new query has reset ye meanwhile.
				if (what != 0 && ye == index) {
					ye = index - 1;
				}
				handler.sendEmptyMessage(what);
			};
		}.start();
	}
	private void showData() {
		try {
			if(tixianM!=null){
				// The list is cumulative: every page handed to showData is added after the rows
				// already shown.
				Temp_DataList.addAll(tixianM.getData());
			}
			// The adapter is created on the first result and only notified afterwards.
			if (adapter == null) {
				adapter = new JiluAdapter();
				lv_tixian.setAdapter(adapter);

			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Reuses the dates of the query currently shown, so the next page stays in the same
		// query.
		getJiluData(queryStart, queryEnd);
	}

	private class JiluAdapter extends BaseAdapter {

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
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				// Recycled rows are reused and only inflated when no old view is passed in.
				arg1 = LayoutInflater.from(TiXianJiLuActivity.this).inflate(R.layout.item_tx, null);
			}
			TextView tv_time = (TextView) arg1.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) arg1.findViewById(R.id.tv_content);
			String id = Temp_DataList.get(arg0).getId();
			tv_time.setText(Temp_DataList.get(arg0).getTime());
			// Each row shows the record's time and its amount followed by 元.
			tv_content.setText("提现" + Temp_DataList.get(arg0).getRmb() + "元");
			return arg1;
		}
	}
}
