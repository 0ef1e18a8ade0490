/*
 * Shows a paged list of exhibition halls under three tabs (in progress, booked, ended) and opens a
 * hall's detail page when a row is tapped. Checking a tab resets the page counter and the list,
 * then getData fetches page 1 on a worker thread; later pages load when scrolling stops on the
 * last row. Replies come back through handler_get, which drops replies from an earlier tab,
 * appends the page to Temp_DataList through showData and hides the loading indicators.
 * Temp_DataList is changed only on the main thread, and the adapter reads it and the current type
 * directly. On create it also sends a visit record whose reply is ignored.
 */
package com.example.bjhh.qgxshz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader2;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ZhanGuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuiZhanHomeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
	// 进行时，预定，结束
	private RadioButton rb_jinxing, rb_yuding, rb_jieshu;


	// 无信息提示
	private TextView tv_nulltag;


	private PullToRefreshListView lv_zh;
	private ZhuanHuiAdapter adapter;


	private SharedPreferences sp;


	// 进度条
	private ProgressDialog pd_get;


	/**
	 * The last reply handed over by handler_get. It is null after a tab switch, and also when the
	 * reply carried no object.
	 */
	private ZhanGuanM zhanGuanData;
	@SuppressLint("HandlerLeak")
	private Handler handler_get = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A reply to a load that a tab switch has replaced is dropped.
			if ( msg.arg1 != reqGen ) return;
			loading = false;
			if ( pd_get.isShowing() ) pd_get.dismiss();
			lv_zh.onRefreshComplete();
			// For code 1, and for code 2 caused by an exception, obj is null, so zhanGuanData
			// becomes null and showData appends nothing.
			zhanGuanData = (ZhanGuanM) msg.obj;
			// A failed request gives its index back, so the next scroll asks for it again.
			if ( msg.what != 0 ) ye--;
			switch ( msg.what )
			{
				case 0:
					showData();
					break;
				// Code 2 covers both a msgcode other than "1" and a thrown exception; showData
				// still runs so the empty-list tag is updated. Code 1 (empty body) only hides the
				// indicators.
				case 2:// 没有更多数据
					mBottomDialog.setText("亲，别滑了，没有数据了");
					showData();
					break;
			}
			mBottomDialog.dismiss(500);
		}
	};

	/**
	 * All rows loaded so far for the current tab, in page order. The adapter and both click
	 * handlers index straight into this list.
	 */
	private List<ZhanGuanM.ZhanGuanInfo> Temp_DataList = new ArrayList<ZhanGuanM.ZhanGuanInfo>();
	/**
	 * The last page index requested. 0 means nothing has been requested for the current tab, which
	 * makes getData show the full-screen progress dialog instead of the bottom one.
	 */
	private int ye = 0;
	/**
	 * The generation of the current tab's requests. It is bumped when page 1 is sent and travels
	 * back in each reply's arg1.
	 */
	private int reqGen;
	/**
	 * True from getData until a reply of the current generation arrives. It stops the scroll
	 * listener from sending a second page request meanwhile.
	 */
	private boolean loading = false;
	private int type = 0;// 0进行中，1预定，2结束


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_zhan_home);
		changTitle("线上会展");

		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		DaShuJu();
	}


	/**
	 * Sends one visit record on a background thread. The reply is ignored and any exception is
	 * swallowed, so it never affects the list; uid comes from the "info" preferences and defaults
	 * to "0".
	 */
	private void DaShuJu()
	{
		// 请求数据
		new Thread()
		{
			public void run()
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				try
				{

					params.put("action", "add_VisitData");
					params.put("type", 0);
					params.put("site", 4);
					params.put("uid", sp.getString("uid", "0"));

					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				}
				catch ( Exception e )
				{


				}


			}
		}.start();
	}


	private void init()
	{
		tv_nulltag = (TextView) findViewById(R.id.tv_nulltag);

		rb_jinxing = (RadioButton) findViewById(R.id.rb_jinxing);
		rb_yuding = (RadioButton) findViewById(R.id.rb_yuding);
		rb_jieshu = (RadioButton) findViewById(R.id.rb_jieshu);

		rb_jinxing.setOnCheckedChangeListener(this);
		rb_yuding.setOnCheckedChangeListener(this);
		rb_jieshu.setOnCheckedChangeListener(this);

		// performClick checks the first tab, which runs onCheckedChanged and starts the page-1
		// request before lv_zh is looked up below. This works because the page-1 branch of getData
		// never touches lv_zh or the adapter, and the reply is handled on the main thread only
		// after onCreate has returned.
		rb_jinxing.performClick();


		lv_zh = (PullToRefreshListView) findViewById(R.id.lv_zh);

		lv_zh.setMode(PullToRefreshBase.Mode.DISABLED);// 不需要下拉刷新，滑到底部加载即可


		lv_zh.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
				System.out.println();
				switch ( scrollState )
				{
					// When scrolling stops with the last row visible, the next page is requested,
					// unless a request is still running. Each such stop sends another request, even
					// after the server has reported no more data.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动状态时 判断是否滚到最底部
						if ( !loading && view.getLastVisiblePosition() == (view.getCount() - 1) )
						{
							getData();
						}
						break;
				}


			}


			@Override
			public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
			{

				System.out.println();
			}
		});


	}


	@Override
	public void onCheckedChanged( CompoundButton view, boolean isChecked )
	{

		if ( isChecked )
		{
			setBlack();
			mBottomDialog.setText("加载数据中...");

			// Resetting ye to 0 makes the next getData show the progress dialog, send index 1 and
			// start a new generation, so replies still pending for the previous tab are dropped.
			ye = 0;
			Temp_DataList.clear();
			// The adapter is notified right after the clear so that the list shows zero rows while
			// the new tab loads.
			if ( adapter != null ) adapter.notifyDataSetChanged();
			zhanGuanData = null;
			switch ( view.getId() )
			{
				case R.id.rb_jinxing:
					rb_jinxing.setTextColor(getResources().getColor(R.color.App_Blue));
					type = 0;
					break;
				case R.id.rb_yuding:
					rb_yuding.setTextColor(getResources().getColor(R.color.App_Blue));
					type = 1;
					break;
				case R.id.rb_jieshu:
					rb_jieshu.setTextColor(getResources().getColor(R.color.App_Blue));
					type = 2;
					break;
			}
			getData();
		}
	}


	private void setBlack()
	{
		rb_jinxing.setTextColor(Color.BLACK);
		rb_yuding.setTextColor(Color.BLACK);
		rb_jieshu.setTextColor(Color.BLACK);
	}


	private void getData()
	{
		loading = true;
		if ( ye == 0 )
		{
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		else
		{
			mBottomDialog.showAtLocation(lv_zh, Gravity.BOTTOM, 0, 0);
		}

		// ye is incremented on the main thread, so the first request sends index 1 and starts a
		// new generation, the next one index 2.
		final int index = ++ye;
		final int gen = index == 1 ? ++reqGen : reqGen;
		// 请求数据
		new Thread()
		{
			public void run()
			{
				try
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", index);
					params.put("type", type);
					params.put("action", "get_PavilionList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// Message codes are 0 for a parsed reply with msgcode "1", 1 for an empty
					// body, and 2 for any other msgcode or any exception; arg1 always carries gen.
					if ( TextUtils.isEmpty(jsonStr) )
					{
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					}
					else
					{
						Gson gson = new Gson();
						ZhanGuanM data = gson.fromJson(jsonStr, ZhanGuanM.class);
						if ( data.getMsgcode().equals("1") )
						{
							handler_get.obtainMessage(0, gen, 0, data).sendToTarget();
						}
						else
						{
							handler_get.obtainMessage(2, gen, 0, data).sendToTarget();
						}
					}
				}
				catch ( Exception e )
				{
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			}
		}.start();
	}


	private void showData()
	{
		try
		{
			// zhanGuanData can be null here, for example after an exception reply, and then only
			// the empty-tag and adapter steps run.
			if ( zhanGuanData != null ) Temp_DataList.addAll(zhanGuanData.getData());
			if ( Temp_DataList.size() > 0 )
			{
				tv_nulltag.setVisibility(View.GONE);
			}
			else
			{
				tv_nulltag.setText("暂无展馆列表");
				tv_nulltag.setVisibility(View.VISIBLE);
			}

			// The adapter is created once and reads Temp_DataList directly, so later pages only
			// need notifyDataSetChanged.
			if ( adapter == null )
			{
				adapter = new ZhuanHuiAdapter();
				lv_zh.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}


			// The listener is set again on every reply. The click position is one higher than the
			// list index, so position 1 opens Temp_DataList entry 0.
			lv_zh.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					Intent intent = new Intent(HuiZhanHomeActivity.this, HuiZhanDetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(position - 1).getId());
					startActivity(intent);

				}
			});
		}
		catch ( Exception e )
		{
		}
	}


	/**
	 * Binds each row straight from Temp_DataList by position. getItem and getItemId are not used
	 * for lookups here, so they return null and 0.
	 */
	private class ZhuanHuiAdapter extends BaseAdapter
	{
		private ImageLoader2 mImageLoader;


		public ZhuanHuiAdapter()
		{
			// There is one ImageLoader2 for the adapter's whole life, because showData creates the
			// adapter only once.
			mImageLoader = new ImageLoader2(HuiZhanHomeActivity.this);
		}


		public ImageLoader2 getImageLoader()
		{
			return mImageLoader;
		}


		@Override
		public int getCount()
		{
			return Temp_DataList.size();
		}


		@Override
		public Object getItem( int position )
		{
			return null;
		}


		@Override
		public long getItemId( int position )
		{
			return 0;
		}


		@Override
		public View getView( final int position, View view, ViewGroup parent )
		{
			if ( view == null )
			{
				view = LayoutInflater.from(HuiZhanHomeActivity.this).inflate(R.layout.zhanhui_item, null);
			}

			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

			// The logo path from the server is appended to HttpIp.Ip to form the image URL.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_date.setText(Temp_DataList.get(position).getBeginTime() + "-" + Temp_DataList.get(position).getEndTime());

			Button btn_in = (Button) view.findViewById(R.id.btn_in);
			// A new listener is attached on each bind, so a recycled row opens the entry at its
			// current position rather than the one it first showed.
			btn_in.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent(HuiZhanHomeActivity.this, HuiZhanDetailActivity.class);
					intent.putExtra("id", Temp_DataList.get(position).getId());
					startActivity(intent);

				}
			});
			ImageView img_tag = (ImageView) view.findViewById(R.id.img_tag);
			// Every row shows the badge of the selected tab, because all loaded rows come from the
			// same type.
			if ( type == 0 )
			{
				img_tag.setImageResource(R.drawable.jinxingzhong);
			}
			else if ( type == 1 )
			{
				img_tag.setImageResource(R.drawable.daikaishi);
			}
			else
			{
				img_tag.setImageResource(R.drawable.ending);
			}


			return view;
		}


	}
}
