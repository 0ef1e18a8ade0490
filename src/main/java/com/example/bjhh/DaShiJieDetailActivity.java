/*
 * Shows a banner carousel of ads above a paged grid of categories. onCreate fires a visit-logging
 * request, loads the banner list and requests the first grid page, each on its own thread. Each
 * thread reports back through a Handler that updates views on the main thread. Grid pages are
 * appended to Temp_DataList, and the next page is requested when scrolling stops at the last cell.
 * The fields ye and loading keep page requests one at a time. Tapping a grid cell or a banner
 * image opens another screen chosen by that item's id or type.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.domain.DaShiJieTypeM;
import com.selnolin.domain.LunBoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.whh.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaShiJieDetailActivity extends BaseActivity {
	private SharedPreferences sp;
	private AutoScrollViewPager vp_lunbo;
	private LinearLayout lay_lunbo;
	private PullToRefreshGridView gv_product;
	private ProductAdapter typeadapter;
	private DaShiJieTypeM bjhhProductData;
	private ProgressDialog pd_get;
	/**
	 * Every message first closes the progress dialog, ends the refresh state and clears loading so
	 * the next getData can run. Code 0 appends the page. Code 1 (empty reply) undoes the ye
	 * increment, so the same page is requested again next time.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			gv_product.onRefreshComplete();
			loading = false;
			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				ye--;
				break;
			case 2:
				// Case 2 still calls showData, with whatever bjhhProductData holds at that point,
				// then gives the failed page back and falls through to default.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				ye--;
			default:
				break;
			}

			mBottomDialog.dismiss(500);
		}
	};
	private List<DaShiJieTypeM.DaShiJieTypeInfo> Temp_DataList = new ArrayList<DaShiJieTypeM.DaShiJieTypeInfo>();
	/**
	 * 1-based number of the last page requested. 0 means nothing has loaded yet, and getData uses
	 * that to choose the full-screen progress dialog over the bottom dialog.
	 */
	private int ye = 0;
	/**
	 * True from the start of getData until handler_get receives a reply. Repeated idle-scroll
	 * events therefore cannot start overlapping requests.
	 */
	private boolean loading = false;
	private View indicatorView;
	private View item;
	private ImageView[] indicator_imgs;
	private String[] urls;
	private LayoutInflater inflater;
	private String[] imgurls;
	private LunBoM lunBoData;
	Handler handler_lunbo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo();
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		};
	};
	private ProgressDialog pd_lunbo;
	/**
	 * Number of banner pages, set by showLunBo. It stays 0 until the banner list arrives.
	 */
	private int count = 0;
	int index = 0;
	// Advances the carousel by one page every 4 seconds
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					// Wraps the page index. For example, with count 3, index 4 selects page 1.
					// While count is 0 the modulo throws, and the empty catch ignores it.
					vp_lunbo.setCurrentItem(index % count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		};
	};
	private ImageView image;
	private MyAdapter adapter;
	private String[] weburls;
	private AsyncImageLoader asyncImageLoader;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_shi_jie_detail);
		changTitle("中国(郑州)汽配大世界");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		getLunBo();
		DaShuJu();
	}

	/**
	 * Fire-and-forget visit record. It sends add_VisitData with type 0, site 6 and the saved uid,
	 * which defaults to "0" when none is stored. The reply is discarded and errors are ignored.
	 */
	private void DaShuJu() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_VisitData");
					params.put("type", 0);
					params.put("site", 6);
					params.put("uid", sp.getString("uid", "0"));
					String jsonstr = NetUtils
							.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
			};
		}.start();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(15);
		lay_lunbo = (LinearLayout) findViewById(R.id.lay_lunbo);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int wi = wm.getDefaultDisplay().getWidth();
		// The banner height follows the screen width. For example, a width of 1080 px gives 1080 /
		// 2.133 = 506.3, truncated to 506 px.
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(wi,
				(int) (wi / 2.133));
		lay_lunbo.setLayoutParams(layParams);

		asyncImageLoader = AsyncImageLoader.getInstance(this);

		vp_lunbo = (AutoScrollViewPager) findViewById(R.id.vp_lunbo);
		indicatorView = findViewById(R.id.indicator);

		gv_product = (PullToRefreshGridView) findViewById(R.id.gv_type);
		// Pull gestures are off, so paging is driven only by the scroll listener below.
		gv_product.setMode(PullToRefreshBase.Mode.DISABLED);

		gv_product.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops with the last cell visible, the next page is requested.
					// Repeats are dropped by the loading check in getData.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						getData();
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
		getData();
	}

	private void getData() {
		if (loading) {
			return;
		}
		loading = true;
		// ye is still 0 only before the first page, so only that request shows the full-screen
		// dialog.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(gv_product, Gravity.BOTTOM, 0, 0);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// ye is incremented on the worker thread before the request, so the first page
					// sent is 1. handler_get decrements it again when a page fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", ye);
					params.put("action", "get_AwType");
					String jsonstr = NetUtils
							.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonstr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						bjhhProductData = gson.fromJson(jsonstr,
								DaShiJieTypeM.class);
						if (bjhhProductData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
					// With a null result, the showData call from case 2 throws inside its try
					// block and adds nothing from this reply.
					bjhhProductData = null;
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private void showData() {
		try {
			// Only on the first page, a local entry with id "0" and an empty logo is put first.
			// typeadapter is reset so that a new adapter is created and set on the grid.
			if (ye == 1) {
				DaShiJieTypeM.DaShiJieTypeInfo info = new DaShiJieTypeM.DaShiJieTypeInfo();
				info.setId("0");
				info.setLogo("");
				info.setName("平面图");
				typeadapter = null;
				Temp_DataList.add(info);
			}
			// Later pages append to the same list. The adapter reads Temp_DataList directly, so
			// notifyDataSetChanged shows the new cells.
			Temp_DataList.addAll(bjhhProductData.getData());
			if (typeadapter == null) {
				typeadapter = new ProductAdapter();
				gv_product.setAdapter(typeadapter);
			} else {
				typeadapter.notifyDataSetChanged();
			}
			// The listener is set again after every page. It reads Temp_DataList at click time, so
			// positions match the current list.
			gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					// The id "0" entry opens DaShiJiePingMianActivity with no extras. Every other
					// entry passes its id as "type" and its name as "name" to
					// PingMianShopListActivity.
					if (Temp_DataList.get(position).getId().equals("0")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								DaShiJiePingMianActivity.class);
					} else {
						intent = new Intent(DaShiJieDetailActivity.this,
								PingMianShopListActivity.class);
						intent.putExtra("type", Temp_DataList.get(position)
								.getId());
						intent.putExtra("name", Temp_DataList.get(position)
								.getName());
					}

					DaShiJieDetailActivity.this.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	private void getLunBo() {

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Banner request with type "7". Its result goes to handler_lunbo, where only
					// code 0 builds the carousel. Codes 1 and 2 leave it empty.
					params.put("type", "7");
					params.put("action", "get_AdPositionList");
					String jsonstr = NetUtils
							.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonstr)) {
						handler_lunbo.sendEmptyMessage(1);
					} else {
						Gson g = new Gson();
						lunBoData = g.fromJson(jsonstr, LunBoM.class);
						if (lunBoData.getMsgcode().equals("1")) {
							handler_lunbo.sendEmptyMessage(0);
						} else {
							handler_lunbo.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo.sendEmptyMessage(2);
				}
			};
		}.start();

	}

	private void showLunBo() {
		try {
			// Copies each ad's image path into imgurls and then into urls. count becomes the
			// number of ads and sizes the page views and indicator dots.
			imgurls = new String[lunBoData.getData().size()];
			weburls = new String[lunBoData.getData().size()];
			for (int i = 0; i < lunBoData.getData().size(); i++) {
				imgurls[i] = lunBoData.getData().get(i).getImage();
			}
			count = imgurls.length;

			urls = new String[count];

			for (int i = 0; i < count; i++) {
				urls[i] = imgurls[i];
			}
			indicator_imgs = new ImageView[count];

			List<View> list = new ArrayList<View>();

			inflater = LayoutInflater.from(this);

			// Each page is inflated from R.layout.item with its text set to the page index. Its
			// image is filled in later by instantiateItem.
			for (int i = 0; i < count; i++) {
				item = inflater.inflate(R.layout.item, null);
				TextView text_view = (TextView) item
						.findViewById(R.id.text_view);
				text_view.setText("第 " + i + " 个 viewPager");
				list.add(item);
			}
			// Runs after indicator_imgs is sized to count and before the page listener is
			// attached, because onPageSelected indexes that array.
			initIndicator();
			adapter = new MyAdapter(list);
			vp_lunbo.setAdapter(adapter);
			vp_lunbo.setOnPageChangeListener(new MyListener());

			// 开启轮询
			vp_lunbo.setInterval(5000);
			vp_lunbo.startAutoScroll();
		} catch (Exception e) {
		}
	}

	private void initIndicator() {
		// Adds one 15×15 dot per page, with 7/10 margins, to indicatorView. The first dot starts
		// in the focused state.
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
			((ViewGroup) indicatorView).addView(indicator_imgs[i]);
		}
	}

	/**
	 * Backed directly by Temp_DataList. getItem and getItemId return constants, so only the
	 * position is used to look up entries.
	 */
	private class ProductAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				DaShiJieDetailActivity.this);

		public ProductAdapter() {
		}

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
				convertView = LayoutInflater.from(
						DaShiJieDetailActivity.this).inflate(
						R.layout.dashijie_type_item, null);
			}
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			// The logo path is appended to HttpIp.Ip. For the id "0" entry the path is empty, and
			// a local drawable is set on the image after the load is started.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			if (Temp_DataList.get(position).getId().equals("0")) {
				img_head.setImageResource(R.drawable.ico_pingmian);
			}
			tv_name.setText(Temp_DataList.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Pages are the prebuilt views in mList, shown by position.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;

		public MyAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, final int position,
				Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = mList.get(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			image = (ImageView) view.findViewById(R.id.image);
			String url;
			if (urls[position].contains("http://")) {
				url = urls[position];
			} else {
				url = HttpIp.ImgPath + urls[position];
			}
			ImageLoader imageLoader = new ImageLoader(
					DaShiJieDetailActivity.this);
			imageLoader.DisplayImage(url, image, false);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					// Types "0", "1" and "2" open ShopJieShaoActivity with "sid" and store the
					// numeric type in Params.Temp_Type. Types "3" to "7" each open their own
					// detail screen with "id". Any other type leaves intent null, so nothing
					// starts.
					if (lunBoData.getData().get(position).getType()
							.equals("0")
							|| lunBoData.getData().get(position).getType()
									.equals("1")
							|| lunBoData.getData().get(position).getType()
									.equals("2")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData.getData()
								.get(position).getTypeId());
						Params.Temp_Type = Integer.valueOf(lunBoData.getData()
								.get(position).getType());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("3")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								ShopActivity.class);
						intent.putExtra("id",
								lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("4")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								HuiZhanDetailActivity.class);
						intent.putExtra("id",
								lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("5")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("id",
								lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("6")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								QiuGouDetailActivity.class);
						intent.putExtra("id",
								lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("7")) {
						intent = new Intent(DaShiJieDetailActivity.this,
								FaBuDetailActivity.class);
						intent.putExtra("id",
								lunBoData.getData().get(position).getTypeId());
					}
					if (intent != null) {
						DaShiJieDetailActivity.this.startActivity(intent);
					}
				}
			});

			// The view is removed before it is added, so adding it never fails because the view
			// already has this container as its parent.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));

			return mList.get(position);
		}
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then highlights the selected one. position indexes indicator_imgs
			// directly, which relies on initIndicator having built one dot per page.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}

			indicator_imgs[position]
					.setBackgroundResource(R.drawable.indicator_focused);
		}

	}
}
