/*
 * Shows a paged, searchable list of shops fetched from the server, and opens a shop's detail
 * screen when a row is tapped. getData numbers each page from ye and sends the request on a
 * background thread. The thread posts the parsed ShopItemM to handler_get with a result code and a
 * generation tag. The handler runs on the main thread, drops stale replies, gives back failed page
 * numbers and passes usable data to showData, which appends it to Temp_DataList for ShopAdapter to
 * draw. A keyword search or a city chosen through ShengShiActivity clears the list and restarts
 * from page 1, while scrolling to the last row asks for the next page.
 */
package com.example.bjhh;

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

public class PingMianShopListActivity extends BaseActivity {

	private ImageView img_dingwei;
	private EditText et_keyword;
	private TextView tv_dingwei;
	private PullToRefreshListView lv_shop;
	private ProgressDialog pd_get;
	private ShopAdapter adapter;
	private int type;
	private ShopItemM shopItemData;
	/**
	 * Receives replies on the main thread: arg1 carries the generation, and what is 0 for a usable
	 * page, 1 for an empty response body, and 2 for a server code other than "1" or for any
	 * exception.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that a new search has replaced is dropped.
			if (msg.arg1 != reqGen)
				return;
			// Cleared first, so that after success or failure the next idle scroll at the bottom
			// may start another load.
			loading = false;
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv_shop.onRefreshComplete();
			// obj is null for code 1 and for the exception path, so shopItemData can be null here.
			shopItemData = (ShopItemM) msg.obj;
			// A failed page gives its number back, so the next scroll asks for it again.
			if (msg.what != 0)
				ye--;

			switch (msg.what) {
			case 0:
				showData();
				break;

			// Empty body: nothing is drawn, and only the page number has been given back above.
			case 1:
				break;

			// A reply with a non-success code may still carry rows and they are appended; when obj
			// was null, addAll in showData throws and its catch leaves the list unchanged.
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			}
			// Runs for every accepted reply, including page-1 loads that showed the progress
			// dialog instead of the bottom dialog.
			mBottomDialog.dismiss(500);
		};
	};

	/**
	 * Every row loaded so far, in page order; the adapter reads this list directly, and a new
	 * search or city empties it.
	 */
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();
	/**
	 * Last page number requested; 0 means nothing is loaded yet, which also makes getData show the
	 * full progress dialog.
	 */
	private int ye = 0;
	/**
	 * Generation of the current search, raised each time page 1 is requested; replies tagged with
	 * an older value are ignored.
	 */
	private int reqGen;
	/**
	 * True from getData until its reply is handled, so idle scroll events cannot start a second
	 * load at the same time.
	 */
	private boolean loading = false;
	private String key = "";
	private String cityId = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_guo_shop_list);

		// The screen title comes from the launching intent's "name" extra.
		changTitle(getIntent().getStringExtra("name"));

		init();
	}

	private void init() {
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		// The icon and the text both open ShengShiActivity with request code 5; the chosen city
		// comes back through onActivityResult.
		img_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PingMianShopListActivity.this,
						ShengShiActivity.class);
				intent.putExtra("type", "mss");
				startActivityForResult(intent, 5);
			}
		});

		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PingMianShopListActivity.this,
						ShengShiActivity.class);
				intent.putExtra("type", "mss");
				startActivityForResult(intent, 5);
			}
		});

		et_keyword = (EditText) findViewById(R.id.et_keyword);

		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pull gestures are off, so paging is driven only by the scroll listener below.
		lv_shop.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();

				switch (scrollState) {

				// load the next page once scrolling stops at the last item
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads only when no request is running and the final row is visible; for
					// example, with 20 rows counted, position 19 must be the last visible one.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
						getData();
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});

		// The first load has no city filter and asks for page 1.
		cityId = "";
		getData();
	}

	/**
	 * Restarts the list from page 1 with the current keyword; the new generation means replies
	 * from any earlier load are ignored.
	 */
	public void On_Search(View v) {
		Temp_DataList.clear();
		ye = 0;
		getData();
	}

	private void getData() {
		loading = true;
		// Page 1 blocks with a progress dialog, while later pages show only the bottom dialog over
		// the list.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}

		// Changed only on the main thread; a load from page 1 starts a new generation.
		final int index = ++ye;
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {
			public void run() {
				try {
					// The query carries action get_MerByST, the page index, the search box text
					// and the city id; type and site are forwarded from the launching intent only
					// when present.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_MerByST");
					params.put("index", index);
					params.put("name", et_keyword.getText().toString());
					params.put("cid", cityId);
					if (getIntent().getStringExtra("type") != null)
						params.put("type", getIntent().getStringExtra("type"));
					if (getIntent().getStringExtra("site") != null)
						params.put("site", getIntent().getStringExtra("site"));
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						ShopItemM item = gson.fromJson(jsonStr, ShopItemM.class);
						// Msgcode "1" marks a usable page (code 0); any other code is passed on as
						// 2 together with the parsed item.
						if (item.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, item).sendToTarget();
						} else {
							handler_get.obtainMessage(2, gen, 0, item).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Network or parse failures are reported as code 2 with no item attached.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Appends the page held in shopItemData, creates the adapter on first use and otherwise
	 * refreshes it; the item click listener is set again on each call and replaces the previous
	 * one.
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
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(PingMianShopListActivity.this,
							ShopJieShaoActivity.class);
					// position is one ahead of the Temp_DataList index, so position 1 opens the
					// first shop; its type goes into the shared Params.Temp_Type and its type id
					// travels as extra "sid".
					Params.Temp_Type = Integer
							.valueOf(Temp_DataList.get(position - 1).getType());
					intent.putExtra("sid", Temp_DataList.get(position - 1)
							.getTypeId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent with data, whatever the request code, sets the city from shiId,
		// shows shiName and reloads from page 1.
		if (data != null) {
			cityId = data.getStringExtra("shiId");
			setDingWeiWenZhi(data.getStringExtra("shiName"));
			Temp_DataList.clear();
			ye = 0;
			getData();
		}
	}

	/**
	 * Builds one row per Temp_DataList entry; row views may be recycled, so every badge and star
	 * is set explicitly to overwrite what the previous shop left.
	 */
	private class ShopAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public ShopAdapter() {
			// One ImageLoader per adapter, shared by all rows.
			mImageLoader = new ImageLoader(PingMianShopListActivity.this);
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
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(PingMianShopListActivity.this)
						.inflate(R.layout.shop_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);

			tv_name.setText(Temp_DataList.get(position).getName());
			tv_tel.setText(Temp_DataList.get(position).getPhone());
			tv_address.setText(Temp_DataList.get(position).getAddress());

			// The logo value is appended to HttpIp.Ip to form the image URL.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);

			ImageView img_renzhen = (ImageView) view.findViewById(R.id.img_renzhen);
			// Quality "0" picks rz_ico_02, and any other value picks rz_ico_01.
			if (Temp_DataList.get(position).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}

			
			ImageView img_wuzhe =(ImageView) view.findViewById(R.id.img_wuzhe);
			// The img_wuzhe badge is shown only when isOpen is "1".
			if(Temp_DataList.get(position).getIsOpen().equals("1")){
				img_wuzhe.setVisibility(View.VISIBLE);
			}else{
				img_wuzhe.setVisibility(View.GONE);
			}
			
			ImageView img_zbj = (ImageView) view.findViewById(R.id.img_zbj);
			// The img_zbj badge is hidden only when zbj is "0".
			if (Temp_DataList.get(position).getZbj().equals("0")) {
				img_zbj.setVisibility(View.GONE);
			} else {
				img_zbj.setVisibility(View.VISIBLE);
			}

			ImageView le_vip = (ImageView) view.findViewById(R.id.le_vip);
			ImageView img_star1 = (ImageView) view.findViewById(R.id.img_star1);
			ImageView img_star2 = (ImageView) view.findViewById(R.id.img_star2);
			ImageView img_star3 = (ImageView) view.findViewById(R.id.img_star3);
			ImageView img_star4 = (ImageView) view.findViewById(R.id.img_star4);
			ImageView img_star5 = (ImageView) view.findViewById(R.id.img_star5);

			// Levels 1 to 5 fill that many stars with star_01 and hide the VIP badge; levels 6 to
			// 10 show qg_vip and fill level minus 5 stars, so "8" gives the badge and 3 filled
			// stars; any other string, such as "0" or "11", gives the badge and all 5 stars.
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

			return view;
		}
	}
}
