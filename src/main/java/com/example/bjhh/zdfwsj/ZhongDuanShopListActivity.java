/*
 * Shows a paged, searchable list of shops loaded from the server and opens a shop's detail screen
 * on tap. getData sends each request on a background thread, which parses the JSON reply with Gson
 * and posts a message to handler_get. The handler runs on the main thread: it drops stale replies,
 * adjusts the page counter and calls showData, which appends the page to Temp_DataList for
 * ShopAdapter to render. The page counter ye, the generation counter reqGen and the loading flag
 * are shared by these steps. A new search clears the list and resets ye to 0 before loading again.
 */
package com.example.bjhh.zdfwsj;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopJieShaoActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhongDuanShopListActivity extends BaseActivity{
	private PullToRefreshListView lv_shop;
	/**
	 * Every row loaded since the last search, in page order. The adapter reads this list directly,
	 * and it is changed only on the main thread.
	 */
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();
	/**
	 * The last reply object passed on by handler_get; it is null when the message carried none.
	 */
	private ShopItemM shopItemData;
	private LinearLayout lay_null;
	/**
	 * Number of the last page requested; 0 means the next getData starts a fresh list at page 1.
	 */
	private int ye = 0;
	/**
	 * Generation of the current search. It is bumped when page 1 is requested and compared with
	 * each reply's arg1.
	 */
	private int reqGen;
	/**
	 * True from getData until handler_get accepts a reply, so the scroll listener does not request
	 * the same page twice.
	 */
	private boolean loading = false;
	private ProgressDialog pd_get;
	private ShopAdapter adapter;
	private String tag;
	private EditText et_key;
	/**
	 * Preferences file info, where the id of a tapped shop is stored.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		setContentView(R.layout.activity_zhong_duan_shop_list);
		// The title comes from the typename extra when one is given, otherwise from a default
		// label.
		if(getIntent().getStringExtra("typename")!=null){
			changTitle(getIntent().getStringExtra("typename"));
		}else{
			changTitle("维修服务商");
		}
		// 须在首次加载数据前读取，后台线程会用到
		tag = getIntent().getStringExtra("tag");
		init();
	}
	private void init() {
		et_key = (EditText) findViewById(R.id.et_keyword);
		et_key.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Editor actions that arrive without a KeyEvent return false and start no search;
				// an enter key event is consumed on both down and up.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						// Clearing and notifying first empties the visible list at once, and
						// setting ye to 0 makes getData start a new generation at page 1.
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
		lay_null = (LinearLayout) findViewById(R.id.lay_null);
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pull gestures are turned off, so later pages are loaded only from the scroll listener.
		lv_shop.setMode(Mode.DISABLED);
		lv_shop.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Each idle stop at the bottom requests the next page, unless a request is
					// still running.
					if (!loading && view.getLastVisiblePosition() == view.getCount() - 1) {
						getData();
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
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
		// First load: ye is still 0, so this shows the progress dialog and asks for page 1.
		getData();
	}
	/**
	 * Search button handler. It does the same reset as the enter key: empty the list, set ye back
	 * to 0 and load page 1 with the current keyword.
	 */
	public void On_Search(View v){
		Temp_DataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ye = 0;
		getData();
	}

	/**
	 * Starts loading the page after ye. Call it only on the main thread, because it touches views
	 * and the counters without locking.
	 */
	private void getData() {
		loading = true;
		// Page 1 gets a blocking progress dialog, while later pages show mBottomDialog at the
		// bottom of the list.
		if (ye == 0) {
			pd_get = new ProgressDialog(ZhongDuanShopListActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		// Changed only on the main thread; a load from page 1 starts a new generation.
		final int index = ++ye;
		// Example: after a search ye is 0, so index becomes 1 and reqGen goes from 3 to 4; the
		// next scroll gives index 2 with gen still 4. Both are copied into finals so the thread
		// never reads counters that the main thread keeps changing.
		final int gen = index == 1 ? ++reqGen : reqGen;
		// The thread only builds the request and posts one message; list and counter updates all
		// happen in handler_get.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// cid, aid and tid are sent only when the launching intent has them, while
					// type is put even when type_id is absent.
					if(getIntent().getStringExtra("cid")!=null){
						params.put("cid", getIntent().getStringExtra("cid"));
					}
					if(getIntent().getStringExtra("aid")!=null){
						params.put("aid", getIntent().getStringExtra("aid"));
					}
					if(getIntent().getStringExtra("tid")!=null){
						params.put("tid", getIntent().getStringExtra("tid"));
					}
					// 加载第几页
					params.put("index", index);
					// 关键字搜索
					params.put("name", et_key.getText().toString());
					// 请求方法
					if (tag != null && !TextUtils.isEmpty(tag)) {
						// A non-empty tag other than zy sends no action parameter at all; only a
						// null or empty tag gives the retailer-list action.
						if (tag.equals("zy")) {
							params.put("action", "get_RetConnProCate");
						}
					} else {
						params.put("action", "get_RetailersList");
					}

					params.put("type", getIntent().getStringExtra("type_id"));
					// An empty reply becomes message 1 with no object. Otherwise msgcode 1 gives
					// message 0 carrying the page, and any other code gives message 2 carrying the
					// parsed reply.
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
					// Any failure, such as a network or JSON error, posts message 2 with no
					// object, so showData adds nothing.
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Appends the last parsed page; after an empty reply or an error shopItemData is null and
	 * nothing is added. Errors are silently ignored.
	 */
	private void showData() {
		try {
			Temp_DataList.addAll(shopItemData.getData());
			// The empty-state view shows only when no page has added a row since the last search.
			if (Temp_DataList.size() > 0) {
				lay_null.setVisibility(View.GONE);
			} else {
				lay_null.setVisibility(View.VISIBLE);
			}
			// The adapter is created when the first page arrives and only notified after that,
			// since it reads Temp_DataList directly.
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv_shop.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ZhongDuanShopListActivity.this, ShopJieShaoActivity.class);
					// The list reports data rows from position 1, so position minus 1 indexes
					// Temp_DataList. The first shop, at position 1, is index 0.
					intent.putExtra("sid", Temp_DataList.get(position - 1).getId());
					SharedPreferences.Editor editor = sp.edit();
					// The chosen shop id is also kept in preferences under "MER".
					editor.putString("MER", Temp_DataList.get(position - 1).getId());
					editor.commit();
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the main thread. what is 0 for a page, 1 for an empty reply and 2 for an error or a
	 * non-success code, and arg1 carries the request generation.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that a new search has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			// Only an accepted reply clears loading and closes the dialogs.
			loading = false;
			// pd_get exists here because the first getData, called from init, created it before
			// any reply could arrive.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			shopItemData = (ShopItemM) msg.obj;
			// A failed page gives its number back, so the next scroll asks for it again.
			if (msg.what != 0) {
				// Example: page 3 fails, so ye drops from 3 to 2, and the next idle scroll at the
				// bottom requests index 3 again.
				ye--;
			}
			switch (msg.what) {
			case 0: // 数据获取成功
				showData();
				break;
			case 1: // 数据获取失败
				showData();
				break;
			case 2: // 数据获取为空
				// Message 2 also covers request errors, so this end-of-data text is set after a
				// failure too.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				break;
			}

			// Called after every accepted reply, including page 1, where the bottom dialog was not
			// shown.
			mBottomDialog.dismiss(500);
		}
	};

	/**
	 * Renders rows from Temp_DataList. getItem returns null and getItemId returns 0, so callers
	 * index the shared list themselves, as the click listener does.
	 */
	private class ShopAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;
		public ShopAdapter() {
			mImageLoader = new ImageLoader(ZhongDuanShopListActivity.this);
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
			int p = position;
			// A recycled view is reused as it is, so each branch below sets every child it
			// touches; otherwise a reused row would keep the previous shop's icons.
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhongDuanShopListActivity.this).inflate(R.layout.shop_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
			tv_name.setText(Temp_DataList.get(p).getName());
			tv_tel.setText(Temp_DataList.get(p).getPhone());
			tv_address.setText(Temp_DataList.get(p).getAddress());
			// The logo path is appended to the server base address HttpIp.Ip.
			String url = HttpIp.Ip + Temp_DataList.get(p).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			ImageView img_renzhen = (ImageView) convertView.findViewById(R.id.img_renzhen);
			// Quality 0 picks rz_ico_02; any other value picks rz_ico_01.
			if (Temp_DataList.get(p).getQuality().equals("0")) {
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			} else {
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			}
			ImageView img_wuzhe = (ImageView) convertView.findViewById(R.id.img_wuzhe);
			// isOpen 1 shows img_wuzhe, and any other value hides it.
			if (Temp_DataList.get(p).getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);
			} else {
				img_wuzhe.setVisibility(View.GONE);
			}
			ImageView img_zbj = (ImageView) convertView.findViewById(R.id.img_zbj);
			// zbj 0 hides img_zbj, and any other value shows it.
			if (Temp_DataList.get(p).getZbj().equals("0")) {
				img_zbj.setVisibility(View.GONE);
			} else {
				img_zbj.setVisibility(View.VISIBLE);
			}
			ImageView le_vip = (ImageView) convertView.findViewById(R.id.le_vip);
			ImageView img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
			ImageView img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
			ImageView img_star3 = (ImageView) convertView.findViewById(R.id.img_star3);
			ImageView img_star4 = (ImageView) convertView.findViewById(R.id.img_star4);
			ImageView img_star5 = (ImageView) convertView.findViewById(R.id.img_star5);
			// Levels 1 to 5 hide the VIP mark and set star_01 on that many stars. Levels 6 to 10
			// show the VIP mark and set star_01 on level minus 5 stars, so 8 gives three. The
			// remaining stars get star_02.
			if (Temp_DataList.get(p).getLevel().equals("1")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("2")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("3")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("4")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("5")) {
				le_vip.setVisibility(View.GONE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else if (Temp_DataList.get(p).getLevel().equals("6")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("7")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("8")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("9")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (Temp_DataList.get(p).getLevel().equals("10")) {
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else {
				// Any other level, including an empty one, shows the VIP mark with star_01 on all
				// five stars.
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
