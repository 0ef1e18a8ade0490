/*
 * Builds a news screen from two background requests: an auto-scrolling banner of ad images, and a
 * category menu tied to a pager of news list fragments. Each request runs on its own Thread and
 * parses the JSON reply with Gson into a shared field. It then posts a result code to a Handler on
 * the main thread, which builds the views from that field. The banner fetch starts inside init and
 * the category fetch right after it, so the two replies can arrive in either order. The menu and
 * the news pager drive each other, so picking a tab or swiping a page keeps both on the same
 * index.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.example.fragment.NewsListFragment;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.domain.NewsFenLeiM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.whh.view.AutoScrollViewPager;
import com.whh.view.BaseAdapter;
import com.whh.view.HorizontalScrollMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NewsHomeActivity extends BaseActivity {

	private ProgressDialog pd_fenlei;
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater inflater;
	private HorizontalScrollMenu expanded_menu;
	private LinearLayout lay_lunbo;

	private LunBoM lunBoData;
	private View item, v;
	private ImageView image;
	private ImageView[] indicator_imgs;
	private MyAdapter myadapter;
	private String[] imgurls, weburls, urls;
	private AutoScrollViewPager vp_lunbo;

	private NewsFenLeiM fenleiData;
	private ViewPager viewpager_news;
	private ArrayList<Fragment> fragmentList;

	/**
	 * Runs on the main thread and dismisses the dialog for every code. Code 0 (success) and code 2
	 * (bad msgcode or exception) both call showFenLeiData, while code 1 (empty reply) only
	 * dismisses. On code 2, fenleiData may be null or unusable, and then the catch in
	 * showFenLeiData leaves the screen without tabs.
	 */
	private Handler handler_fenlei = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_fenlei.isShowing()) {
				pd_fenlei.dismiss();
			}
			switch (msg.what) {
			case 0:
				showFenLeiData();
				break;
			case 2:
				showFenLeiData();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_home);
		changTitle("新闻资讯");
		init();
		getFenLei();

	}

	@SuppressWarnings("deprecation")
	private void init() {
		expanded_menu = (HorizontalScrollMenu) findViewById(R.id.expanded_menu);
		viewpager_news = (ViewPager) findViewById(R.id.viewpager_news);

		lay_lunbo = (LinearLayout) findViewById(R.id.lay_lunbo);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Gives the banner the full display width and a height of width / 2.133, truncated; a 1080
		// px wide screen gives a 1080 x 506 banner.
		LinearLayout.LayoutParams laryParams = new LinearLayout.LayoutParams(width, (int) (width / 2.133));
		lay_lunbo.setLayoutParams(laryParams);

		asyncImageLoader = AsyncImageLoader.getInstance(NewsHomeActivity.this);
		vp_lunbo = (AutoScrollViewPager) findViewById(R.id.vp_lunbo);
		v = findViewById(R.id.indicator);

		// Starts the banner request before onCreate calls getFenLei, so the banner thread is
		// already running when the category dialog appears.
		getLunBo();

	}

	// 获取新闻分类
	private void getFenLei() {
		pd_fenlei = new ProgressDialog(NewsHomeActivity.this);
		pd_fenlei.setMessage("获取数据中...");
		// The dialog must exist before the thread starts because handler_fenlei dereferences
		// pd_fenlei whenever any result arrives.
		pd_fenlei.show();

		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_NewsType");
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_fenlei.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						fenleiData = gson.fromJson(jsonStr, NewsFenLeiM.class);
						if (fenleiData.getMsgcode().equals("1")) {
							handler_fenlei.sendEmptyMessage(0);
						} else {
							handler_fenlei.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
					handler_fenlei.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private void showFenLeiData() {

		try {

			// Both loops walk fenleiData's list in the same order, so menu item i and fragment i
			// belong to the same category. Any exception here, such as from null data, is
			// swallowed and no tabs are shown.
			String[] fenlei = new String[fenleiData.getData().size()];

			for (int i = 0; i < fenleiData.getData().size(); i++) {
				fenlei[i] = fenleiData.getData().get(i).getName();
			}

			expanded_menu.setAdapter(new MenuAdapter(fenlei));

			fragmentList = new ArrayList<Fragment>();

			for (int i = 0; i < fenleiData.getData().size(); i++) {
				NewsListFragment fragment = NewsListFragment.newInstance(fenleiData.getData().get(i).getId());
				fragmentList.add(fragment);
			}

			 viewpager_news.setAdapter(new
			 MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
			 viewpager_news.setCurrentItem(0);
			 // Keeps the menu highlight on the swiped page; MenuAdapter.onPageChanged does the
			 // reverse.
			 viewpager_news.setOnPageChangeListener(new MyOnPageChangeListener());

		} catch (Exception e) {
		}
	}

	private ProgressDialog pd_lunbo;

	private void getLunBo() {
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "10");
					params.put("action", "get_AdPositionList");
					// Unlike the category request this one uses GET. handler_lunbo ignores failure
					// codes 1 and 2, so on failure the banner simply stays empty.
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
			};
		}.start();
	}

	private void showLunBo() {
		imgurls = new String[lunBoData.getData().size()];
		weburls = new String[lunBoData.getData().size()];

		for (int i = 0; i < lunBoData.getData().size(); i++) {
			imgurls[i] = lunBoData.getData().get(i).getImage();
		}

		// count is shared with initIndicator and handler_SCroller, so it must be set before
		// initIndicator runs. urls is a copy of imgurls that MyAdapter reads by page position.
		count = imgurls.length;
		urls = new String[count];
		for (int j = 0; j < count; j++) {
			urls[j] = imgurls[j];
		}

		indicator_imgs = new ImageView[count];
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		for (int j = 0; j < count; j++) {
			// One page is inflated per ad; its text is only a label, and the image is filled in
			// later by MyAdapter.instantiateItem.
			item = inflater.inflate(R.layout.item, null);
			((TextView) item.findViewById(R.id.text_view)).setText("第 " + j
					+ " 个 viewPager");
			list.add(item);
		}
		// indicator_imgs was sized from count above and initIndicator fills it. MyListener indexes
		// the same array by page, so page and dot counts match.
		initIndicator();
		myadapter = new MyAdapter(list);
		vp_lunbo.setAdapter(myadapter);

		vp_lunbo.setOnPageChangeListener(new MyListener());
		vp_lunbo.setInterval(5000);
		vp_lunbo.startAutoScroll();
	}

	/**
	 * Only code 0 builds the banner. Codes 1 and 2 leave the area as laid out, and there is no
	 * dialog to dismiss.
	 */
	Handler handler_lunbo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo();
				break;
			case 1:
			case 2:
				break;
			}
		};
	};

	/**
	 * Supplies one menu label and one content view per category name. onPageChanged moves the news
	 * pager so a menu selection shows the matching fragment.
	 */
	private class MenuAdapter extends BaseAdapter {

		private String names[];

		public MenuAdapter(String[] names) {
			this.names = names;
		}

		@Override
		public List<String> getMenuItems() {
			return Arrays.asList(names);
		}

		@Override
		public List<View> getContentViews() {
			List<View> views = new ArrayList<View>();
			for (String str : names) {
				View v = LayoutInflater.from(NewsHomeActivity.this).inflate(
						R.layout.content_view, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_content);
				tv.setText(str);
				views.add(v);
			}
			return views;
		}

		@Override
		public void onPageChanged(int position, boolean visitStatus) {
			viewpager_news.setCurrentItem(position);
		}
	}

	/**
	 * Returns the prebuilt fragments by index, so fragment i of the list is always page i.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Resets every dot to the plain drawable, then highlights the dot at pos, so exactly one
		 * dot is focused.
		 */
		public void onPageSelected(int pos) {
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[pos]
					.setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int page) {
			expanded_menu.setCheckPosition(page);
		}
	}

	private class MyAdapter extends PagerAdapter {
		private List<View> mList;

		public MyAdapter(List<View> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return arg0 == arg1;
		}

		@Override
		@SuppressLint("NewApi")
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = mList.get(position);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			image = (ImageView) v.findViewById(R.id.image);

			String url;
			if (urls[position].contains("http://")) {
				url = urls[position];
			} else {
				url = HttpIp.ImgPath + urls[position];
			}
			ImageLoader imageloader = new ImageLoader(NewsHomeActivity.this);
			imageloader.DisplayImage(url, image, false);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v1) {
					// Types "0" to "2" open the shop introduction and also store the type in
					// Params.Temp_Type; "3" to "7" each map to one detail screen with the id
					// passed as "id". Any other type leaves intent null and no screen is
					// opened.
					Intent intent = null;
					if (lunBoData.getData().get(position).getType().equals("0")
							|| lunBoData.getData().get(position).getType()
									.equals("1")
							|| lunBoData.getData().get(position).getType()
									.equals("2")) {
						intent = new Intent(NewsHomeActivity.this,
								ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData.getData()
								.get(position).getTypeId());
						Params.Temp_Type = Integer.valueOf(lunBoData.getData()
								.get(position).getType());
					}

					if (lunBoData.getData().get(position).getType().equals("3")) {
						intent = new Intent(NewsHomeActivity.this,
								ShopActivity.class);
						intent.putExtra("id", lunBoData.getData()
								.get(position).getTypeId());
					}

					if (lunBoData.getData().get(position).getType().equals("4")) {
						intent = new Intent(NewsHomeActivity.this,
								HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData.getData()
								.get(position).getTypeId());
					}

					if (lunBoData.getData().get(position).getType().equals("5")) {
						intent = new Intent(NewsHomeActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("id", lunBoData.getData()
								.get(position).getTypeId());
					}

					if (lunBoData.getData().get(position).getType().equals("6")) {
						intent = new Intent(NewsHomeActivity.this,
								QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData.getData()
								.get(position).getTypeId());
					}

					if (lunBoData.getData().get(position).getType().equals("7")) {
						intent = new Intent(NewsHomeActivity.this,
								FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData.getData()
								.get(position).getTypeId());
					}

					if (intent != null) {
						startActivity(intent);
					}
				}
			});

			// Removing first matters because a page can be instantiated again while still
			// attached, and addView throws IllegalStateException for a child that already has a
			// parent.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));

			return mList.get(position);

		}
	}

	/**
	 * Creates count dots of 15 x 15 px (30 / 2) with 7 px side and 10 px top and bottom margins.
	 * It focuses the first dot to match page 0 and adds each dot to the indicator view v, which
	 * must be a ViewGroup.
	 */
	private void initIndicator() {
		for (int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					30 / 2, 30 / 2);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	/**
	 * Number of banner pages, set in showLunBo; it stays 0 until a successful banner reply
	 * arrives.
	 */
	private int count = 0;

	int index = 0;
	/**
	 * Each message 1 advances index, shows page index % count and schedules the next message 1
	 * after 4000 ms, so pages cycle 1, 2, ..., count - 1, 0. If count is 0, the modulo throws, the
	 * catch swallows it and no further message is scheduled.
	 */
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_lunbo.setCurrentItem((index) % count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);

				} catch (Exception e) {
				}
				break;
			}
		}
	};
}
