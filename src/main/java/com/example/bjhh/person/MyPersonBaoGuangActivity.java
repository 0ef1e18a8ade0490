/*
 * Shows the signed-in user's complaint entries as a paged list that grows as the user scrolls to
 * the bottom. Each fetch runs on a worker thread, which posts the page number to the server with
 * the stored uid and parses the JSON reply into baoguangData. It then sends a result code to
 * handler_baoguang, which runs on the main thread, appends the page to Temp_bgDataList and
 * refreshes the adapter. The fields ye, isLoading and baoguangData are shared between the UI
 * thread and that worker. onResume resets the page and list, so every return to the screen reloads
 * from the first page.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.ImageDetailActivity;
import com.example.bjhh.QiuGouFaBuEditActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.QiuGouListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPersonBaoGuangActivity extends BaseActivity {
	private PullToRefreshListView lv_baoguang;
	/**
	 * Number of the last page loaded; 0 means nothing is loaded yet and makes the next fetch show
	 * the full progress dialog.
	 */
	private int ye;
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private QiuGouListM baoguangData;
	private BaoGuangAdapter bgAdapter;
	/**
	 * Set while a request is in flight so the scroll listener cannot start a second, overlapping
	 * page fetch.
	 */
	private boolean isLoading;
	/**
	 * Created on the main thread during construction, so its messages run there and may touch the
	 * views. It always ends the loading state first, whatever the result code is.
	 */
	private Handler handler_baoguang = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_baoguang.onRefreshComplete();
			isLoading = false;
			// Code 1, an empty response, matches no case, so it only dismisses the dialogs and
			// leaves the list as it was.
			switch (msg.what) {
			case 0: // 投诉
				showBaoGuang();
				break;

			case 2: // 网络连接没有数据
				mBottomDialog.setText("\u4eb2\uff0c\u522b\u6ed1\u4e86\uff0c\u6ca1\u6709\u6570\u636e\u4e86");
				// Clearing the parsed reply makes showBaoGuang append nothing, even when a
				// non-success reply was parsed into it.
				baoguangData = null;
				showBaoGuang();
				break;
			}
			mBottomDialog.dismiss(500);
		};
	};
	/**
	 * Backing list for the adapter; pages are appended in arrival order and it is cleared only in
	 * onResume.
	 */
	private List<QiuGouListM.QiuGouInfo> Temp_bgDataList = new ArrayList<QiuGouListM.QiuGouInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person_bao_guang);
		
		changTitle("\u66dd\u5149");
		// The "uid" entry of this preferences file is sent with every request; if it is missing,
		// an empty string is sent.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the page to 0 and clearing the list before fetching, with the adapter told
		// about the empty list first, keeps rows from an earlier visit from being duplicated.
		ye =0;
		Temp_bgDataList.clear();
		if (bgAdapter != null) {
			bgAdapter.notifyDataSetChanged();
		}
		getBaoGuangData();
	}

	private void init() {
		lv_baoguang = (PullToRefreshListView) findViewById(R.id.lv_baoguang);
		// Pull gestures are turned off; new pages are loaded only by the scroll listener below.
		lv_baoguang.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置滚动监听,实现分页刷新
		lv_baoguang.setOnScrollListener(new AbsListView.OnScrollListener() {

			/*
			 * scrollState 分三中情况 1.SCROLL_STATE_FLING 屏幕处于甩动状态
			 * 2.SCROLL_STATE_IDLE 屏幕停止滚动状态 3. SCROLL_STATE_TOUCH_SCROLL 手指接触状态
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// 如果为0说明不滚动,分页完成,加载下一页
					// 如果获取最后一个可视的可范围内索引为getCount-1 说明拖动到最底部
					if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
						getBaoGuangData();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				default:
					break;
				}
			}

			/*
			 * firstVisibleItem 表示在当前屏幕显示的第一个listItem在整个listView(加上 所有被划过去的)
			 * 里是第几个 visibleItemCount 当前屏幕所显示的个数 totalItemCount
			 * 表示所有的个数（被加载过的，包括划过去的）
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();
			}

		});
	}
	
	/**
	 * Opens the edit screen with type "3"; coming back triggers onResume, which reloads the list
	 * from page 1.
	 */
	public void On_TouSu(View v){
		Intent intent = new Intent(MyPersonBaoGuangActivity.this,
				QiuGouFaBuEditActivity.class);
		intent.putExtra("type", "3");
		startActivity(intent);
	}

	

	/**
	 * Runs on the main thread from the handler. It merges the last reply into the list and creates
	 * the adapter the first time, after which it only notifies it.
	 */
	private void showBaoGuang() {
		try {
			if (baoguangData!=null) Temp_bgDataList.addAll(baoguangData.getData());
			if (Temp_bgDataList.size() == 0) {
				// The toast appears whenever the whole list is still empty, not only when the last
				// page was empty.
				PromptManager.showToast(getApplicationContext(), "\u6682\u65e0\u4fe1\u606f");
			}
			if (bgAdapter == null) {
				bgAdapter = new BaoGuangAdapter();
				lv_baoguang.setAdapter(bgAdapter);
			} else {
				bgAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Chooses the loading indicator from the current page, marks the load as started, and does the
	 * network work off the main thread.
	 */
	private void getBaoGuangData() {
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("\u83b7\u53d6\u6570\u636e\u4e2d...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_baoguang, Gravity.BOTTOM, 0, 0);
		}
		// Set here on the main thread before the worker starts, so a scroll stop that comes right
		// after cannot pass the isLoading check.
		isLoading = true;
		new Thread() {
			@Override
			public void run() {
				// The page number is bumped on the worker thread before the request, so the
				// first request sends index 1. A failed page gives it back, unless onResume has
				// reset ye meanwhile.
				final int index = ++ye;
				// Result codes sent to the handler: 0 for a reply with msgcode "1", 1 for an empty
				// response, and 2 for any other reply or an exception.
				int what = 2;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "get_Complaint");
					map.put("uid", sp.getString("uid", ""));
					map.put("index", index);

					String temp = NetUtils.sendByClientPost(HttpIp.Ip_Base, map);
					if (TextUtils.isEmpty(temp)) {
						what = 1;
					} else {
						Gson gson = new Gson();
						// The parsed reply is stored in the shared field, and showBaoGuang reads
						// it later on the main thread.
						baoguangData = gson.fromJson(temp, QiuGouListM.class);
						if (baoguangData.getMsgcode().equals("1")) {
							what = 0;
						} else {
							what = 2;
						}
					}
				} catch (Exception e) {
					what = 2;
				}
				// For example, with ye at 2 a failed request for index 3 sets ye back to 2, so the
				// next scroll to the bottom asks for page 3 again.
				if (what != 0 && ye == index) {
					ye = index - 1;
				}
				handler_baoguang.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * Binds each entry of Temp_bgDataList to a row; the count follows the list size, so rows
	 * appear once the list grows and notifyDataSetChanged is called.
	 */
	private class BaoGuangAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public BaoGuangAdapter() {
			// One image loader serves the avatar and all picture slots of every row.
			mImageLoader = new ImageLoader(MyPersonBaoGuangActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_bgDataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view in the row is reset below, including visibility and
			// click listeners.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyPersonBaoGuangActivity.this).inflate(
						R.layout.baoguang_item, null);
			}
			
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			final TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			final ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			CircularImage img_head = (CircularImage) convertView.findViewById(R.id.img_head);
			
			tv_name.setText(Temp_bgDataList.get(position).getName());
			mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_bgDataList.get(position).getLogo(),
					img_head, false);
			// A status of "1" gets the yellow background; "0" and every other value get the gray
			// one, each with its own label.
			if (Temp_bgDataList.get(position).getCheckStatus().equals("1")) {
				tv_status.setText("\u5ba1\u6838\u4e2d");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			} else if (Temp_bgDataList.get(position).getCheckStatus().equals("0")) {
				tv_status.setText("\u672a\u901a\u8fc7");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
				
			}else{
				tv_status.setText("\u5df2\u901a\u8fc7");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
			}
			tv_content.setText(Temp_bgDataList.get(position).getContent());
			tv_time.setText(Temp_bgDataList.get(position).getTime());
			tv_num.setText(Temp_bgDataList.get(position).getBjCount());
			
			// Only up to three images are shown, one per slot; a recycled row's slots are hidden first.
			img_1.setVisibility(View.GONE); img_2.setVisibility(View.GONE); img_3.setVisibility(View.GONE);
			if (Temp_bgDataList.get(position).getImgList().size() > 0) {
				img_1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_bgDataList.get(position).getImgList().get(0),
						img_1, false);
			}
			if (Temp_bgDataList.get(position).getImgList().size() > 1) {
				img_2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_bgDataList.get(position).getImgList().get(1),
						img_2, false);
			}
			
			if (Temp_bgDataList.get(position).getImgList().size() > 2) {
				img_3.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_bgDataList.get(position).getImgList().get(2),
						img_3, false);
			}
			
			// Each listener captures the current position and replaces any listener left from the
			// row's earlier use. It passes the tapped image's address, its screen position and
			// size, the whole image list and the slot index to the detail screen.
			img_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonBaoGuangActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height", img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 0);
					MyPersonBaoGuangActivity.this.startActivity(intent);
					// Passing 0 for both animations turns off the default window transition when
					// the detail screen opens.
					MyPersonBaoGuangActivity.this.overridePendingTransition(0, 0);
				}
			});
			img_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonBaoGuangActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height", img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 1);
					MyPersonBaoGuangActivity.this.startActivity(intent);
					MyPersonBaoGuangActivity.this.overridePendingTransition(0, 0);
				}
			});
			img_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonBaoGuangActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height", img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 2);
					MyPersonBaoGuangActivity.this.startActivity(intent);
					MyPersonBaoGuangActivity.this.overridePendingTransition(0, 0);
				}
			});
			
			return convertView;
		}

	}
}
