/*
 * Shows a paged list of shops that match a keyword and a chosen region, fetched from a server on
 * background threads. getData sends a GET for the next page, with the region ids, the keyword and
 * an action picked by the intent extra "type". It posts the parsed reply to handler_get, with a
 * generation number in arg1; the handler drops stale replies and lets showData append the rows to
 * Temp_DataList, which ShopAdapter draws. A fresh load clears the list and sets ye to 0 before
 * calling getData: On_Search does this, and so does onActivityResult after a region is picked.
 * Scrolling to the last row fetches the following page.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private PullToRefreshListView lv_shop;
	private EditText et_keyword;
	private ImageView img_dingwei;

	private ShopAdapter adapter;
	private ProgressDialog pd_get;
	private String url = "";
	private ShopItemM shopItemData;

	/**
	 * Built while the activity is constructed, so it handles worker messages on the main thread.
	 * msg.what is 0 for a page with data, 1 for an empty response, and 2 for a non-success msgcode
	 * or any exception; arg1 holds the request generation.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// A stale reply returns before touching loading or the dialogs, so these stay as the
			// newer request set them.
			if (msg.arg1 != reqGen) {
				return;
			}
			// Clearing the flag lets the scroll listener request again.
			loading = false;
			// pd_get is created by the page-1 load that always comes first, so it exists here;
			// after later pages it is no longer showing.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Keeps the latest page in shopItemData, and showData appends it to the rows
				// already shown.
				shopItemData = (ShopItemM) msg.obj;
				showData();
				break;
			// An empty response leaves the list as it is. It and code 2 give the page number
			// back, so the next scroll asks for that page again.
			case 1:
				ye--;
				break;
			case 2:
				ye--;
				// The object is present when the server answered with a non-success msgcode; after
				// an exception it is null and nothing is appended.
				if (msg.obj != null) {
					shopItemData = (ShopItemM) msg.obj;
					showData();
				}
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			default:
				break;
			}
			// Reached for every reply of the current generation, whatever its code.
			mBottomDialog.dismiss(500);
		};
	};

	/**
	 * Rows from every page loaded so far, in order; ShopAdapter reads it directly.
	 */
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();;
	/**
	 * Last page number requested: 0 before any load, 1 after the first getData, and moved back by
	 * one when a reply brings no new page.
	 */
	private int ye;
	/**
	 * Counts fresh loads, so a reply can be matched to the load that asked for it.
	 */
	private int reqGen;
	/**
	 * True from the start of getData until a reply of the current generation arrives.
	 */
	private boolean loading = false;
	private String shengId = "";
	private String shiId = "";
	private String shiName = "";
	private String xianId = "";
	private String quId = "";
	private TextView tv_dingwei;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The "info" preferences supply the uid that DaShuJu reports.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		ye = 0;
		changTitle("搜索结果");
		showTopDingWei();
		// The region starts as the values held in Params; the county and district ids stay empty
		// until a region is picked.
		shiName = Params.CityName;
		shiId = Params.CityId;
		shengId = Params.ProvincialId;
		setDingWeiWenZhi(shiName);
		if ((getIntent().getStringExtra("type").equals("1"))) {

		}
		if ((getIntent().getStringExtra("type").equals("2"))) {

		}
		if ((getIntent().getStringExtra("type").equals("3"))) {

		}
		// init already starts the first page load, so the views must be looked up before anything
		// uses them.
		init();
		DaShuJu();
	}

	/**
	 * Sends one add_VisitData request with the stored uid on its own thread; it ignores the
	 * response and swallows any failure.
	 */
	private void DaShuJu() {
		new Thread() {
			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_VisitData");
					params.put("type", 0);
					params.put("site", 10);
					params.put("uid", sp.getString("uid", "0"));

					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void init() {
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		// The icon and the text both open ShengShiXianQuActivity with request code 101. Types "1"
		// and "2" ask for "ss" and type "3" asks for "ssxq"; the picked region comes back in
		// onActivityResult.
		img_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,
						ShengShiXianQuActivity.class);
				if (getIntent().getStringExtra("type").equals("1")) {
					intent.putExtra("type", "ss");
				}
				if (getIntent().getStringExtra("type").equals("2")) {
					intent.putExtra("type", "ss");
				}
				if (getIntent().getStringExtra("type").equals("3")) {
					intent.putExtra("type", "ssxq");
				}
				startActivityForResult(intent, 101);
			}
		});
		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,
						ShengShiXianQuActivity.class);
				if (getIntent().getStringExtra("type").equals("1")) {
					intent.putExtra("type", "ss");
				}
				if (getIntent().getStringExtra("type").equals("2")) {
					intent.putExtra("type", "ss");
				}
				if (getIntent().getStringExtra("type").equals("3")) {
					intent.putExtra("type", "ssxq");
				}
				startActivityForResult(intent, 101);
			}
		});
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		// Pull-to-refresh is off, so paging depends only on the scroll listener below.
		lv_shop.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page only when the list comes to rest with its last row
					// visible, and not while a load is still running.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						getData();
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
		// The keyword from the caller is filled in before the first getData, so the first query
		// already uses it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
			et_keyword.setText(getIntent().getStringExtra("key"));
		}
		getData();
	}

	/**
	 * Restarts the search from page 1 with the current keyword; clearing the rows first keeps old
	 * results from mixing with the new ones.
	 */
	public void On_Search(View v) {
		Temp_DataList.clear();
		ye = 0;
		getData();
	}

	/**
	 * A page-1 load shows a blocking progress dialog, and later pages show the bottom hint. The
	 * check runs before ye is incremented, so the caller must reset ye to 0
	 * first for a fresh load.
	 */
	private void getData() {
		// Set before the thread starts, so reaching the end of the list again is ignored until a
		// reply arrives.
		loading = true;
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		// Changed only on the main thread, and the worker sends the page number taken here.
		final int index = ++ye;
		// A load from page 1 starts a new generation; replies to older ones are dropped.
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {
			@Override
			public void run() {
				try {
					// Sends the page number with all four region ids, even empty ones, and the
					// keyword text as it reads at send time.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", index);
					params.put("pid", shengId);
					params.put("cid", shiId);
					params.put("aid", xianId);
					params.put("tid", quId);
					params.put("name", et_keyword.getText().toString());
					// The action depends on type: "1", "2" and "3" each select one of three search
					// actions.
					if (getIntent().getStringExtra("type").equals("1")) {
						params.put("action", "get_SearchManufacturers");
					}
					if (getIntent().getStringExtra("type").equals("2")) {
						params.put("action", "get_SearchWholesaler");
					}
					if (getIntent().getStringExtra("type").equals("3")) {
						params.put("action", "get_SearchRetailers");
					}

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// An empty body becomes code 1, which leaves the list unchanged.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						ShopItemM item = gson.fromJson(jsonStr, ShopItemM.class);
						// Only msgcode "1" counts as success; any other code is sent as 2 with the
						// parsed item, so its rows are still shown.
						if (item.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, item).sendToTarget();
						}else{
							handler_get.obtainMessage(2, gen, 0, item).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Any exception, such as a network or parse failure, is sent as code 2 without
					// an object.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}

			}
		}.start();
	}

	/**
	 * Appends the current page to Temp_DataList. The adapter is created and attached on the first
	 * call; later calls only notify it of the new rows.
	 */
	private void showData() {
		try {
			Temp_DataList.addAll(shopItemData.getData());
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Set again on every call, and always reading the shared list, so clicks match
			// whatever rows are shown.
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(SearchActivity.this,
							ShopActivity.class);
					// Positions are offset by one because the list counts a header row before the
					// data, so position 1 opens the first shop.
					intent.putExtra("id", Temp_DataList.get(position - 1)
							.getSid());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code once data is returned; all five region values are replaced (a
		// missing extra becomes null), then paging restarts from page 1 and the label shows the
		// new city.
		if (data != null) {
			shengId = data.getStringExtra("shengId");
			shiId = data.getStringExtra("shiId");
			shiName = data.getStringExtra("shiName");
			xianId = data.getStringExtra("xianId");
			quId = data.getStringExtra("quId");
			ye = 0;
			setDingWeiWenZhi(shiName);
			Temp_DataList.clear();
			getData();
		}
	}

	/**
	 * Draws one shop row for each entry of Temp_DataList, so notifyDataSetChanged is enough after
	 * rows are appended.
	 */
	private class ShopAdapter extends BaseAdapter {

		/**
		 * One loader for the whole adapter, used for each row's logo.
		 */
		private ImageLoader mImageLoader = new ImageLoader(SearchActivity.this);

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
			// Inflates a row only when there is no recycled view; recycled rows are then fully
			// reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.shop_item, null);
			}
			ImageView img_renzhen = (ImageView) convertView
					.findViewById(R.id.img_renzhen);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);

			tv_name.setText(Temp_DataList.get(position).getName());
			tv_tel.setText(Temp_DataList.get(position).getTel());
			tv_address.setText(Temp_DataList.get(position).getAddress());

			String url = HttpIp.Ip
					+ Temp_DataList.get(position).getLogo();
			ImageView le_vip = (ImageView) convertView.findViewById(R.id.le_vip);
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
			// The logo URL is both the tag and the URL passed to the loader, which matches a
			// recycled row to its current image.
			img_head.setTag(HttpIp.Ip
					+ Temp_DataList.get(position).getLogo());
			String tag = (String) img_head.getTag();
			mImageLoader.DisplayImage2(url, img_head, false, tag);

			// Quality "0" shows rz_ico_02; any other value shows rz_ico_01.
			if (Temp_DataList.get(position).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}
			// Levels "1" to "5" hide the VIP badge and fill as many stars as the level; levels "6"
			// to "10" show it and fill the level minus five. For example, "3" gives three star_01
			// and two star_02, and "8" gives the badge with three star_01. Any other value gives
			// the badge and five filled stars.
			if (Temp_DataList.get(position).getLevel().equals("1")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("2")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("3")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("4")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(position).getLevel().equals("5")) {
				le_vip.setVisibility(View.GONE);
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
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}

			ImageView img_wuzhe = (ImageView) convertView
					.findViewById(R.id.img_wuzhe);
			// img_wuzhe shows only when isOpen is "1".
			if (Temp_DataList.get(position).getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);
			} else {
				img_wuzhe.setVisibility(View.GONE);
			}

			ImageView img_zbj = (ImageView) convertView
					.findViewById(R.id.img_zbj);
			// img_zbj hides only when zbj is "0".
			if (Temp_DataList.get(position).getZbj().equals("0")) {
				img_zbj.setVisibility(View.GONE);
			} else {
				img_zbj.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
