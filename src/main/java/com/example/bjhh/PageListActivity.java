/*
 * Keeps a growing list of rows of type T and fetches one more page each time the user stops
 * scrolling at the last row. initList wires up the list and requests page 1. getData raises the
 * page counter ye on a worker thread and hands the parsed page to handler_get, which appends it,
 * steps the counter back on failure and refreshes the adapter. The loading flag is set in getData
 * and cleared by the handler, so only one request runs at a time. Subclasses supply the request,
 * the parsing, the row drawing and the tap action.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list that loads the next page from the server each time it is scrolled to its end: the first
 * page behind a progress dialog, the next ones behind the bottom bar.
 */
public abstract class PageListActivity<T> extends BaseActivity {
	private PullToRefreshListView lv_list;
	private List<T> Temp_DataList = new ArrayList<T>();
	private List<T> pageData;
	/**
	 * Last page requested, and 0 until the first request. A failed request sets it back, so the
	 * next scroll asks for the same page again.
	 */
	private int ye = 0;
	private boolean loading;
	private int rowLayout;
	private String nullText;
	private ProgressDialog pd_get;
	private RowAdapter adapter;
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			loading = false;
			lv_list.onRefreshComplete();
			switch (msg.what) {
			case 0:
				Temp_DataList.addAll(pageData);
				break;
			case 1:
				// Empty reply: the counter steps back to the previous page. For example, if page 3
				// fails, ye returns to 2 and the next scroll retries page 3.
				ye--;
				break;
			// Null from parse or any exception counts as the end of the data; the counter steps
			// back as in case 1, and the bottom bar shows the no-more-data text.
			case 2:
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			setNull(Temp_DataList.size() > 0 ? "" : nullText);
			// The adapter is built on the first reply and only notified after that.
			if (adapter == null) {
				adapter = new RowAdapter();
				lv_list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			mBottomDialog.dismiss(500);
		}
	};

	/** Loads the first page into the list with this id, a rowLayout a row; nullText while it is empty. */
	protected void initList(int id, int rowLayout, String nullText) {
		this.rowLayout = rowLayout;
		this.nullText = nullText;
		lv_list = (PullToRefreshListView) findViewById(id);
		lv_list.setMode(Mode.DISABLED);
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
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
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted by one, so list position 1 maps to the first element of
				// Temp_DataList.
				onRow(Temp_DataList.get(position - 1));
			}
		});
		getData();
	}

	/** Puts the action and the filters of the request for page ye. */
	protected abstract void putParams(HashMap<String, Object> params, int ye);

	/** The rows of the reply, or null when its msgcode is not "1". */
	protected abstract List<T> parse(String jsonStr);

	protected abstract void showRow(View view, T row);

	protected abstract void onRow(T row);

	private void getData() {
		if (loading) {
			return;
		}
		loading = true;
		// ye is still 0 only for the first page. That call creates pd_get, and the handler relies
		// on it having happened first.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_list, Gravity.BOTTOM, 0, 0);
		}
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					putParams(params, ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						pageData = parse(jsonStr);
						handler_get.sendEmptyMessage(pageData != null ? 0 : 2);
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private class RowAdapter extends BaseAdapter {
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
				view = LayoutInflater.from(PageListActivity.this).inflate(rowLayout, null);
			}
			showRow(view, Temp_DataList.get(position));
			return view;
		}
	}
}
