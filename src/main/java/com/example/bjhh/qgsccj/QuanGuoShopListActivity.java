/*
 * Shows a paged list of shops fetched from the server, filtered by a keyword, an optional city and
 * intent extras. getData raises the page counter on the main thread, queries the server on a
 * background thread and posts the parsed reply to handler_get, which hands it to showData to
 * append to Temp_DataList; ShopAdapter draws rows straight from that list. Startup, a search and a
 * city picked in ShengShiActivity each clear the list and reset the counter to 0 before calling
 * getData, while scrolling to the end fetches the next page. The loading flag stops scrolling from
 * starting a request while one is pending, and reqGen drops replies that belong to a replaced
 * search.
 */
package com.example.bjhh.qgsccj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShengShiActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanGuoShopListActivity extends BaseActivity {

	private ImageView img_dingwei;
	private int type;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	private TextView tv_dingwei;
	private String tag;
	private ShopAdapter adapter;
	private PullToRefreshListView lv_shop;
	private EditText et_keyword;

	/**
	 * Created with the activity, so its messages are handled on the main thread; what is the
	 * outcome chosen in getData, arg1 the generation the request was sent with, and obj the parsed
	 * ShopItemM when there is one.
	 */
	private Handler handler_get = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// A reply to a load that a new search has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			// shopItemData is null for what 1 and for an exception reported as what 2; showData
			// then throws into its own catch and the list stays as it was.
			shopItemData = (ShopItemM) msg.obj;
			// A failed page gives its number back, so the next scroll asks for the same page again.
			if (msg.what != 0) {
				// Example: with ye at 2, getData sends page 3 and sets ye to 3; a failed reply
				// brings it back to 2, so the next scroll sends page 3 again.
				ye--;
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				break;
			// What 2 covers both a non-"1" msgcode and an exception; the popup text is set and
			// showData still appends any items the reply carries.
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				break;
			}
			// Runs for every current-generation reply, including what 1, so the bottom popup that
			// getData shows for later pages is always closed.
			mBottomDialog.dismiss(500);
		}
	};

	/**
	 * Last reply, passed from handler_get to showData through this field.
	 */
	private ShopItemM shopItemData;
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();// 展示的临时集合
	/**
	 * Number of the last page requested; 0 means the next request starts a new listing, with a
	 * progress dialog and a new generation.
	 */
	private int ye = 0;
	/**
	 * Incremented only when page 1 is requested; later pages reuse the current value.
	 */
	private int reqGen;
	/**
	 * True from getData until a current-generation reply arrives; only the scroll listener checks
	 * it.
	 */
	private boolean loading = false;
	private String key = "";
	/**
	 * Sent as cid; stays empty until a city comes back in onActivityResult.
	 */
	private String cityId = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_guo_shop_list);
		changTitle(getIntent().getStringExtra("typename"));
		showTopDingWei();
		// The "info" preferences receive the clicked shop's id under "MER" in showData's click
		// listener.
		sp = getSharedPreferences("info", Activity.MODE_PRIVATE);
		setDingWeiWenZhi("全国");
		tag = getIntent().getStringExtra("tag");

		init();
	}

	private void init() {
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		// The icon and the text both open ShengShiActivity with type "mss" under request code 5;
		// the choice returns through onActivityResult.
		img_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuanGuoShopListActivity.this,
						ShengShiActivity.class);
				intent.putExtra("type", "mss");
				startActivityForResult(intent, 5);
			}
		});
		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuanGuoShopListActivity.this,
						ShengShiActivity.class);
				intent.putExtra("type", "mss");
				startActivityForResult(intent, 5);
			}
		});
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A null event, as some soft keyboards send, returns false and leaves the editor's
				// default action. Enter is consumed on both down and up, but the reset runs only
				// on ACTION_UP, so one press starts one load.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						Temp_DataList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						ye = 0;
						getData();
						break;
					default:
						break;
					}
					return true;
				}
				return false;
			}
		});

		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pull gestures are off; the widget is used as a plain list, though handler_get still
		// calls onRefreshComplete.
		lv_shop.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Reaching the last visible row while idle loads the next page, unless a
					// request is still running.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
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

		// Starts with no city selected and loads page 1 as soon as the views are wired.
		cityId = "";
		getData();
	}

	/**
	 * Has the public View-argument form android:onClick uses; it does the same reset as the Enter
	 * key and onActivityResult: empty list, counter 0, fresh load.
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
		// Page 1 gets a ProgressDialog and later pages the bottom popup; handler_get closes
		// whichever one is showing.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		// ye is the page index sent to the server; it is advanced on the main thread before the
		// request, so the first request after a reset to 0 asks for page 1 and starts a new
		// generation.
		final int index = ++ye;
		// Example: page 3 is pending with generation 2 when a search resets ye; the new request
		// gets index 1 and generation 3, so the late page-3 reply carrying 2 is dropped.
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", index);
					params.put("name", et_keyword.getText().toString());
					params.put("type", getIntent().getStringExtra("type_id"));
					params.put("cid", cityId);
					// "ct" selects get_ManufacturersList; any other tag selects
					// get_ManConnProCate.
					if (tag.equals("ct")) {
						params.put("action", "get_ManufacturersList");
					} else {
						params.put("action", "get_ManConnProCate");
					}

					// A null or empty reply becomes what 1 with no item; otherwise msgcode "1"
					// becomes what 0 and any other msgcode becomes what 2, both with the parsed
					// item.
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						ShopItemM item = gson.fromJson(jsonStr, ShopItemM.class);
						if (item.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, item).sendToTarget();
						} else {
							handler_get.obtainMessage(2, gen, 0, item).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Network or parsing failures are posted as what 2 without an item.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			}
		}.start();
	}

	private void showData() {
		try {
			// Appends rather than replaces, so pages accumulate until a reset clears
			// Temp_DataList.
			Temp_DataList.addAll(shopItemData.getData());
			// Built once, on the first page that parses; later pages only notify it, since it
			// reads Temp_DataList directly.
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Set again on every page; position - 1 treats list position 1 as the first shop. The
			// id goes both into the intent as "sid" and into preferences as "MER" before the
			// detail screen opens.
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(QuanGuoShopListActivity.this,
							ShopJieShaoActivity.class);
					intent.putExtra("sid", Temp_DataList.get(position - 1)
							.getId());
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("MER",
							Temp_DataList.get(position - 1).getId());
					editor.commit();
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result, whatever the request or result code, replaces cityId and the shown
		// place name and restarts from page 1.
		if (data != null) {
			cityId = data.getStringExtra("shiId");
			setDingWeiWenZhi(data.getStringExtra("shiName"));

			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			ye = 0;
			getData();
		}
	}// 获取区域Id and Name

	/**
	 * getItem and getItemId return fixed values; the click listener indexes Temp_DataList itself
	 * instead.
	 */
	private class ShopAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				QuanGuoShopListActivity.this);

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
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled, so the code below sets every icon and visibility again; a skipped
			// setting would show the previous shop's badges.
			if (view == null) {
				view = LayoutInflater.from(QuanGuoShopListActivity.this)
						.inflate(R.layout.shop_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);

			tv_name.setText(Temp_DataList.get(position).getName());
			tv_tel.setText(Temp_DataList.get(position).getPhone());
			tv_address.setText(Temp_DataList.get(position).getAddress());

			// The logo is a path appended to HttpIp.Ip.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			ImageView img_renzhen = (ImageView) view
					.findViewById(R.id.img_renzhen);
			if (Temp_DataList.get(position).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}

			ImageView img_wuzhe = (ImageView) view.findViewById(R.id.img_wuzhe);
			if (Temp_DataList.get(position).getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);
			} else {
				img_wuzhe.setVisibility(View.GONE);
			}

			ImageView img_zbj = (ImageView) view.findViewById(R.id.img_zbj);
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

			// Levels "1" to "5" hide le_vip and put star_01 on that many stars; "6" to "10" show
			// qg_vip and put star_01 on level minus five stars; the rest get star_02. Example: "8"
			// shows the badge, three star_01 and two star_02.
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
