/*
 * Shows a paged list of reviews for the item whose id arrives in the launching intent, and grows
 * the list by one page each time the user pulls up from the bottom. getData shows a progress
 * dialog and fetches one page on a worker thread, parses it with Gson into newsData, and posts a
 * result code to handler_get. Handler_get closes the dialog and ends the pull, then calls showData
 * for codes 0 and 2. showData appends newsData's entries to Temp_DataList and creates or refreshes
 * PingJiaAdapter, which draws each entry's stars, avatar, text and photo strip.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.PingJiaM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.whh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: PingJiaListActivity 
 * @Description: 全部评价
*
 */
public class PingJiaListActivity extends BaseActivity{
	
	private PullToRefreshListView lv_pingjia;
	private PingJiaM newsData;
	private PingJiaAdapter adapter;
	private ProgressDialog pd_get;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Built during activity construction on the main thread, so it binds to the main looper and
	 * handleMessage may touch views even though getData posts from a worker thread.
	 */
	private Handler handler_get = new Handler(){
		public void handleMessage(Message msg) {
			// pd_get always refers to the dialog from the latest getData call, since each call
			// replaces it.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Done for every code, including 1, so the pull indicator stops even when nothing new
			// is shown.
			lv_pingjia.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;
			case 2:
				showData();
				break;

			}
		};
	};
	/**
	 * Holds every page loaded so far; pages are only appended, never replaced, so the adapter
	 * shows all of them in load order.
	 */
	private List<PingJiaM.PingJiaInfo> Temp_DataList = new ArrayList<PingJiaM.PingJiaInfo>();//临时列表
	/**
	 * Number of the last page requested; starting at 0 makes the first request ask for page 1.
	 */
	private int ye = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_jia_list);
		changTitle("评价");
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		init();
		getData();
	}
	private void init() {
		lv_pingjia = (PullToRefreshListView) findViewById(R.id.lv_pingjia);
		// Only a pull at the bottom triggers a refresh, which works as "load more" rather than
		// reloading from the top.
		lv_pingjia.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_pingjia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the previous page means that if the next request throws before newsData
				// is reassigned, the code 2 path reaches showData with null and appends nothing
				// rather than appending the old page a second time.
				newsData = null;
				getData();
			}
		});

	}
	private void getData(){
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread(){
			@Override
			public void run() {
				try {
					// The page counter is bumped before the request is sent and rolled back when
					// the response is empty or fails, so the next pull asks for the same page again.
					ye = ye + 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", ye);
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_CommrntList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,params);
					if (TextUtils.isEmpty(jsonStr)) {
						ye = ye - 1;
						handler_get.sendEmptyMessage(1);
					}else{
						Gson gson = new Gson();
						newsData = gson.fromJson(jsonStr, PingJiaM.class);
						// A msgcode of "1" is the only response treated as a valid page; anything
						// else rolls the page back and still refreshes the list.
						if (newsData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						}else{
							ye = ye - 1;
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					ye = ye - 1;
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private void showData() {
		try {
			//添加数据
			if(newsData != null){
				// The null check covers the code 2 path after an exception, when no page was
				// parsed.
				Temp_DataList.addAll(newsData.getData());
			}
			//判断数据
			if (Temp_DataList.size() > 0) {
				setNull("");
			}else {
				setNull("暂无评价信息");
			}
			//适配器
			if (adapter == null) {
				// The adapter is created once, on the first display; later pages only notify it,
				// so the existing rows and scroll position stay in place.
				adapter = new PingJiaAdapter();
				lv_pingjia.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			//条目点击事件
			lv_pingjia.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});
		} catch (Exception e) {
		}
	}
//----------------------------------------------------------------------------------------------------适配器以及类--------	
    /** 
     * 适配器
     */
	private class PingJiaAdapter extends BaseAdapter{
		private ImageLoader mImageLoader = new ImageLoader(PingJiaListActivity.this);
		public PingJiaAdapter(){
			
		}
		public ImageLoader getImageLoader(){
			return mImageLoader;
		}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(PingJiaListActivity.this).inflate(
						R.layout.pingjia_item, null);
			}else {
				view = convertView;
			}
			//ImageView
			CircularImage img_head = (CircularImage) view.findViewById(R.id.img_head);
			//TextView
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			//LinearLayout
			LinearLayout lay_jibie = (LinearLayout) view.findViewById(R.id.lay_jibie);
			LinearLayout lay_imgs = (LinearLayout) view.findViewById(R.id.lay_imgs);
			//设置星级
			int count = Integer.valueOf(Temp_DataList.get(position).getStar());
			// Rows are recycled through convertView, so old stars must be removed first; a 5-star
			// row reused for a 2-star entry would otherwise show 7.
			lay_jibie.removeAllViews();
			for(int i = 0 ; i < count ; i++){
				ImageView img = new ImageView(PingJiaListActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(PingJiaListActivity.this, 15), CommonUtil.dip2px(PingJiaListActivity.this, 15));
				img.setLayoutParams(params);
				img.setImageResource(R.drawable.star_01);
				lay_jibie.addView(img);
			}
			//其他内容
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_content.setText(Temp_DataList.get(position).getContent());
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_date.setText(Temp_DataList.get(position).getTime());
			//循环加载图片
			if (Temp_DataList.get(position).getLogos().size() == 0) {
				// Visibility is set on both branches because a recycled row may carry the state of
				// a different entry.
				lay_imgs.setVisibility(View.GONE);
			}else{
				lay_imgs.setVisibility(View.VISIBLE);
				lay_imgs.removeAllViews();
				for(int i = 0 ; i < Temp_DataList.get(position).getLogos().size() ; i++){
					final ImageView iv = new ImageView(PingJiaListActivity.this);
					iv.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dip2px(PingJiaListActivity.this, 50), CommonUtil.dip2px(PingJiaListActivity.this, 50)));
					// The params are copied so margins can be added; setMargins takes pixels, so
					// 10 is not scaled like the 50dp size.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iv.getLayoutParams());
					lp.setMargins(0, 10, 10, 10);
					iv.setLayoutParams(lp);
					//图片点击事件
					final int index = i;
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PingJiaListActivity.this, ImageDetailActivity.class);
							int[] location = new int[2];
							// The thumbnail's screen position and size go to ImageDetailActivity
							// together with the full photo list and the tapped index, and the zero
							// transition turns off the default animation.
							iv.getLocationOnScreen(location);
							intent.putExtra("addr",Temp_DataList.get(position).getLogos().get(index).trim());
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", iv.getWidth());
							intent.putExtra("height", iv.getHeight());
							// The cast requires getLogos to return an ArrayList at run time.
							intent.putStringArrayListExtra("data",
									(ArrayList<String>) Temp_DataList.get(position).getLogos());
							intent.putExtra("index", index);
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
					// Each row build creates fresh ImageViews, so every callback sets its bitmap
					// on its own thumbnail, and a null bitmap leaves that thumbnail blank.
					asyncImageLoader.downloadImage(HttpIp.ImgPath + Temp_DataList.get(position).getLogos().get(i), new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if(bitmap!=null){
								iv.setImageBitmap(bitmap);
							}
						}
					});
					lay_imgs.addView(iv);
				}
			}
			return view;
		}
		
	}

}
