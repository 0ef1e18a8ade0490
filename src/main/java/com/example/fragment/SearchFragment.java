/*
 * Shows a search screen with three keyword fields and three buttons, plus an advertisement
 * carousel above them. Releasing a button opens the search activity with the matching field's text
 * and a type code. When the view is created, init wires the widgets and getLunBo fetches the
 * carousel list on a background thread, then posts to handler_lunbo, which runs showLunBo.
 * showLunBo fills urls, count and indicator_imgs, which the adapter, page listener and scroll
 * handler all read, so none of them work before it has run.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.FaBuDetailActivity;
import com.example.bjhh.NewsDetailActivity;
import com.example.bjhh.QiuGouDetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.SearchActivity;
import com.example.bjhh.ShopActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.whh.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnTouchListener{

	private EditText et_fws,et_sccj,et_pfs;
	private Button btn_changjia,btn_pifa,btn_zhongduan;
	private View v;
	//页面图标显示
	private String[] imgurls, urls,weburls;
	private ImageView[] indicator_imgs;
	private LayoutInflater inflater;
	private View item;
	private MyAdapter adapter;
	private AutoScrollViewPager vp_lunbo;
	private ProgressDialog pd_lunbo;
	private LunBoM lunBoData;
	private ImageView image;
	private AsyncImageLoader asyncImageLoader;
	private LinearLayout lay_lunbo;
	
	/**
	 * Factory that returns a new fragment with no arguments set.
	 */
	public static SearchFragment instantiation() {
		SearchFragment fragment = new SearchFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	/**
	 * 
	 * @param view
	 *            初始化界面
	 */
	private void init(View view) {
		// The carousel keeps a fixed width-to-height ratio of 2.13; on a 1080 px wide display the
		// height is (int)(1080 / 2.13) = 507.
		lay_lunbo=(LinearLayout)view.findViewById(R.id.lay_lunbo);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams layParams =new LinearLayout.LayoutParams(width, (int)(width / 2.13));
		lay_lunbo.setLayoutParams(layParams);
		
		et_fws=(EditText)view.findViewById(R.id.et_fws);
		et_sccj=(EditText)view.findViewById(R.id.et_sccj);
		et_pfs=(EditText)view.findViewById(R.id.et_pfs);
		btn_changjia=(Button)view.findViewById(R.id.btn_changjia);
		btn_pifa=(Button)view.findViewById(R.id.btn_pifa);
		btn_zhongduan=(Button)view.findViewById(R.id.btn_zhongduan);
		// All three buttons share onTouch, which tells them apart by view id.
		btn_changjia.setOnTouchListener(this);
		btn_pifa.setOnTouchListener(this);
		btn_zhongduan.setOnTouchListener(this);
		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		vp_lunbo = (AutoScrollViewPager) view.findViewById(R.id.vp_lunbo);
		v = (View) view.findViewById(R.id.indicator); // 黑白点
		// Starts the network fetch only after every view field above is assigned, because
		// showLunBo later uses vp_lunbo and v.
		getLunBo();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// This can be called before onCreateView, when there is no view yet to show or hide.
		if (getView() == null) {
			return;
		}
		getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		if (getView() != null) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_UP the text sent with a button comes from a different field than the button's
		// position might suggest: btn_changjia uses et_sccj (type 1), btn_pifa uses et_pfs (type
		// 2) and btn_zhongduan uses et_fws (type 3).
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing a button dims its background, and ACTION_UP or ACTION_CANCEL restores full
			// opacity, so a cancelled touch never stays dimmed.
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.btn_changjia:
				intent.putExtra("key", et_sccj.getText().toString());
				intent.putExtra("type", "1");
				break;
			case R.id.btn_pifa:
				intent.putExtra("key", et_pfs.getText().toString());
				intent.putExtra("type", "2");
				break;
			case R.id.btn_zhongduan:
				intent.putExtra("key", et_fws.getText().toString());
				intent.putExtra("type", "3");
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs after this listener.
		return false;
	}
	
	/**
	 * 
	 * @Description: 获取轮播数据
	 */
	private void getLunBo() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type","2");
					params.put("action","get_AdPositionList");
					// GET with type=2 and action=get_AdPositionList; an empty reply sends message
					// 1, a msgcode other than "1" or any exception sends message 2, and
					// handler_lunbo acts only on message 0.
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// lunBoData is written on this worker thread and read by showLunBo and the
						// click handlers on the handler's thread.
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

	/**
	 * 
	 * 
	 * @Description:轮播图显示
	 */
	private void showLunBo() {
		try {
			imgurls = new String[lunBoData.getData().size()];
			weburls = new String[lunBoData.getData().size()];
			for (int i = 0; i < lunBoData.getData().size(); i++) {
				imgurls[i] = lunBoData.getData().get(i).getImage();
			}
			// count is shared with initIndicator, the page listener and handler_SCroller, so it
			// must be set before any of them run.
			count = imgurls.length;
			urls = new String[count];
			for (int i = 0; i < count; i++) {
				urls[i] = imgurls[i];
			}

			indicator_imgs = new ImageView[count];

			List<View> list = new ArrayList<View>();
			TextView text_view;
			inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < count; i++) {
				// One page view is inflated for each carousel entry, so page positions match the
				// indices of lunBoData.getData() and urls.
				item = inflater.inflate(R.layout.item, null);
				text_view = (TextView) item.findViewById(R.id.text_view);
				text_view.setText("第 " + i + " 个 viewPager");
				list.add(item);
			}

			// This call must come after indicator_imgs is allocated and count is set, since it
			// fills that array and runs count times.
			initIndicator();
			adapter = new MyAdapter(list);
			vp_lunbo.setAdapter(adapter);
			// 设置监听器，用管理指示器
			vp_lunbo.setOnPageChangeListener(new MyListener());

			// Turns pages automatically every 5000 ms. Any exception while building the carousel
			// is swallowed and leaves it empty.
			vp_lunbo.setInterval(5000);
			vp_lunbo.startAutoScroll();
		} catch (Exception e) {
		}
	}

	/**
	 * 动态设置指示器 （图片展示下面的点）
	 */
	private void initIndicator() {
		for (int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(getActivity());
			// Each dot is 15 by 15 px with 7 px side margins and 10 px top and bottom margins; the
			// first starts as focused, matching page 0.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15); // 宽度和高度
			params_linear.setMargins(7, 10, 7, 10); // 左点右点
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				// 默认选中第一张图片
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	/**
	 * Serves the prebuilt page views by position, so page count always equals the number of
	 * carousel entries.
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
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, which keeps
			// isViewFromObject's identity check valid.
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

			image = (ImageView) view.findViewById(R.id.image);
			String url; 
			if (urls[position].contains("http://")) {
				url = urls[position];
			}else {
				url = HttpIp.ImgPath + urls[position];
			}
			new ImageLoader(getActivity()).DisplayImage(url, image,false);;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Types "0", "1" and "2" all open ShopJieShaoActivity with "sid" and also
					// store the numeric type in the shared Params.Temp_Type; types "3" to "7" each
					// open their own screen with "id".
					if (lunBoData.getData().get(position).getType().equals("0") || lunBoData.getData().get(position).getType().equals("1") || lunBoData.getData().get(position).getType().equals("2")) {
						intent = new Intent(getActivity(), ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData.getData().get(position).getTypeId());
						Params.Temp_Type = Integer.valueOf(lunBoData.getData().get(position).getType());
					}
					if (lunBoData.getData().get(position).getType().equals("3")) {
						intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("4")) {
						intent = new Intent(getActivity(), HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("5")) {
						intent = new Intent(getActivity(), NewsDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("6")) {
						intent = new Intent(getActivity(), QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					if (lunBoData.getData().get(position).getType().equals("7")) {
						intent = new Intent(getActivity(), FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
					}
					// Only types "0" to "7" set an intent; any other type leaves it null and
					// nothing is opened.
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
			// Removing before adding prevents addView from failing when the cached view is still
			// attached to the container.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then highlights the selected one; this relies on indicator_imgs
			// having one entry per page.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
			}
			// 选中状态
			indicator_imgs[position].setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so showLunBo runs there
	 * rather than on the fetch thread.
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
	private int count = 0;
	int index = 0;
	/**
	 * Each message 1 moves one page forward and posts itself again after 4000 ms; with count 3 and
	 * index 3, 3 % 3 = 0 wraps back to the first page, and with count 0 the division exception is
	 * caught.
	 */
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_lunbo.setCurrentItem(index % count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4 * 1000);
				} catch (Exception e) {
				}
				break;
			 }
			};
		};

}
