/*
 * Shows a paged news list that grows each time the user pulls up from the bottom. getData fetches
 * one page on a worker Thread and posts a result code to handler_get on the main thread. On
 * success, showData appends the page to Temp_DataList, which NewsAdapter renders; on failure, the
 * page counter ye is stepped back. Tapping a row opens NewsDetailActivity with that item's id and
 * title.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.NewsM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListActivity extends BaseActivity {

	private ProgressDialog pd_get;
	private PullToRefreshListView lv_news;
	private NewsM newsData;
	private NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		changTitle("新闻资讯");
		init();
		getData();
	}

	private void init() {
		lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);

		// With PULL_FROM_END, a pull at the bottom triggers onRefresh, which loads the next page.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * Page number sent as "ye". It is raised before every request, so the first request asks for
	 * page 1; a failed request gives its page number back, so the next pull asks for it again.
	 */
	private int ye = 0;

	private void getData() {
		// A new dialog is shown for each request, including pulls, and handler_get dismisses the
		// most recent one.
		pd_get = new ProgressDialog(NewsListActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("action", "get_ConvoyNews");
					String jsonStr = NetUtils.sendByGet(
							HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						newsData = gson.fromJson(jsonStr, NewsM.class);

						if (newsData.getMsgcode().equals("1")) {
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

	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Called for every result code, so the pull indicator is released even when the
			// request failed.
			lv_news.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
			case 2:
				// Pages already loaded stay in Temp_DataList; only the counter is rolled back.
				ye--;
				break;
			}
		}
	};

	/**
	 * Accumulates every successfully loaded page in arrival order. It is the adapter's only data
	 * source and is never cleared in this class.
	 */
	private List<NewsM.NewsInfo> Temp_DataList = new ArrayList<NewsM.NewsInfo>();

	private void showData() {
		try {
			Temp_DataList.addAll(newsData.getData());
			// The adapter is created on the first successful page and only notified for later
			// pages, since it reads Temp_DataList directly.
			if (adapter == null) {
				adapter = new NewsAdapter();
				lv_news.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// The listener is set again on every page, but each copy reads Temp_DataList, so they
			// all behave the same.
			lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					// arg2 - 1 maps the list position to the data index because positions run one
					// ahead of the first news item; a tap on position 1 opens
					// Temp_DataList.get(0).
					intent.putExtra("id",
							Temp_DataList.get(arg2 - 1).getId());
					intent.putExtra("name",
							Temp_DataList.get(arg2 - 1).getTitle());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

	}

	private class NewsAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public NewsAdapter() {
			mImageLoader = new ImageLoader(NewsListActivity.this);
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads Temp_DataList directly, so it does not depend on getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(NewsListActivity.this)
						.inflate(R.layout.news_item, null);
			}

			// 头像
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);

			// The image URL is HttpIp.Ip followed by the item's logo path. It is stored as the tag
			// on every bind because a recycled row still carries the tag of its previous item.
			String imgpath = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			img_head.setTag(imgpath);
			String tag = (String) img_head.getTag();
			mImageLoader.DisplayImage2(imgpath, img_head, false, tag);

			tv_desc.setText(Temp_DataList.get(position).getContent());
			tv_title.setText(Temp_DataList.get(position).getTitle());
			tv_date.setText(Temp_DataList.get(position).getTime());
			return convertView;
		}
	}
}
