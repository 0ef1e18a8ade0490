/*
 * Shows a nationwide list of manufacturers in two modes: a paged list from a GET request
 * ("chuantong") and an alphabetically indexed list from a POST request ("zhuanye"). Category radio
 * buttons and a keyword box set the type and name filters, and each filter change clears both
 * lists before a new fetch. Worker threads do the network and parsing work and hand results back
 * to the UI thread through handlers. Paged replies carry a generation number, so that replies to
 * an older query are dropped. The indexed list sorts rows by the pinyin initial of the first
 * Chinese character, which it computes from a GBK zone-position table.
 */
package com.example.bjhh.qgsccj;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShengM;
import com.selnolin.domain.TempCityM;
import com.selnolin.domain.TypeM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.whh.view.BladeView;
import com.whh.view.BladeView.OnBladeViewItemClickListener;
import com.whh.view.CityHeadAdapter;
import com.whh.view.MySectionIndexer;
import com.whh.view.PinnedHeaderListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the checked-change listener for the eight category buttons; the two mode
 * buttons get their own anonymous listeners in init.
 */
public class QuanGuoTypeListActivity extends BaseActivity implements
		OnCheckedChangeListener {

	private PullToRefreshListView lv_type;
	private SharedPreferences sp;

	/**
	 * lay_null is the empty-result view; lay_chuantong and lay_zhuanye are swapped so that only
	 * the current mode's container is visible.
	 */
	private LinearLayout lay_null, lay_chuantong, lay_zhuanye;

	private EditText et_keyword;

	private RadioButton rb_all;
	private RadioButton rb_xiaochepeijian;
	private RadioButton rb_xiaochedanxiang;
	private RadioButton rb_xiaochezhuangshi;
	private RadioButton rb_dachepeijian;
	private RadioButton rb_dachedanxiang;
	private RadioButton rb_dachezhuangshi;
	private RadioButton rb_qita;
	private RadioButton rb_chuantong, rb_zhuanye;

	private ProgressDialog pd_get;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_guo_type_list);
		changTitle("全国生产厂家");

		// The "info" preferences supply the uid that DaShuJu reports and receive the ROLE value
		// that it writes.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		Params.Temp_Type = 0;

		// init must run before findView: init ends by clicking rb_chuantong, which sets tag and
		// starts the first paged load.
		init();
		findView();
		DaShuJu();
	}

	/**
	 * Writes ROLE "0" synchronously, then fires a one-off visit report on a background thread; any
	 * failure of that request is swallowed and nothing is sent back to the UI.
	 */
	private void DaShuJu() {
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("ROLE", "0");
		editor1.commit();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "add_VisitData");
					map.put("type", 0);
					map.put("site", 1);
					// Without a stored uid, the report sends "0".
					map.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, map);

					System.out.println();
				} catch (Exception ex) {

				}
			}
		}.start();
	}

	/**
	 * Binds the views, wires the category and mode listeners and the scroll and search handlers,
	 * and then selects the traditional mode, so the screen never opens with tag still null.
	 */
	private void init() {
		lay_chuantong = (LinearLayout) findViewById(R.id.lay_chuantong);
		lay_zhuanye = (LinearLayout) findViewById(R.id.lay_zhuanye);

		lay_null = (LinearLayout) findViewById(R.id.lay_null);

		et_keyword = (EditText) findViewById(R.id.et_keyword);

		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_xiaochepeijian = (RadioButton) findViewById(R.id.rb_xiaochepeijian);
		rb_xiaochedanxiang = (RadioButton) findViewById(R.id.rb_xiaochedanxiang);
		rb_xiaochezhuangshi = (RadioButton) findViewById(R.id.rb_xiaochezhuangshi);
		rb_dachepeijian = (RadioButton) findViewById(R.id.rb_dachepeijian);
		rb_dachedanxiang = (RadioButton) findViewById(R.id.rb_dachedanxiang);
		rb_dachezhuangshi = (RadioButton) findViewById(R.id.rb_dachezhuangshi);
		rb_qita = (RadioButton) findViewById(R.id.rb_qita);

		rb_chuantong = (RadioButton) findViewById(R.id.rb_chuantong);
		rb_zhuanye = (RadioButton) findViewById(R.id.rb_zhuanye);

		rb_all.setOnCheckedChangeListener(this);
		rb_xiaochepeijian.setOnCheckedChangeListener(this);
		rb_xiaochedanxiang.setOnCheckedChangeListener(this);
		rb_xiaochezhuangshi.setOnCheckedChangeListener(this);
		rb_dachepeijian.setOnCheckedChangeListener(this);
		rb_dachedanxiang.setOnCheckedChangeListener(this);
		rb_dachezhuangshi.setOnCheckedChangeListener(this);
		rb_qita.setOnCheckedChangeListener(this);

		lv_type = (PullToRefreshListView) findViewById(R.id.lv_type);
		lv_type.setPullToRefreshOverScrollEnabled(false);
		// With pull-to-refresh disabled, new pages are only loaded by the idle-scroll check below.
		lv_type.setMode(Mode.DISABLED);

		rb_chuantong
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							// tag has to be set before rb_all.performClick, because
							// onCheckedChanged reads it to choose between getData and
							// getZhuanYeData.
							tag = "chuantong";
							lay_null.setVisibility(View.GONE);
							lay_chuantong.setVisibility(View.VISIBLE);
							lay_zhuanye.setVisibility(View.GONE);
							rb_chuantong.setTextColor(getResources().getColor(
									R.color.App_Blue));
							rb_zhuanye.setTextColor(Color.BLACK);

							// Clicking a RadioButton that is already checked does not change its
							// state and so fires no callback; unchecking it first makes
							// performClick always deliver a checked event and start a fresh load.
							if (rb_all.isChecked()) {
								rb_all.setChecked(false);
							}
							rb_all.performClick();
							rb_all.setBackgroundResource(R.drawable.fenlei_line_01);
						}
					}
				});

		rb_zhuanye.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischeck) {
				if (ischeck) {
					tag = "zhuanye";
					lay_null.setVisibility(View.GONE);
					lay_chuantong.setVisibility(View.GONE);
					lay_zhuanye.setVisibility(View.VISIBLE);
					rb_chuantong.setTextColor(Color.BLACK);
					rb_zhuanye.setTextColor(getResources().getColor(
							R.color.App_Blue));

					if (rb_all.isChecked()) {
						rb_all.setChecked(false);
					}
					rb_all.performClick();
				}
			}
		});
		// Triggers the chuantong listener above, which in turn checks rb_all and issues the first
		// getData with type -1 and page index 1.
		rb_chuantong.performClick();

		lv_type.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The next page is fetched only when scrolling stops with the last row
					// visible, no request is pending, and the paged mode is active; loading
					// prevents a second request for the same page.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)
							&& tag.equals("chuantong")) {
						getData();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				System.out.println();

			}
		});

		et_keyword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only an Enter key event counts; the load runs on ACTION_UP, and returning true
				// for both down and up consumes the key. Editor actions without a key event return
				// false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						// A keyword search drops the category filter (type -1) but leaves the
						// radio buttons as they are.
						type = -1;
						if (tag.equals("chuantong")) {
							ye = 0;
							Temp_DataList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							getData();
						} else {
							all.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							getZhuanYeData();
						}
						break;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Same steps as the Enter handler: it clears the current mode's list, resets paging in
	 * traditional mode, and refetches with the keyword and no category.
	 */
	public void On_Search(View v) {
		type = -1;
		if (tag.equals("chuantong")) {
			ye = 0;
			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		} else {
			all.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			getZhuanYeData();
		}
	}

	/**
	 * Rows accumulated across pages for the paged list; the item-click lookups and TypeAdapter
	 * both read it directly.
	 */
	private List<TypeM.TypeInfo> Temp_DataList = new ArrayList<TypeM.TypeInfo>();

	private int ye = 0;
	/**
	 * Incremented only when a request for index 1 starts; each reply carries the generation in
	 * arg1, and handler_get compares it with this value.
	 */
	private int reqGen;
	/**
	 * Set when a paged request starts, and cleared only by a reply from the current generation.
	 */
	private boolean loading = false;
	private String tag; // chuantong, zhuanye
	private int type; // -1 = all, 0-6 = category

	/**
	 * ye is the page index: 0 means a fresh load (full progress dialog), otherwise a bottom popup
	 * for the next page. It is raised on the main thread before the request, so the first request
	 * asks for index 1 and starts a new generation; the handler lowers it again after a failed page.
	 */
	private void getData() {
		loading = true;
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_type, Gravity.BOTTOM, 0, 0);
		}

		// Example: ye 0 gives index 1 and raises reqGen from 3 to 4; a later scroll with ye 1
		// gives index 2 and keeps gen 4. If a new search resets ye and starts gen 5, the late
		// gen-4 reply is ignored.
		final int index = ++ye;
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {
			public void run() {
				// Result codes: 0 means msgcode "1", 1 means an empty response, and 2 is used for
				// any other msgcode or a thrown exception.
				int what = 2;
				TypeM data = null;
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "get_ManufacturersCategory");
					map.put("index", index);
					// With type -1 the type parameter is left out, so the server gets no category
					// filter.
					if (type != -1) {
						map.put("type", type);
					}
					map.put("name", et_keyword.getText().toString());
					String result = NetUtils.sendByGet(HttpIp.Ip_Base, map);

					if (TextUtils.isEmpty(result)) {
						what = 1;
					} else {
						Gson gson = new Gson();
						data = gson.fromJson(result, TypeM.class);
						if (data.getMsgcode().equals("1")) {
							what = 0;
						}

					}
				} catch (Exception ex) {
				}
				// The parsed TypeM (possibly null) travels as obj, so the worker never writes
				// activity fields.
				handler_get.obtainMessage(what, gen, 0, data).sendToTarget();
			}
		}.start();
	}

	private void showData() {
		try {
			// Appends the pending response's rows and toggles the empty view by the total row
			// count; the adapter is created on first use and only notified after that.
			if (qgsccjTypeData != null) {
				Temp_DataList.addAll(qgsccjTypeData.getData());
				// Each response is added only once, so a later failed page adds nothing again.
				qgsccjTypeData = null;
				if (Temp_DataList.size() > 0) {
					lay_null.setVisibility(View.GONE);
				} else {
					lay_null.setVisibility(View.VISIBLE);
				}

			}

			if (adapter == null) {
				adapter = new TypeAdapter();
				lv_type.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// The click listener is set again on every call; it reads Temp_DataList at click time,
			// so it always sees the current rows.
			lv_type.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(QuanGuoTypeListActivity.this,
							QuanGuoShopListActivity.class);
					intent.putExtra("tag", "ct");
					// Positions in the refresh list count one ahead of Temp_DataList, so position
					// 1 opens the first manufacturer.
					intent.putExtra("type_id",
							Temp_DataList.get(position - 1).getId());
					intent.putExtra("typename",
							Temp_DataList.get(position - 1).getName());
					startActivity(intent);
				}
			});

		} catch (Exception ex) {

		}
	}

	private TypeAdapter adapter;

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// A reply to a load that a new query has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			// These steps run only for the current generation; a stale reply leaves loading and
			// the dialogs unchanged.
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_type.onRefreshComplete();
			qgsccjTypeData = (TypeM) msg.obj;
			// A failed page gives its index back, so that the next request asks for it again.
			if (msg.what != 0) {
				// Example: page 3 fails with code 1, so ye drops from 3 back to 2, and the next
				// scroll asks for index 3 again.
				ye--;
			}

			switch (msg.what) {
			case 0:
				showData();
				break;
			// Code 2 sets the "no more data" text on the bottom popup and still passes whatever
			// TypeM was parsed to showData.
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				break;
			}

			// The bottom popup is dismissed after a 500 ms delay on every accepted reply, whether
			// or not it was shown for this request.
			mBottomDialog.dismiss(500);
		}
	};
	/**
	 * Codes 0 and 2 both rebuild the indexed list from the current shengData; code 1 (empty
	 * response) only closes the progress dialog.
	 */
	private Handler handler_zy = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				requestData();
				break;
			case 2:
				requestData();
				break;
			default:
				break;
			}
		}
	};
	private TypeM qgsccjTypeData;
	private ShengM shengData;

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		// Handles only the newly checked button: it resets every button's colour, clears both
		// lists, empties the keyword, resets paging, maps the button to a type from -1 to 6, and
		// refetches for the active mode.
		if (ischeck) {
			setBlack();
			// Every selection first gives rb_all the fenlei_line_03 background; only the rb_all
			// case puts fenlei_line_01 back.
			rb_all.setBackgroundResource(R.drawable.fenlei_line_03);
			Temp_DataList.clear();
			all.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			et_keyword.setText("");
			ye = 0;
			switch (view.getId()) {
			case R.id.rb_all:
				type = -1;
				rb_all.setTextColor(getResources().getColor(R.color.App_Blue));
				rb_all.setBackgroundResource(R.drawable.fenlei_line_01);
				break;

			case R.id.rb_xiaochepeijian:
				type = 0;
				rb_xiaochepeijian.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_xiaochedanxiang:
				type = 1;
				rb_xiaochedanxiang.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_xiaochezhuangshi:
				type = 2;
				rb_xiaochezhuangshi.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_dachepeijian:
				type = 3;
				rb_dachepeijian.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_dachedanxiang:
				type = 4;
				rb_dachedanxiang.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_dachezhuangshi:
				type = 5;
				rb_dachezhuangshi.setTextColor(getResources().getColor(
						R.color.App_Blue));
				break;

			case R.id.rb_qita:
				type = 6;
				rb_qita.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			}

			lay_null.setVisibility(View.GONE);

			// tag is read here, so a mode listener must set it before clicking rb_all.
			if (tag.equals("chuantong")) {
				getData();
			} else {
				getZhuanYeData();
			}
		}
	}

	private void setBlack() {
		rb_all.setTextColor(Color.BLACK);
		rb_xiaochepeijian.setTextColor(Color.BLACK);
		rb_xiaochedanxiang.setTextColor(Color.BLACK);
		rb_xiaochezhuangshi.setTextColor(Color.BLACK);
		rb_dachepeijian.setTextColor(Color.BLACK);
		rb_dachedanxiang.setTextColor(Color.BLACK);
		rb_dachezhuangshi.setTextColor(Color.BLACK);
		rb_qita.setTextColor(Color.BLACK);
	}

	/**
	 * Fetches the whole indexed list in one POST with no paging; the parsed model is stored in
	 * shengData for requestData to read on its worker thread.
	 */
	private void getZhuanYeData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "get_ManProCate");
					if (type != -1) {
						map.put("type", type);
					}
					map.put("name", et_keyword.getText().toString());
					String result = NetUtils.sendByClientPost(HttpIp.Ip_Base, map);

					if (TextUtils.isEmpty(result)) {
						handler_zy.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shengData = gson.fromJson(result, ShengM.class);
						if (shengData.getMsgcode().equals("1")) {
							handler_zy.sendEmptyMessage(0);
						} else {
							handler_zy.sendEmptyMessage(2);
						}
					}
				} catch (Exception ex) {
					// An exception is reported as code 2, which still triggers requestData with
					// the shengData that is currently held.
					handler_zy.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Builds each row from Temp_DataList; getItem and getItemId carry no data, and clicks index
	 * Temp_DataList directly.
	 */
	private class TypeAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public TypeAdapter() {
			// One ImageLoader per adapter, shared by every row it draws.
			mImageLoader = new ImageLoader(QuanGuoTypeListActivity.this);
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
						QuanGuoTypeListActivity.this).inflate(
						R.layout.type_pf_item, null);
			}

			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

			// The logo field is appended to HttpIp.Ip to form the full image URL.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_desc.setText(Temp_DataList.get(position).getDesc());

			return convertView;
		}
	}

	// 城市首字母检索
	private List<TempCityM> cityList = new ArrayList<TempCityM>();
	private static final int COPY_DB_SUCCESS = 10;
	private static final int COPY_DB_FAILED = 11;
	protected static final int QUERY_CITY_FINISH = 12;
	protected static final String TAG = null;
	public static String APP_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/test/";
	private PinnedHeaderListView mListView;
	private MySectionIndexer mIndexer;

	/**
	 * A character's position in this string is its section index: '#' is 0, 'A' is 1, and so on up
	 * to 'Z' at 26. This matches the order of sections.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * COPY_DB_SUCCESS and QUERY_CITY_FINISH both arrive on this handler; the second one is
	 * dispatched directly from the runnable posted by requestData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COPY_DB_SUCCESS:
				try {
					requestData();
				} catch (Exception ex) {
				}
				break;
			case QUERY_CITY_FINISH:
				// A new indexer and adapter for each load, so the letters match the rows shown.
				mIndexer = new MySectionIndexer(sections, counts);
				mAdapter = new CityHeadAdapter(all, mIndexer,
						QuanGuoTypeListActivity.this);

				mListView.setAdapter(mAdapter);
				mListView.setOnScrollListener(mAdapter);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Compares only the uppercased first initial, so rows with the same initial stay in the order
	 * the server sent them, because Collections.sort is a stable sort.
	 */
	public class MyComparator implements Comparator<TempCityM> {
		@Override
		public int compare(TempCityM tmpCityBean1, TempCityM tmpCityBean2) {
			String a1 = tmpCityBean1.getName();
			String a2 = tmpCityBean2.getName();

			// 取名字的拼音首字母后再进行比较
			String pinyin1 = firstSpell(a1);
			String pinyin2 = firstSpell(a2);
			return pinyin1.toUpperCase().compareTo(pinyin2.toUpperCase());
		}
	}

	// First pinyin initial of a name, or "#" when getSpells yields nothing.
	private static String firstSpell(String name) {
		String spells = getSpells(name);
		return spells.length() > 0 ? spells.substring(0, 1) : "#";
	}

	private CityHeadAdapter mAdapter;
	private int[] counts;
	/**
	 * Section labels in the same order as ALL_CHARACTER, 27 entries long; counts uses the same
	 * indexing.
	 */
	private String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	private List<TempCityM> all = new ArrayList<TempCityM>();

	/**
	 * Builds the list on a worker thread; all is then replaced on the UI thread right before
	 * QUERY_CITY_FINISH creates the adapter.
	 */
	private void requestData() {
		Runnable runnable_querycity_finish = new Runnable() {
			@Override
			public void run() {

				// The list is built on the worker thread from shengData; all is only replaced
				// later, on the UI thread.
				final List<TempCityM> list = new ArrayList<TempCityM>();
				for (int i = 0; shengData != null && i < shengData.getData().size(); i++) {
					TempCityM temp = new TempCityM();
					temp.setId(shengData.getData().get(i).getId());
					temp.setName(shengData.getData().get(i).getName());
					temp.setLogo(shengData.getData().get(i).getLogo());
					list.add(temp);
				}

				if (all != null) {
					Collections.sort(list, new MyComparator());
					// counts is rebuilt on every call from this load's list only, which then
					// replaces all on the UI thread.
					final int[] newCounts = new int[sections.length];
					for (TempCityM mTempCityM : list) {
						String firstCharacter = firstSpell(mTempCityM.getName())
								.toUpperCase();
						// Initials outside A–Z, such as "-" from convert or "#" from firstSpell,
						// are counted in section 0. Both sort before the letters, so the rows of
						// section 0 come first, as the counts assume.
						if (!ALL_CHARACTER
								.contains(firstCharacter.toUpperCase())) {
							firstCharacter = "#";
						}
						int sectionIndex = ALL_CHARACTER
								.indexOf(firstCharacter);
						// Example: names with initials B, B and Z give newCounts[2] = 2 and
						// newCounts[26] = 1, with every other entry 0.
						newCounts[sectionIndex]++;

					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							all.clear();
							all.addAll(list);
							counts = newCounts;
							// dispatchMessage runs handleMessage at once inside this runnable, so
							// the indexer and adapter are built right after all and counts are
							// replaced.
							handler.dispatchMessage(Message.obtain(handler,
									QUERY_CITY_FINISH));
						}
					});
				}
			}
		};

		Thread thread = new Thread(runnable_querycity_finish);
		thread.start();

	}

	/**
	 * Wires the letter bar and the row clicks of the indexed list; before the first load mIndexer
	 * is null, so letter clicks do nothing.
	 */
	private void findView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_city);

		BladeView mLetterListView = (BladeView) findViewById(R.id.friends_myletterlistview);
		mLetterListView
				.setOnBladeViewItemClickListener(new OnBladeViewItemClickListener() {
					@Override
					public void onItemClick(String section) {
						if (section != null && mIndexer != null) {
							// The tapped letter becomes its ALL_CHARACTER index, which the indexer
							// maps to a list position; -1 leaves the scroll position unchanged.
							int section_first_char_index = ALL_CHARACTER
									.indexOf(section);
							int position = mIndexer
									.getPositionForSection(section_first_char_index);
							if (position != -1) {
								mListView.setSelection(position);// 滑动到该字母分组的第一行
							}
						}
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(QuanGuoTypeListActivity.this,
						QuanGuoShopListActivity.class);
				intent.putExtra("tag", "zy");
				// Here the position indexes all with no offset, unlike the paged list.
				intent.putExtra("type_id", all.get(position).getId());
				intent.putExtra("typename", all.get(position).getName());
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取汉字串中各汉字的拼音首字母，非汉字字符被忽略
	 * 
	 * @param characters
	 *            汉字串
	 * @return 拼音首字母串
	 */
	public static String getSpells(String characters) {
		// Example: "ABC" has no characters of 128 or above and gives "", which firstSpell turns
		// into "#"; a mixed name contributes one letter for each character of 128 or above.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			// Skips every character below 128, so ASCII letters and digits never produce an
			// initial.
			if ((ch >> 7) != 0) {
				Character spell = getFirstLetter(ch);
				if (spell != null) {
					sb.append(String.valueOf(spell));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 取单个字的拼音首字母
	 * 
	 * @param ch
	 *            要转化的中文字符
	 * @return 拼音首字母
	 */
	public static Character getFirstLetter(char ch) {
		byte[] uniCode = null;
		try {
			// GBK gives one byte for single-byte characters and two bytes for the Chinese
			// characters that convert looks up.
			uniCode = String.valueOf(ch).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// A single-byte GBK result returns null, which getSpells skips.
		if (uniCode[0] < 128 && uniCode[0] > 0) {
			return null;
		} else {
			return convert(uniCode);
		}
	}

	// GBK 编码与区位码之间的差值
	static final int GB_SP_DIFF = 160;
	// 存放国标一级汉字不同读音的起始区位码
	static final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
			2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
			4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	// 存放国标一级汉字不同读音的起始区位码对应读音
	static final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };

	/**
	 * Maps a two-byte GBK code to a lowercase initial, or '-' when the computed value falls
	 * outside the table; the subtraction changes the caller's array.
	 */
	static char convert(byte[] bytes) {
		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			// Byte subtraction wraps modulo 256: lead byte 0xB0 is stored as -80, and -80 - 160 =
			// -240 wraps to 16; 0xA1 becomes 1 the same way.
			bytes[i] -= GB_SP_DIFF;
		}
		// With the values above, 16 * 100 + 1 gives 1601.
		secPosValue = bytes[0] * 100 + bytes[1];
		// secPosValueList has 24 bounds for 23 letters, so each letter i covers the range from
		// bound i up to bound i + 1; 1601 falls in the first range and gives 'a', and values of
		// 5600 or more, or below 1601, keep '-'.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}

}
