/*
 * Shows a paged, keyword-searchable list of shops and opens a shop's detail screen when a row is
 * tapped. getData sends one request per page on a background thread and posts the parsed ShopItemM
 * to handler_get. Each reply is tagged with a request generation, so replies to an abandoned
 * search are ignored. Accepted pages pass through showData into Temp_DataList, the list that
 * ShopAdapter draws. pageIndex, reqGen and loading are shared by getData, the handler and the
 * scroll listener, and a new search must clear Temp_DataList and zero pageIndex before calling
 * getData.
 */
package com.example.bjhh.ssjpf;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopJieShaoActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.domain.ShopItemM.ShopItemInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PiFaShopListActivity extends BaseActivity {

	private EditText et_keyword;
	private ImageView img_dingwei;
	private PullToRefreshListView lv_shop;
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private String tag;
	/**
	 * Runs on the main thread for each reply. msg.what is 0 for a page with msgcode 1, 2 for any
	 * other parsed reply, and 1 for an empty response or a thrown exception; arg1 carries the
	 * generation taken in getData.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that a new search has replaced is dropped.
			if (msg.arg1 != reqGen) {
				// Returning here leaves loading, the dialogs and pageIndex to the newer request;
				// if a stale failure were decremented, a fresh search whose page 1 is in flight
				// would fall from 1 to 0.
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			// A failed page gives its number back, so the next scroll asks for it again.
			if (msg.what != 0) {
				// For example, if page 1 fails, pageIndex drops back to 0, so the next load shows
				// the progress dialog again and starts a new generation; a what of 2 also gives
				// its number back.
				pageIndex--;
			}
			// Only messages 0 and 2 carry a body, so a failure keeps the previously stored page in
			// shopItemData.
			if (msg.obj != null) {
				shopItemData = (ShopItemM) msg.obj;
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
				// A msgcode other than 1 still goes through showData, which appends whatever data
				// the reply holds.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				break;
			}
			// The bottom dialog is dismissed after every accepted reply, including first pages
			// that used the progress dialog instead.
			mBottomDialog.dismiss(500);
		}
	};

	/**
	 * Rows drawn by ShopAdapter, in arrival order; pages are appended, and only a new search
	 * clears it.
	 */
	private List<ShopItemInfo> Temp_DataList = new ArrayList<ShopItemInfo>();

	/**
	 * Latest page parsed from the server; showData reads its data list.
	 */
	private ShopItemM shopItemData;
	/**
	 * Number of the last page requested; 0 means nothing has been asked for since the last reset.
	 */
	private int pageIndex = 0;
	/**
	 * Generation of the current search, raised only when page 1 is requested.
	 */
	private int reqGen;
	/**
	 * True from getData until an accepted reply arrives, so idle scrolls don't stack requests.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pi_fa_shop_list);

		sp = getSharedPreferences("info", MODE_PRIVATE);

		changTitle(getIntent().getStringExtra("typename"));

		// The tag from the launching Intent selects the server action in getData.
		tag = getIntent().getStringExtra("tag");
		init();

	}

	private void init() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		// Only a hardware Enter event is handled: the key-up starts a new search the way On_Search
		// does, the key-down is consumed too, and editor actions with no KeyEvent return false.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					switch (event.getAction()) {

					case KeyEvent.ACTION_UP:
						// Clearing and notifying first keeps the previous search's rows off screen
						// while the first page loads.
						Temp_DataList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						pageIndex = 0;
						getData();
						break;
					default:
						break;
					}
					handled = true;
				}
				return handled;
			}
		});

		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pull gestures are off, so paging happens only through the scroll listener below.
		lv_shop.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_shop.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				// Only a settled scroll that shows the final row requests the next page, unless a
				// request is still running; every such stop sends another request, even after the
				// server has run out of data.
				case OnScrollListener.SCROLL_STATE_IDLE:
					// load the next page once the last item is visible
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
						getData();
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});
		// The first page loads as soon as the views are set up.
		getData();
	}

	/**
	 * Starts a new search even if a load is still running; that older reply is then dropped by its
	 * generation.
	 */
	public void On_Search(View v) {
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageIndex = 0;
		getData();
	}

	/**
	 * Marks loading, shows the progress dialog for the first page or the bottom dialog for later
	 * ones, then sends the query on a new thread that reports back through handler_get.
	 */
	private void getData() {
		loading = true;
		if (pageIndex == 0) {
			pd_get = new ProgressDialog(PiFaShopListActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		// pageIndex is raised here on the main thread, so the first request sends index 1 and
		// starts a new generation; the progress dialog shows once per reset and later pages use
		// the bottom dialog.
		final int index = ++pageIndex;
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map_shopList = new HashMap<String, Object>();
					map_shopList.put("index", index);
					// The keyword and the type_id and cid extras are read when the thread runs,
					// not when getData is called.
					map_shopList.put("name", et_keyword.getText().toString());
					map_shopList.put("type", getIntent().getStringExtra("type_id"));
					map_shopList.put("cid", getIntent().getStringExtra("cid"));
					// A tag of zy uses get_WhoConnProCate and a null or empty tag uses
					// get_WholesalerList; any other tag sends the request with no action entry.
					if (tag != null && !TextUtils.isEmpty(tag)) {
						if (tag.equals("zy")) {
							map_shopList.put("action", "get_WhoConnProCate");
						}
					} else {
						map_shopList.put("action", "get_WholesalerList");
					}
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, map_shopList);
					// An empty response is reported as what 1 with no body, the same as an
					// exception.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						// Each page goes to the main thread in its own message.
						ShopItemM item = gson.fromJson(jsonStr, ShopItemM.class);
						// msgcode 1 marks a normal page; any other code is sent as what 2, which
						// the handler shows with the no-more-data text.
						if (item.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, item).sendToTarget();
						} else {
							handler_get.obtainMessage(2, gen, 0, item).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_get.obtainMessage(1, gen, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Appends the stored page to Temp_DataList, then creates the adapter on the first call or
	 * refreshes it on later ones; any exception here is caught and ignored.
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
			// The listener is set again on every page, replacing the previous one; the click
			// position is one more than the index in Temp_DataList, so position 1 opens the first
			// shop.
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(PiFaShopListActivity.this, ShopJieShaoActivity.class);
					intent.putExtra("sid", Temp_DataList.get(position - 1).getId());
					// The chosen shop id is passed as the sid extra and also saved under MER in
					// the info preferences before the detail screen starts.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("MER", Temp_DataList.get(position - 1).getId());
					editor.commit();
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Created by the first showData call and null until then, which is why the search paths check
	 * it before notifying.
	 */
	private ShopAdapter adapter;

	/**
	 * Draws Temp_DataList rows into recycled shop_item views; getItem and getItemId return fixed
	 * values, so rows are looked up only by position.
	 */
	private class ShopAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		public ShopAdapter() {

			// One ImageLoader per adapter loads every row's logo.
			mImageLoader = new ImageLoader(PiFaShopListActivity.this);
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
			// Rows are reused, so every badge and star below is set in both branches to overwrite
			// what the recycled view showed before.
			if (convertView == null) {
				convertView = LayoutInflater.from(PiFaShopListActivity.this).inflate(R.layout.shop_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
			
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_tel.setText(Temp_DataList.get(position).getPhone());
			tv_address.setText(Temp_DataList.get(position).getAddress());

			// The logo URL is HttpIp.Ip with the row's logo path appended.
			String url = new StringBuilder(String.valueOf(HttpIp.Ip)).append(Temp_DataList.get(position).getLogo()).toString();
			mImageLoader.DisplayImage(url, img_head, false);

			ImageView img_renzhen = (ImageView) convertView.findViewById(R.id.img_renzhen);
			// quality 0 shows rz_ico_02, and any other value shows rz_ico_01.
			if (Temp_DataList.get(position).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}

			// img_wuzhe shows only for isOpen 1, while img_zbj is hidden only for zbj 0.
			ImageView img_wuzhe = (ImageView) convertView.findViewById(R.id.img_wuzhe);
			if (Temp_DataList.get(position).getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);
			} else {
				img_wuzhe.setVisibility(View.GONE);
			}

			ImageView img_zbj = (ImageView) convertView.findViewById(R.id.img_zbj);
			if (Temp_DataList.get(position).getZbj().equals("0")) {
				img_zbj.setVisibility(View.GONE);
			} else {
				img_zbj.setVisibility(View.VISIBLE);
			}

			// Levels 6 to 10 repeat the one-to-five star pattern with the vip badge, so level 8
			// shows the badge, three star_01 and two star_02; any level not listed, such as 0 or
			// 11, shows the badge with five star_01.
			ImageView le_vip = (ImageView) convertView.findViewById(R.id.le_vip);
			ImageView img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
			ImageView img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
			ImageView img_star3 = (ImageView) convertView.findViewById(R.id.img_star3);
			ImageView img_star4 = (ImageView) convertView.findViewById(R.id.img_star4);
			ImageView img_star5 = (ImageView) convertView.findViewById(R.id.img_star5);

			// levels 1-5: stars without vip badge; levels 6 and up: vip badge with stars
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

			return convertView;
		}
	}

}
