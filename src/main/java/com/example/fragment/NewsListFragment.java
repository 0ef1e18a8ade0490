/*
 * Shows one news category inside a pager page and loads it a page at a time. The type given to
 * newInstance lives in the arguments. The rows, page count and loading flag live in fields, so
 * they outlast the view, which onViewCreated rebinds to a fresh adapter. getData sends
 * get_ConvoyNews for the next page from a worker thread and parses the reply into newsData.
 * handler_get, on the main thread, appends the rows or takes back the page, and touches the list
 * only while a view exists.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.NewsDetailActivity;
import com.example.bjhh.R;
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

/**
 * One news category of NewsHomeActivity: paged list, pull up for the next page.
 */
public class NewsListFragment extends Fragment {

	private PullToRefreshListView lv_news;
	private NewsM newsData;
	private NewsAdapter adapter;
	private List<NewsM.NewsInfo> Temp_DataList = new ArrayList<NewsM.NewsInfo>();
	private int ye = 0;
	private boolean loading = false;

	/**
	 * Keeping the type in the arguments lets the framework recreate the fragment with it.
	 */
	public static NewsListFragment newInstance(String type) {
		NewsListFragment fragment = new NewsListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_news = (PullToRefreshListView) view.findViewById(R.id.lv_news);
		// Only the pull up at the end of the list is enabled, and it asks for the next page.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a page is still loading waits for that reply, which ends the refresh.
				if (!loading) {
					getData();
				}
			}
		});
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				// Positions count the list's header row first, so arg2 of 1 is row 0.
				intent.putExtra("id", Temp_DataList.get(arg2 - 1).getId());
				intent.putExtra("name", Temp_DataList.get(arg2 - 1).getTitle());
				startActivity(intent);
			}
		});
		// A view made again (page back in the pager) shows the pages already loaded.
		adapter = new NewsAdapter();
		lv_news.setAdapter(adapter);
		// ye is back at 0 after the first page fails, so a new view asks for page 1 again in that
		// case as well.
		if (ye == 0) {
			getData();
		}
	}

	private void getData() {
		loading = true;
		final String type = getArguments().getString("type");
		new Thread() {
			public void run() {
				try {
					// Raised before the request, so the first call asks for page 1; the handler
					// lowers it again on messages 1 and 2.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("type", type);
					params.put("action", "get_ConvoyNews");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						newsData = new Gson().fromJson(jsonStr, NewsM.class);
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
			loading = false;
			if (msg.what == 0) {
				Temp_DataList.addAll(newsData.getData());
			} else {
				ye--;
			}
			// With no view, lv_news and adapter belong to the destroyed one and are left alone.
			// The rows are still kept and appear when onViewCreated binds a new adapter.
			if (getView() != null) {
				lv_news.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		}
	};

	private class NewsAdapter extends BaseAdapter {
		/**
		 * Created in onViewCreated together with the adapter, when getActivity() already returns
		 * the host.
		 */
		private ImageLoader mImageLoader = new ImageLoader(getActivity());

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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.news_item, null);
			}
			ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
			// Each logo path is appended to HttpIp.Ip, and the result also tags the ImageView.
			String imgpath = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			img_head.setTag(imgpath);
			mImageLoader.DisplayImage2(imgpath, img_head, false, imgpath);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(Temp_DataList.get(position).getTitle());
			((TextView) convertView.findViewById(R.id.tv_desc)).setText(Temp_DataList.get(position).getContent());
			((TextView) convertView.findViewById(R.id.tv_date)).setText(Temp_DataList.get(position).getTime());
			return convertView;
		}
	}
}
