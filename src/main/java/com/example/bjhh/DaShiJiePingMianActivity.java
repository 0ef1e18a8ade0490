/*
 * Fills a screen with two auto-scrolling image banners and a grid of site entries, each fed by its
 * own background HTTP GET whose JSON reply is parsed with Gson. init sizes both banner containers
 * from the screen width, then starts three worker threads that store the parsed model in a field
 * and post a result code to a Handler: 0 for success, 1 for an empty reply, 2 for an error or a
 * msgcode other than "1". Each Handler is created on the main thread, so the show methods run
 * there, and only code 0 is acted on. Tapping a banner page opens a screen chosen by the item's
 * type string, and tapping a grid cell opens the shop list for that site.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.domain.PingMianCengM;
import com.selnolin.domain.PingMianCengM.PingMianCengInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.whh.view.AutoScrollViewPager;
import com.whh.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two banner sets are kept in parallel fields: those without a suffix serve the type 8 banner
 * (vp_lunbo), those ending in 1 serve the type 9 banner (vp_lunbo1).
 */
public class DaShiJiePingMianActivity extends BaseActivity {

	
	private ProgressDialog pd_lunbo1;

	private LunBoM lunBoData1;

	private AsyncImageLoader asyncImageLoader1;

	private String[] weburls1;

	private String[] imgurls1;

	/**
	 * One dot per banner-two page, in page order; MyListener1 highlights the dot whose index
	 * equals the selected page.
	 */
	private ImageView[] indicator_imgs1;

	/**
	 * Image paths for banner two, indexed by page position and read by MyAdapter1.instantiateItem.
	 */
	private String[] urls1;

	private LinearLayout lay_lunbo1;

	private AutoScrollViewPager vp_lunbo1;

	private MyAdapter1 adapter1;

	/**
	 * Held as a View and cast to ViewGroup when initIndicator1 adds the dots.
	 */
	private View indicatorLayout1;

	private LayoutInflater inflater1;

	private ImageView image1;

	private View item1;

	


	/*
	 * 轮播1
	 */

	private ProgressDialog pd_lunbo;

	private LunBoM lunBoData;

	private AsyncImageLoader asyncImageLoader;

	private String[] weburls;

	private String[] imgurls;



	private ImageView[] indicator_imgs;

	private String[] urls;

	private LayoutInflater inflater;

	private ImageView image;

	private View item;

	private LinearLayout lay_lunbo;

	private AutoScrollViewPager vp_lunbo;

	private MyAdapter adapter;

	private View indicatorLayout;

	private MyGridView gv_ceng;
	private ProgressDialog pd_get;
	private PingMianCengM bjhhProductData;
	private ProductAdapter typeadapter;
	/**
	 * Dismisses the progress dialog for every result code, so the dialog closes on failure too,
	 * but only code 0 fills the grid.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			}
		};
	};
	/**
	 * Backing list for the grid; showData appends to it instead of replacing it, and
	 * ProductAdapter and the click listener both index it by position.
	 */
	private List<PingMianCengInfo> Temp_DataList = new ArrayList<PingMianCengInfo>();
	private int ye = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_dashijiepingmian);
		changTitle("汽配大世界");
		init();
	}

	private void init() {
		lay_lunbo = (LinearLayout) findViewById(R.id.lay_lunbo);
		lay_lunbo1 = (LinearLayout) findViewById(R.id.lay_lunbo1);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Banner one gets a 16:9 box: on a 1080 px wide screen, 1080 / 1.7777777 is about 607.5,
		// cast down to 607 px high.
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				width, (int) (width / 1.7777777));
		lay_lunbo.setLayoutParams(layParams);
		// Banner two is a thin strip: 1080 / 4.21 is about 256.5, so a 1080 px screen gives 256
		// px.
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
				width, (int) (width / 4.21));
		lay_lunbo1.setLayoutParams(layParams1);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		vp_lunbo = (AutoScrollViewPager) findViewById(R.id.vp_lunbo);
		indicatorLayout = findViewById(R.id.indicator);
		asyncImageLoader1 = AsyncImageLoader.getInstance(this);
		vp_lunbo1 = (AutoScrollViewPager) findViewById(R.id.vp_lunbo1);
		indicatorLayout1 = findViewById(R.id.indicator1);
		gv_ceng = (MyGridView) findViewById(R.id.gv_ceng);
		// The three requests run concurrently and may finish in any order; each reports to its own
		// Handler and writes its own model field, so they do not interfere.
		getLunBo();
		getLunBo1();
		getData();
	}
	private void getData() {
		// The dialog is shown on the main thread before the worker starts, and handler_get
		// dismisses it whatever the outcome.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_AwSite");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty or null reply skips parsing and is reported as code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						bjhhProductData = gson.fromJson(jsonStr,
								PingMianCengM.class);
						// A reply without msgcode makes this call throw, and the catch below turns
						// that into code 2 like any other failure.
						if (bjhhProductData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	/**
	 * Reached only through handler_get on code 0; if the data list is null, addAll throws and the
	 * empty catch leaves the grid without an adapter.
	 */
	private void showData() {
		try {
			Temp_DataList.addAll(bjhhProductData.getData());
			typeadapter = new ProductAdapter();
			gv_ceng.setAdapter(typeadapter);
			gv_ceng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(DaShiJiePingMianActivity.this,PingMianShopListActivity.class);
					// The tapped position indexes Temp_DataList, which is the same list
					// ProductAdapter draws from, so the id and name match the cell shown.
					intent.putExtra("site", Temp_DataList.get(position).getId());
					intent.putExtra("name", Temp_DataList.get(position).getName());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 轮播1
	 */
	private void getLunBo() {
		// Asks for ad position list type 8 for the large banner; the result codes match getData,
		// but no progress dialog is shown.
		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();

					params.put("type", "8");
					params.put("action", "get_AdPositionList");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						lunBoData = gson.fromJson(jsonStr, LunBoM.class);
						if (lunBoData.getMsgcode().equals("1")) {
							handler_lunbo.sendEmptyMessage(0);
						} else {
							handler_lunbo.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Codes 1 and 2 are ignored, so a failed request simply leaves banner one without pages.
	 */
	Handler handler_lunbo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo();
				break;
			}
		};
	};

	/**
	 * Builds one inflated page view per image, creates matching indicator dots, then attaches the
	 * adapter and starts auto-scrolling; any exception, such as a null data list, stops the build
	 * silently.
	 */
	private void showLunBo() {
		try {
			imgurls = new String[lunBoData.getData().size()];
			weburls = new String[lunBoData.getData().size()];
			for (int i = 0; i < lunBoData.getData().size(); i++) {
				imgurls[i] = lunBoData.getData().get(i).getImage();
			}
			// count is shared with initIndicator, so it has to be set before that call.
			count = imgurls.length;
			urls = new String[count];
			for (int i = 0; i < count; i++) {
				urls[i] = imgurls[i];
			}
			indicator_imgs = new ImageView[count];
			List<View> list = new ArrayList<View>();
			inflater = LayoutInflater.from(this);
			for (int i = 0; i < count; i++) {
				// Each page gets its own view, inflated without a parent so the adapter can attach
				// it to the pager later.
				item = inflater.inflate(R.layout.item, null);
				TextView textview = (TextView) item
						.findViewById(R.id.text_view);
				textview.setText("第 " + i + " 个 viewPager");
				list.add(item);
			}
			// Must follow the allocation of indicator_imgs and the setting of count, because
			// initIndicator fills that array for indices 0 to count - 1.
			initIndicator();
			adapter = new MyAdapter(list);
			vp_lunbo.setAdapter(adapter);
			vp_lunbo.setOnPageChangeListener(new MyListener());
			// Pages advance every 5000 ms once startAutoScroll is called.
			vp_lunbo.setInterval(5000);
			vp_lunbo.startAutoScroll();
		} catch (Exception e) {
		}
	}

	int index = 0;
	private int count = 0;
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_lunbo.setCurrentItem(index % count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * Adds one 15 x 15 px dot per page with 7 px side and 10 px top and bottom margins; dot 0
	 * starts focused because the pager opens on page 0.
	 */
	private void initIndicator() {
		for (int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) indicatorLayout).addView(indicator_imgs[i]);
		}
	}

	/**
	 * Keeps the dot row for banner one in step with the visible page.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset before the selected one is focused, so exactly one dot is
			// highlighted; position stays in range because pages and dots are both counted from
			// the same data list.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[position].setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	/**
	 * Pages are the pre-inflated views in mList and are reused, never recycled; destroyItem only
	 * detaches a view, so it can be attached again later.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;

		public MyAdapter(List<View> list) {
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the correct match.
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mList.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// The shared image field is reassigned for each page but read only within this call,
			// so each listener below is attached to the ImageView of the page being built.
			image = (ImageView) view.findViewById(R.id.image);
			String url = urls[position];
			// Relative image paths are prefixed with the image server base
			if (urls[position].contains("http://")) {
				url = urls[position];

			} else {
				url = HttpIp.ImgPath + urls[position];
			}
			// A new ImageLoader is made for every page that is instantiated.
			ImageLoader mImageLoader = new ImageLoader(
					DaShiJiePingMianActivity.this);
			mImageLoader.DisplayImage(url, image, false);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = null;
					// Types "0", "1" and "2" all open the shop introduction with "sid", and the
					// numeric type goes into Params.Temp_Type; Integer.valueOf cannot fail here
					// because the string was just matched.
					if (lunBoData.getData().get(position).getType().equals("0")||lunBoData.getData().get(position).getType().equals("1")||lunBoData.getData().get(position).getType().equals("2")) {
						intent = new Intent(DaShiJiePingMianActivity.this,ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData.getData().get(position).getTypeId());
						Params.Temp_Type = Integer.valueOf(lunBoData.getData().get(position).getType());
						
					}
					// The checks are separate ifs, but the type is a single string, so at most one
					// branch sets intent; any type outside "0" to "7" leaves it null.
					if (lunBoData.getData().get(position).getType().equals("3")) {
						intent = new Intent(DaShiJiePingMianActivity.this,ShopActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
						
					}
					if (lunBoData.getData().get(position).getType().equals("4")) {
						intent = new Intent(DaShiJiePingMianActivity.this,HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("5")) {
						intent = new Intent(DaShiJiePingMianActivity.this,NewsDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("6")) {
						intent = new Intent(DaShiJiePingMianActivity.this,QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("7")) {
						intent = new Intent(DaShiJiePingMianActivity.this,FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					
					// A click on an item with an unknown type does nothing.
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
			// Removing first keeps addView from throwing when the same view is still attached from
			// an earlier instantiation; removing a view that is not a child has no effect.
			container.removeView(mList.get(position));

			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	/**
	 * 轮播2
	 */
	private void getLunBo1() {
		// Same as getLunBo but requests type 9 and stores the result in lunBoData1 for the strip
		// banner.
		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();

					params.put("type", "9");
					params.put("action", "get_AdPositionList");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo1.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						lunBoData1 = gson.fromJson(jsonStr, LunBoM.class);
						if (lunBoData1.getMsgcode().equals("1")) {
							handler_lunbo1.sendEmptyMessage(0);
						} else {
							handler_lunbo1.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo1.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * As with handler_lunbo, only code 0 builds the banner; failures leave it empty.
	 */
	Handler handler_lunbo1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo1();
				break;
			}
		};
	};

	/**
	 * Mirrors showLunBo, but writes to the fields ending in 1 and drives vp_lunbo1 and
	 * indicatorLayout1.
	 */
	private void showLunBo1() {
		try {
			imgurls1 = new String[lunBoData1.getData().size()];
			weburls1 = new String[lunBoData1.getData().size()];
			for (int i = 0; i < lunBoData1.getData().size(); i++) {
				imgurls1[i] = lunBoData1.getData().get(i).getImage();
			}
			// count1 is read by initIndicator1, so it is set before the dots are built.
			count1 = imgurls1.length;
			urls1 = new String[count1];
			for (int i = 0; i < count1; i++) {
				urls1[i] = imgurls1[i];
			}
			indicator_imgs1 = new ImageView[count1];
			List<View> list1 = new ArrayList<View>();
			inflater1 = LayoutInflater.from(this);
			for (int i = 0; i < count1; i++) {
				item1 = inflater1.inflate(R.layout.item, null);
				TextView textview = (TextView) item1
						.findViewById(R.id.text_view);
				textview.setText("第 " + i + " 个 viewPager");
				list1.add(item1);
			}
			// Runs after indicator_imgs1 is allocated at length count1, which this method fills.
			initIndicator1();
			adapter1 = new MyAdapter1(list1);
			vp_lunbo1.setAdapter(adapter1);
			vp_lunbo1.setOnPageChangeListener(new MyListener1());
			vp_lunbo1.setInterval(5000);
			vp_lunbo1.startAutoScroll();
		} catch (Exception e) {
		}
	}

	int index1 = 0;
	private int count1 = 0;
	private Handler handler_SCroller1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index1++;
					vp_lunbo1.setCurrentItem(index1 % count1);
					handler_SCroller1.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * Same dot layout as initIndicator, added to indicatorLayout1; dot 0 starts focused.
	 */
	private void initIndicator1() {
		for (int i = 0; i < count1; i++) {
			ImageView imgView1 = new ImageView(this);
			LinearLayout.LayoutParams params_linear1 = new LinearLayout.LayoutParams(
					15, 15);
			params_linear1.setMargins(7, 10, 7, 10);
			imgView1.setLayoutParams(params_linear1);
			indicator_imgs1[i] = imgView1;
			if (i == 0) {
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) indicatorLayout1).addView(indicator_imgs1[i]);
		}
	}

	private class MyListener1 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then focuses the one for the selected page of banner two.
			for (int i = 0; i < indicator_imgs1.length; i++) {
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs1[position].setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	/**
	 * Same page handling as MyAdapter, but reads urls1 for images and lunBoData1 for click
	 * targets.
	 */
	private class MyAdapter1 extends PagerAdapter {
		private List<View> mList;

		public MyAdapter1(List<View> list) {
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mList.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// image1 is reassigned for each page and used only within this call.
			image1 = (ImageView) view.findViewById(R.id.image);
			String url = urls1[position];
			// Relative image paths are prefixed with the image server base
			if (urls1[position].contains("http://")) {
				url = urls1[position];

			} else {
				url = HttpIp.ImgPath + urls1[position];
			}
			ImageLoader mImageLoader = new ImageLoader(
					DaShiJiePingMianActivity.this);
			mImageLoader.DisplayImage(url, image1, false);

			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = null;
					// Same type routing as banner one: "0" to "2" go to the shop introduction and
					// set Params.Temp_Type, "3" to "7" each open their own screen with "id".
					if (lunBoData1.getData().get(position).getType().equals("0")||lunBoData1.getData().get(position).getType().equals("1")||lunBoData1.getData().get(position).getType().equals("2")) {
						intent = new Intent(DaShiJiePingMianActivity.this,ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData1.getData().get(position).getTypeId());
						Params.Temp_Type = Integer.valueOf(lunBoData1.getData().get(position).getType());
						
					}
					if (lunBoData1.getData().get(position).getType().equals("3")) {
						intent = new Intent(DaShiJiePingMianActivity.this,ShopActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
						
					}
					if (lunBoData1.getData().get(position).getType().equals("4")) {
						intent = new Intent(DaShiJiePingMianActivity.this,HuiZhanDetailActivity.class);
						intent.putExtra("id",lunBoData1.getData().get(position).getTypeId());
					}
					if (lunBoData1.getData().get(position).getType().equals("5")) {
						intent = new Intent(DaShiJiePingMianActivity.this,NewsDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if (lunBoData1.getData().get(position).getType().equals("6")) {
						intent = new Intent(DaShiJiePingMianActivity.this,QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if (lunBoData1.getData().get(position).getType().equals("7")) {
						intent = new Intent(DaShiJiePingMianActivity.this,FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					// Unknown types leave intent null, so the tap is ignored.
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
			// Detaching first lets a view that is still attached be added again without an
			// exception.
			container.removeView(mList.get(position));

			container.addView(mList.get(position));
			return mList.get(position);
		}
	}
	
	/**
	 * Reads Temp_DataList directly, so the cell count follows whatever showData has appended.
	 */
	private class ProductAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				DaShiJiePingMianActivity.this);

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not served through the adapter; the grid click listener reads
			// Temp_DataList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as is; a new one is inflated only when none is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(DaShiJiePingMianActivity.this)
						.inflate(R.layout.ceng_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			// Only the site name is shown; the id is passed on only when the cell is tapped.
			tv_name.setText(Temp_DataList.get(position).getName());
			return convertView;
		}
	}

}
