/*
 * Builds a home screen with an auto-scrolling banner of server-supplied ads and six tiles that
 * open other screens. onViewCreated calls init, which sizes the banner, wires the tiles and starts
 * getLunBo. getLunBo fetches the ad list on a worker thread, parses it into lunBoData and posts
 * message 0 to handler_lunbo, which runs showLunBo on the main thread. showLunBo fills urls, count
 * and indicator_imgs, which MyAdapter and MyListener read later, so those fields must be filled
 * before the adapter is attached. The store tile takes a separate route: GetZiYingId fetches an id
 * in the background and handler_get either opens ShopActivity or shows a toast.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.Comp_InfoActivity;
import com.example.bjhh.FaBuDetailActivity;
import com.example.bjhh.NewsDetailActivity;
import com.example.bjhh.QiuGouDetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.example.bjhh.bjhh.ChanPinTypeActivity;
import com.example.bjhh.bjhh.PingTaiJiaMengListActivity;
import com.example.bjhh.bjhh.ShiTiJiaMengShangTypeActivity;
import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick method serves all six tiles; it tells them apart by view id.
 */
public class BJFragment extends Fragment implements View.OnClickListener {
	/**
	 * Holds the dot container; initIndicator casts it to ViewGroup, so the layout's indicator view
	 * must be a ViewGroup.
	 */
	private View v;
	/**
	 * Written on the worker thread before message 0 is posted, then read on the main thread by
	 * showLunBo and by each page's click listener when it is tapped.
	 */
	private LunBoM lunBoData;
	private LinearLayout lay_chanpin, lay_dianpu, lay_shiti, lay_jiameng,
			lay_lianxi, lay_gongsi;
	private LinearLayout lay_lunbo;
	private AsyncImageLoader asyncImageLoader;
	private ProgressDialog pd_lunbo, pd_get;
	private SharedPreferences sp;

	/**
	 * Plain factory with no arguments or bundle.
	 */
	public static BJFragment instantiation() {
		BJFragment fragment = new BJFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bj, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		init(view);
	}

	private void init(View view) {
		// 轮播
		lay_lunbo = (LinearLayout) view.findViewById(R.id.lay_lunbo);
		WindowManager wm = (WindowManager) (getActivity()
				.getSystemService(Context.WINDOW_SERVICE));
		int width = wm.getDefaultDisplay().getWidth();
		// Keeps the banner at a 1.6:1 aspect ratio; for example, a 1080 px wide screen gives
		// (int)(1080 / 1.6) = 675 px of height.
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, (int) (width / 1.6));
		lay_lunbo.setLayoutParams(layParams);

		lay_chanpin = (LinearLayout) view.findViewById(R.id.lay_chanpin);
		lay_dianpu = (LinearLayout) view.findViewById(R.id.lay_dianpu);
		lay_shiti = (LinearLayout) view.findViewById(R.id.lay_shiti);
		lay_jiameng = (LinearLayout) view.findViewById(R.id.lay_jiameng);
		lay_lianxi = (LinearLayout) view.findViewById(R.id.lay_lianxi);
		lay_gongsi = (LinearLayout) view.findViewById(R.id.lay_gongsi);

		lay_chanpin.setOnClickListener(this);
		lay_dianpu.setOnClickListener(this);
		lay_shiti.setOnClickListener(this);
		lay_jiameng.setOnClickListener(this);
		lay_lianxi.setOnClickListener(this);
		lay_gongsi.setOnClickListener(this);

		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		vp_lunbo = (AutoScrollViewPager) view.findViewById(R.id.vp_lunbo);
		v = view.findViewById(R.id.indicator);

		// Called last so that vp_lunbo and v are already assigned when showLunBo later uses them.
		getLunBo();
	}

	private AutoScrollViewPager vp_lunbo;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Shows the root view when the menu-visibility flag is true and sets it to GONE when
		// false; before the view exists, getView() is null and only super runs.
		if (this.getView() != null)
			this.getView().setVisibility(
					menuVisible ? View.VISIBLE : View.GONE);
		if (getView() != null) {

		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// The store tile sets no intent and starts an asynchronous lookup instead; the contact and
		// company tiles open the same activity with "type" set to "2" or "1".
		switch (view.getId()) {
		case R.id.lay_chanpin:
			intent = new Intent(getActivity(), ChanPinTypeActivity.class);
			break;
		case R.id.lay_dianpu:
			GetZiYingId();
			break;
		case R.id.lay_shiti:
			intent = new Intent(getActivity(),
					ShiTiJiaMengShangTypeActivity.class);
			break;
		case R.id.lay_jiameng:
			intent = new Intent(getActivity(), PingTaiJiaMengListActivity.class);
			break;
		case R.id.lay_lianxi:
			intent = new Intent(getActivity(), Comp_InfoActivity.class);
			intent.putExtra("type", "2");
			break;
		case R.id.lay_gongsi:
			intent = new Intent(getActivity(), Comp_InfoActivity.class);
			intent.putExtra("type", "1");
			break;
		}
		// The intent stays null for the store tile and for any other id, so nothing starts here.
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Only what 0 (success) shows the banner; 1 (empty reply) and 2 (bad msgcode or any exception)
	 * are ignored, and the banner stays empty.
	 */
	Handler handler_lunbo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show on.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 0:
				showLunBo();
				break;

			}
		};
	};

	private void getLunBo() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "1");
					params.put("action", "get_AdPositionList");
					// Blocking network call, which is why it runs on this worker thread rather
					// than the main thread.
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (!TextUtils.isEmpty(jsonStr)) {
						Gson gson = new Gson();
						lunBoData = gson.fromJson(jsonStr, LunBoM.class);
						// A msgcode other than "1" is reported as 2; a missing msgcode throws, and
						// the catch also reports 2.
						if (lunBoData.getMsgcode().equals("1")) {
							handler_lunbo.sendEmptyMessage(0);
						} else {
							handler_lunbo.sendEmptyMessage(2);
						}
					} else {
						handler_lunbo.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					handler_lunbo.sendEmptyMessage(2);
				}
			};
		}.start();

	}

	private String[] imgurls;
	private String[] weburls;
	private MyAdapter adapter;

	private void showLunBo() {
		// There is one slot per ad entry, in the server's order, so array index i matches
		// lunBoData.getData().get(i).
		imgurls = new String[lunBoData.getData().size()];
		weburls = new String[lunBoData.getData().size()];
		for (int i = 0; i < lunBoData.getData().size(); i++) {
			imgurls[i] = lunBoData.getData().get(i).getImage();
		}
		// count sets how many pages, dots and URLs exist; for example, 4 ads give 4 pages and 4
		// dots.
		count = imgurls.length;
		urls = new String[count];

		for (int i = 0; i < count; i++) {
			urls[i] = imgurls[i];
		}

		indicator_imgs = new ImageView[count];
		// 存储圆点图片的集合，这样便于对其进行操作

		List<View> list = new ArrayList<View>();

		inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < count; i++) {
			// Each page is a fresh copy of the item layout, inflated without a parent; MyAdapter
			// attaches it to the pager later.
			item = inflater.inflate(R.layout.item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_view);
			// The label shows the zero-based page index, so the first page reads 0.
			textView.setText("第 " + i + " 个 viewPager");
			list.add(item);
		}
		// Must run before the adapter and listener are set, because onPageSelected indexes
		// indicator_imgs.
		initIndicator();
		adapter = new MyAdapter(list);
		vp_lunbo.setAdapter(adapter);
		vp_lunbo.setOnPageChangeListener(new MyListener());
		// The pager advances on its own every 5000 ms.
		vp_lunbo.setInterval(5000);
		vp_lunbo.startAutoScroll();

	}

	private ImageView[] indicator_imgs; // 声明一个ImageView类型的数组
	private LayoutInflater inflater;
	private View item;

	/**
	 * 初始化viewPager 的标志(也就是圆点位置)布局 动态生成 初始状态第一个圆点为focused状态
	 */
	private void initIndicator() {
		// Each dot is 15×15 px with 7 px side margins, so it takes 29 px of width; 5 ads need 145
		// px. Dot 0 starts focused to match the first page.
		for (int i = 0; i < count; i++) {
			// 为ImageView分配空间，不然没有大小
			ImageView imgView = new ImageView(getActivity());

			// 设置ImageView的大小
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					15, 15);

			// 设置图片的外边距
			params_linear.setMargins(7, 10, 7, 10);// 4个参数按顺序分别是左上右下
			// 设置ImageView的布局，大小为(15，15)
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			// 设置第一个标志默认为focuseed状态
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			// 将图片添加到容器中
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	/**
	 * Serves prebuilt page views by position; the same view objects are reused each time a page is
	 * instantiated.
	 */
	private class MyAdapter extends PagerAdapter {

		private List<View> mList; // 要分页显示的View的集合

		public MyAdapter(List<View> list) {

			this.mList = list;
		}

		// 获取要滑动的控件的数量
		@Override
		public int getCount() {

			return mList.size();
		}

		// 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		// 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// 删除页卡
			container.removeView(mList.get(position));
		}

		// 当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView
		// 加入到ViewGroup中，然后作为返回值返回即可
		@Override
		@SuppressLint("NewApi")
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each time a page is instantiated, a new ImageLoader loads that page's image again.
			View view = mList.get(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			image = (ImageView) view.findViewById(R.id.image);
			String url = null;
			if (urls[position].contains("http://")) {
				url = urls[position];
			} else {
				url =HttpIp.ImgPath + urls[position];
			}
			ImageLoader imageLoader = new ImageLoader(getActivity());
			imageLoader.DisplayImage(url, image, false);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					Intent intent = null; 
					// Routes the tap by the ad's type code: "0"–"2" go to ShopJieShaoActivity with
					// "sid", "3"–"7" go to the matching detail screens with "id", and any other
					// code opens nothing.
					if (lunBoData.getData().get(position).getType()
							.equals("0")
							|| lunBoData.getData().get(position).getType()
							.equals("1")
							|| lunBoData.getData().get(position).getType()
							.equals("2")) {
						intent = new Intent(getActivity(),
								ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData.getData().get(position)
								.getTypeId());
						// Stores the numeric type code (e.g. "2" → 2) in a static field before
						// ShopJieShaoActivity starts.
						Params.Temp_Type=Integer.valueOf(lunBoData.getData().get(position).getType());

					}
					if (lunBoData.getData().get(position).getType()
							.equals("3")) {
						intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position)
								.getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("4")) {

						intent = new Intent(getActivity(),
								HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position)
								.getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("5")) {
						intent = new Intent(getActivity(),
								NewsDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position)
								.getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("6")) {
						intent = new Intent(getActivity(),
								QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position)
								.getTypeId());
					}
					if (lunBoData.getData().get(position).getType()
							.equals("7")) {
						intent = new Intent(getActivity(),
								FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position)
								.getTypeId());
					}
					if (intent != null)
						startActivity(intent);
				}
			});

			// The view is removed first because addView throws if a view already has a parent,
			// which can happen when a reused page is still attached.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));

			// Returns the view itself as the page key, which makes the identity check in
			// isViewFromObject match.
			return mList.get(position);
		}
	}

	/**
	 * ViewPager 的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 页面跳转完后，得到调用
		@Override
		public void onPageSelected(int position) {
			// 遍历数组让当前选中图片下的小圆点设置颜色
			for (int i = 0; i < indicator_imgs.length; i++) {
				// Clears every dot and then focuses the selected one, so exactly one dot is
				// highlighted; position must be below count.
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.indicator_focused);

		}

	}

	/**
	 * Stays 0 until showLunBo sets it.
	 */
	private int count = 0;// 页卡总数
	private String[] urls;
	private ImageView image;

	int index = 0;

	/**
	 * Each message 1 advances index and schedules itself again 4000 ms later, wrapping with
	 * modulo; with count 3 and index 4 it shows page 1. Exceptions are swallowed, including
	 * division by zero while count is 0.
	 */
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
			default:
				break;
			}
		};
	};

	private void GetZiYingId() {
		// The dialog is shown on the main thread before the request starts, and handler_get
		// dismisses it when the reply arrives.
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "1");
					params.put("action", "get_PlarformId");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData = job.getJSONObject("data");
							Message msg = Message.obtain();
							msg.what = 0;
							// The id comes back as a String in msg.obj, which handler_get casts
							// back.
							msg.obj = jobData.getString("id");
							handler_get.sendMessage(msg);
						} else {
							handler_get.sendEmptyMessage(2);
						}

					} else {
						handler_get.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	Handler handler_get = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null)
				return;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				// An id of "0" means the store is not available, so a toast appears; any other id
				// opens ShopActivity with that id.
				if (((String) msg.obj).equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通");
				} else {
					Intent intent = new Intent(getActivity(),
							ShopActivity.class);
					intent.putExtra("id", (String) msg.obj);
					startActivity(intent);
				}
				break;
			// An empty reply (1) and a failed or rejected request (2) show the same toast.
			case 1:
				PromptManager.showToast(getActivity(), "未开通");
				break;
			case 2:
				PromptManager.showToast(getActivity(), "未开通");
				break;
			}
		}
	};
}
