/*
 * Shows a paged, keyword-searchable list of exhibition merchants for the id passed in the
 * launching intent, loading one page per request on a worker thread. getData raises the page
 * counter ye and, for page 1, the generation reqGen, then sends a GET whose outcome comes back to
 * handler_get as a message code with the generation in arg1. The handler drops stale generations
 * and rolls ye back on anything but success. It then either appends the page through showData or,
 * for the two session codes, hands off to HuiZhanNoLoadActivity and finishes. Scrolling to the
 * bottom while idle asks for the next page; On_Search empties the list and restarts at page 1.
 */
package com.example.bjhh.qgxshz;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HuiZhanShopM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuiZhanDetailActivity extends BaseActivity {

	private Intent intent_no = null;
	private EditText et_keyword;// 关键字
	private PullToRefreshListView lv_shop;// 展会
	private ProgressDialog pd_get;
	/**
	 * Created on the main thread along with the activity, so replies posted by the worker thread
	 * run here. Codes: 0 is success with a HuiZhanShopM, 1 is an empty response with no object, 2
	 * is a failure with or without a HuiZhanShopM, and 202 and 303 carry the server's desc string;
	 * arg1 always holds the request generation.
	 */
	private Handler handler_get = new Handler() {// 获得
		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that a new search has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			// Cleared only for replies that pass the generation check, which lets a bottom-of-list
			// scroll start another load.
			loading = false;
			// pd_get exists by now because the first getData call, made from init with ye at 0,
			// always creates it.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			// Codes 202 and 303 carry a String, not a HuiZhanShopM, so they are kept out of the
			// cast and the page rollback.
			if (msg.what != 202 && msg.what != 303) {
				huiZhanShopData = (HuiZhanShopM) msg.obj;
				// A failed page gives its number back, so the next scroll asks for it again.
				if (msg.what != 0) {
					// Example: page 3 is requested (ye becomes 3), the reply is code 2, ye drops
					// back to 2 and the next load sends index 3 again.
					ye--;
				}
			}
			switch (msg.what) {
			case 0:// 成功
				showData();
				break;
			// Codes 1 and 2 still go through showData, which appends whatever list the reply
			// carries; with no object, the null read throws inside showData's try and the list
			// stays as it was.
			case 1:// 没有数据
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			case 2:// 失败
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			case 202:// 掉线标记
				// Both session codes open HuiZhanNoLoadActivity with type "2" or "3" and the
				// server's desc text, then close this screen.
				intent_no = new Intent(HuiZhanDetailActivity.this,
						HuiZhanNoLoadActivity.class);
				intent_no.putExtra("type", "2");
				intent_no.putExtra("desc", (String) msg.obj);
				startActivity(intent_no);
				finish();
				break;
			case 303:// 关闭
				intent_no = new Intent(HuiZhanDetailActivity.this,
						HuiZhanNoLoadActivity.class);
				intent_no.putExtra("type", "3");
				intent_no.putExtra("desc", (String) msg.obj);
				startActivity(intent_no);
				finish();
				break;
			}
			// Runs after every reply that passes the generation check, including the two that
			// finish the activity.
			mBottomDialog.dismiss(500);
		};
	};
	/**
	 * Last page reply accepted; set only for codes 0 to 2, and null when that reply carried no
	 * object.
	 */
	private HuiZhanShopM huiZhanShopData;// 展会实体类
	/**
	 * Every loaded row across pages, in arrival order; the adapter reads it directly and On_Search
	 * clears it.
	 */
	private List<HuiZhanShopM.HuiZhanInfo> Temp_DataList = new ArrayList<HuiZhanShopM.HuiZhanInfo>();
	private ShopAdapter adapter;
	/**
	 * ye is the last page number requested, starting at 0 so the first request asks for index 1.
	 */
	private int type, ye = 0;
	/**
	 * Generation of the current search; each reply's arg1 must equal it or the reply is ignored.
	 */
	private int reqGen;
	/**
	 * True from getData until an accepted reply, so idle scrolls at the bottom do not start a
	 * second load meanwhile.
	 */
	private boolean loading = false;
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_zhan_detail);
		changTitle("汽车配件展会");
		init();
	}

	private void init() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);// 关键字
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pull gestures are turned off; paging is driven by the scroll listener below instead.
		lv_shop.setMode(PullToRefreshBase.Mode.DISABLED);

		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// This fires on every idle scroll that ends at the bottom, unless a request is
					// still running.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
						getData();// 加载数据
					}
					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});
		// Loads page 1 and starts the first generation.
		getData();// 获取数据

	}

	/**
	 * Clears the rows and refreshes the adapter at once so the old results vanish before the new
	 * reply arrives, then getData begins a new generation so late replies from the old search are
	 * ignored.
	 */
	public void On_Search(View v) {
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ye = 0;
		getData();
	}

	private void getData() {
		loading = true;
		// Page 1 blocks with a progress dialog; later pages show the bottom popup instead.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		// Changed only on the main thread; a load from page 1 starts a new generation.
		final int index = ++ye;// 页数加1
		// Example: reqGen is 1 and pages 1 and 2 are loaded; a search sets ye to 0, so index is 1
		// and gen becomes 2, and a late page-2 reply still tagged 1 is dropped by the handler.
		final int gen = index == 1 ? ++reqGen : reqGen;
		// The request runs off the main thread, and every outcome is reported only through
		// handler_get with gen in arg1.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("index", index);
					param.put("id", getIntent().getStringExtra("id"));
					// The keyword is read from the box each time a page is requested, so later
					// pages use whatever text it holds then.
					param.put("name", et_keyword.getText().toString());// 关键字
					param.put("action", "get_PavilionMerchantList");
					String result = NetUtils.sendByGet(HttpIp.Ip_Base, param);
					if (TextUtils.isEmpty(result)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();// 获取失败
					} else {
						// msgcode "2" or "3" is checked with fastjson before the full parse; a
						// missing msgcode throws and ends up as code 2 in the catch.
						JSONObject job = JSONObject.parseObject(result);
						// 判断掉线或关闭
						if (job.getString("msgcode").equals("2")
								|| job.getString("msgcode").equals("3")) {
							String desc = job.getJSONObject("data").getString(
									"desc");
							Message msg = Message.obtain();
							if (job.getString("msgcode").equals("2")) {
								msg.what = 202;
							} else {
								msg.what = 303;
							}
							msg.obj = desc;
							msg.arg1 = gen;
							handler_get.sendMessage(msg);
						} else {
							// Otherwise the whole body is parsed with Gson into HuiZhanShopM;
							// msgcode "1" means success (code 0), and any other value still passes
							// its data along as code 2.
							Gson gson = new Gson();
							HuiZhanShopM data = gson.fromJson(result,
									HuiZhanShopM.class);
							if (data.getMsgcode().equals("1")) {
								handler_get.obtainMessage(0, gen, 0, data).sendToTarget();// 成功
							} else {
								handler_get.obtainMessage(2, gen, 0, data).sendToTarget();// 失败
							}
						}
					}
				} catch (Exception e) {
					// Network or parse errors report code 2 with no object.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();// 失败
				}
			}
		}.start();
	}

	/**
	 * Appends the latest reply's rows to Temp_DataList, creating the adapter on the first page
	 * that has rows and only notifying it after that.
	 */
	private void showData() {
		try {
			Temp_DataList.addAll(huiZhanShopData.getData());
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// 设置监听器
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(HuiZhanDetailActivity.this,
							HuiZhanJieShaoActivity.class);
					// position is one ahead of the Temp_DataList index here, so position 1 opens
					// the first loaded merchant.
					intent.putExtra("id", Temp_DataList.get(position - 1)
							.getId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Binds Temp_DataList rows to shop_item views; getItem and getItemId return null and 0, so the
	 * click listener reads Temp_DataList instead.
	 */
	private class ShopAdapter extends BaseAdapter {
		/**
		 * One ImageLoader per adapter, built with this activity; getImageLoader exposes it.
		 */
		private ImageLoader mImageLoader = new ImageLoader(
				HuiZhanDetailActivity.this);

		public ShopAdapter() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused as they are, so each flag below sets both of its states to
			// clear values left by an earlier row.
			if (convertView == null) {
				convertView = LayoutInflater.from(HuiZhanDetailActivity.this)
						.inflate(R.layout.shop_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);// 电话
			TextView tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);// 地址
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);// 头像
			tv_name.setText(Temp_DataList.get(position).getName());// 姓名
			tv_tel.setText(Temp_DataList.get(position).getPhone());// 电话
			tv_address.setText(Temp_DataList.get(position).getAddress());// 地址
			// 头像
			String url = HttpIp.Ip
					+ Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			// 认证
			ImageView img_renzhen = (ImageView) convertView
					.findViewById(R.id.img_renzhen);
			// Quality "0" picks rz_ico_02, and any other value picks rz_ico_01.
			if (Temp_DataList.get(position).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}
			// 商家无休
			ImageView img_wuzhe = (ImageView) convertView
					.findViewById(R.id.img_wuzhe);
			if (Temp_DataList.get(position).getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);
			} else {
				img_wuzhe.setVisibility(View.GONE);
			}
			// 一口价
			ImageView img_zbj = (ImageView) convertView
					.findViewById(R.id.img_zbj);
			if (Temp_DataList.get(position).getZbj().equals("0")) {
				img_zbj.setVisibility(View.GONE);
			} else {
				img_zbj.setVisibility(View.VISIBLE);
			}
			// VIP等级
			ImageView le_vip = (ImageView) convertView
					.findViewById(R.id.le_vip);
			ImageView img_star1 = (ImageView) convertView
					.findViewById(R.id.img_star1);
			ImageView img_star2 = (ImageView) convertView
					.findViewById(R.id.img_star2);
			ImageView img_star3 = (ImageView) convertView
					.findViewById(R.id.img_star3);
			ImageView img_star4 = (ImageView) convertView
					.findViewById(R.id.img_star4);
			ImageView img_star5 = (ImageView) convertView
					.findViewById(R.id.img_star5);
			// Levels 1 to 5 hide le_vip and show that many star_01 images, with star_02 for the
			// rest; levels 6 to 10 show the qg_vip badge and level minus five star_01 images.
			// Example: level "8" shows the badge with three star_01 and two star_02.
			if (Temp_DataList.get(position).getLevel().equals("1")) {
				le_vip.setVisibility(View.GONE);
				// VIP等级图片
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("2")) {
				le_vip.setVisibility(View.GONE);
				// VIP等级图片
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("3")) {
				le_vip.setVisibility(View.GONE);
				// VIP等级图片
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("4")) {
				le_vip.setVisibility(View.GONE);
				// VIP等级图片
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("5")) {
				le_vip.setVisibility(View.GONE);
				// VIP等级图片
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else if (Temp_DataList.get(position).getLevel().equals("6")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("7")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("8")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("9")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("10")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else {
				// Any other level fills all five stars and shows the badge.
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}

			return convertView;
		}

	}
}
