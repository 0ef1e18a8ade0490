/*
 * Shows repair-service categories in two modes switched by radio buttons: a paged "chuantong" list
 * loaded by GET, and a "zhuanye" list loaded by POST and grouped under the first pinyin letter of
 * each name, with a letter sidebar to jump between groups. Network calls run on background threads
 * and report back through Handlers, which change the shared lists and adapters on the main thread.
 * The page counter ye, the generation counter reqGen and the loading flag together tie each
 * getData call to the reply that handler_get accepts. A city or district picked in
 * FWSShengShiXianQuActivity changes the ids sent with later requests. Tapping a row opens
 * ZhongDuanShopListActivity with the category and those ids.
 */
package com.example.bjhh.zdfwsj;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.FWSShengShiXianQuActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShengM;
import com.selnolin.domain.TempCityM;
import com.selnolin.domain.TypeM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.whh.view.BladeView;
import com.whh.view.CityHeadAdapter;
import com.whh.view.MySectionIndexer;
import com.whh.view.PinnedHeaderListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ZhongDuanTypeListActivity extends BaseActivity {
	/**
	 * Search, Enter and scroll paging all compare this with equals to decide which of the two
	 * loads to run.
	 */
	private String tag = "chuantong";	//专业 zhuanye / 传统 chuantong
	private EditText et_keyword; 		//搜索栏
	private ImageView img_dingwei;		//定位
	private TextView tv_dingwei;		//定位
	private LinearLayout lay_chuantong;	//传统的布局
	private LinearLayout lay_zhuanye;	//专业的布局
	private RadioButton rb_chuantong,rb_zhuanye;
	/**
	 * Created on the first showData call only; later calls just notify it.
	 */
	private TypeAdapter adapter; 

	//传统开始
	private ProgressDialog pd_get;
	/**
	 * Set from every accepted reply; replies with what 1, and the catch path in getData, carry no
	 * obj, so it becomes null and showData then appends nothing.
	 */
	private TypeM qgsccjTypeData;
	/**
	 * Runs on the main thread. what 0 is msgcode "1", 2 is any other msgcode or an exception, and
	 * 1 is an empty reply, which only resets state and the dialogs.
	 */
	private Handler handler_get = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply to a load that a new query has replaced is dropped.
			if (msg.arg1 != reqGen) {
				return;
			}
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_type.onRefreshComplete();
			qgsccjTypeData = (TypeM) msg.obj;
			// A failed page gives its index back, so the next scroll asks for it again.
			if (msg.what != 0) {
				// Example: page 3 fails, so ye drops from 3 to 2, and the next getData
				// pre-increments it and asks for index 3 again.
				ye--;
			}
			switch (msg.what) {
			case 0:
				showData();
				break;

			case 2:
				// A reply with a msgcode other than "1" still goes through showData, so any rows
				// it carries are appended.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			}
			mBottomDialog.dismiss(500);
		};
	};
	private PullToRefreshListView lv_type;
	private List<TypeM.TypeInfo> Temp_DataList = new ArrayList<TypeM.TypeInfo>();
	/**
	 * Holds the last page requested; getData increments it before sending, so a reset to 0 makes
	 * the next request ask for index 1.
	 */
	private int ye = 0; //分页请求的页数标记
	/**
	 * Raised by each load from page 1 and sent back in arg1 of every reply, so handler_get can
	 * match replies to the current query.
	 */
	private int reqGen;
	/**
	 * Set by getData and cleared only by a reply of the current generation, so a dropped reply
	 * leaves scroll paging blocked until a newer one arrives.
	 */
	private boolean loading = false;
	//传统结束
	
	//专业开始
	private ShengM shengData;
	/**
	 * what 0 and 2 both rebuild the grouped list from shengData; an empty reply (what 1) only
	 * closes the dialog.
	 */
	private Handler handler_zy = new Handler(){
		public void handleMessage(android.os.Message msg) {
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
			}
		};
	};
	//专业结束
	
	public static String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/test/";
	protected static final String TAG = null;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhong_duan_type_list);
		changTitle("维修服务商家");
		// The "info" preferences supply the uid sent in DaShuJu and receive the ROLE value written
		// there.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		Params.Temp_Type = 2;
		showTopDingWei();
		shiName = Params.CityName;
		// An empty shiId makes every request and shop-list intent fall back to Params.CityId.
		shiId = "";
		quId = "";
		xianId = "";
		setDingWeiWenZhi(shiName);
		// init checks the chuantong button, which starts the first load, while findView must run
		// before any zhuanye reply because that reply sets the adapter on mListView.
		init();
		findView();
		DaShuJu();
	}

	/**
	 * Writes ROLE "2", then sends an add_VisitData GET on a background thread; the reply is
	 * discarded and any exception is swallowed.
	 */
	private void DaShuJu() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ROLE", "2");
		editor.commit();
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "add_VisitData");
					map.put("type", 0);
					map.put("site", 3);
					// Sends "0" when no uid has been stored.
					map.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, map);
					System.out.println();
				} catch (Exception e) {

				}
			}
		}.start();
	}

	private void init() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		img_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhongDuanTypeListActivity.this,
						FWSShengShiXianQuActivity.class);
				// onActivityResult does not check this request code, so any result with an intent
				// is applied.
				startActivityForResult(intent, 101);
			}
		});
		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhongDuanTypeListActivity.this,
						FWSShengShiXianQuActivity.class);
				startActivityForResult(intent, 101);
			}
		});
		lay_chuantong = (LinearLayout) findViewById(R.id.lay_chuantong);
		lay_zhuanye = (LinearLayout) findViewById(R.id.lay_zhuanye);
		rb_chuantong = (RadioButton) findViewById(R.id.rb_chuantong);
		rb_zhuanye = (RadioButton) findViewById(R.id.rb_zhuanye);
		rb_chuantong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischeck) {
				// Only the newly checked button acts; it resets paging and the shown rows before
				// loading so old rows are not mixed with the new query.
				if (ischeck) {
					tag = "chuantong";
					lay_chuantong.setVisibility(View.VISIBLE);
					lay_zhuanye.setVisibility(View.GONE);
					rb_chuantong.setTextColor(getResources().getColor(R.color.App_Blue));
					rb_zhuanye.setTextColor(Color.BLACK);
					ye = 0;
					Temp_DataList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					getData();
				}
			}
		});
		rb_zhuanye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischeck) {
				if (ischeck) {
					tag = "zhuanye";
					lay_chuantong.setVisibility(View.GONE);
					lay_zhuanye.setVisibility(View.VISIBLE);
					rb_chuantong.setTextColor(Color.BLACK);
					rb_zhuanye.setTextColor(getResources().getColor(R.color.App_Blue));
					// The zhuanye list has no paging, so clearing it is the whole reset.
					all.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					getZhuanYeData();
				}
			}
		});
		// When this click checks the button, the listener above fires and the first chuantong load
		// starts.
		rb_chuantong.performClick();
		
		lv_type = (PullToRefreshListView) findViewById(R.id.lv_type);
		// Pull gestures are off, so paging comes only from the scroll listener below.
		lv_type.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_type.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page only when scrolling stops on the last row, only in
					// "chuantong" mode, and not while a request is still running.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (tag.equals("chuantong")) {
							getData();
						}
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
		
		//为输入栏添加监听事件
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only hardware Enter events count; soft-keyboard actions arrive with a null event
				// and return false, leaving them to the default handling.
				boolean flag = false;
				if(event != null){
					switch(event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						flag = true;
						break;
					}
				}
				if (flag) {
					// Both press and release of Enter return true so the key is consumed, but only
					// the release runs the search.
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						if(tag.equals("chuantong")){
							ye = 0;
							Temp_DataList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							getData();
						}else{
							all.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							getZhuanYeData();
						}
						break;
					default:
						break;
					}
				}
				return flag;
			}
		});
	}
	
	/**
	 * Runs the same reset-and-reload as the Enter key for the mode in tag.
	 */
	public void On_Search(View v) {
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
	
	//请求传统数据
	private void getData() {
		loading = true;
		// Page 1 gets a modal progress dialog; later pages show the bottom popup instead.
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}else{
			mBottomDialog.showAtLocation(lv_type, Gravity.BOTTOM, 0, 0);
		}

		// Changed only on the main thread; a load from page 1 starts a new generation.
		final int index = ++ye;
		// Example: with reqGen 4, a new search sends index 1 tagged 5; the next scroll sends index
		// 2, still tagged 5, and a late reply tagged 4 is dropped.
		final int gen = index == 1 ? ++reqGen : reqGen;
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("index", index);
					// Falls back to the city from Params when none was picked; aid may be an empty
					// string.
					if (TextUtils.isEmpty(shiId)) {
						map.put("cid", Params.CityId);
					}else{
						map.put("cid", shiId);
					}
					map.put("aid", xianId);
					map.put("name", et_keyword.getText().toString().trim());
					map.put("action", "get_RetailersCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						TypeM data = gson.fromJson(jsonStr,
								TypeM.class);
						// A null parse result or msgcode throws here and is reported through the
						// catch as what 2.
						if (data.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, gen, 0, data).sendToTarget();
						} else {
							handler_get.obtainMessage(2, gen, 0, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_get.obtainMessage(2, gen, 0).sendToTarget();
				}
			}

		}.start();
	}

	// 同步传统数据
	private void showData() {
		// Appends the accepted page to Temp_DataList, so the list grows page by page until a reset
		// clears it.
		try {
			if (qgsccjTypeData != null) {
				Temp_DataList.addAll(qgsccjTypeData.getData());
			}
			
			if (adapter == null) {
				adapter = new TypeAdapter();
				lv_type.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			//为ListView添加条目监听事件
			lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ZhongDuanTypeListActivity.this, ZhongDuanShopListActivity.class);
					// One is subtracted from the clicked position to index Temp_DataList, treating
					// position 0 as a row ahead of the data.
					intent.putExtra("type_id", Temp_DataList.get(position-1).getId());
					intent.putExtra("typename", Temp_DataList.get(position-1).getName());
					if (shiId.equals("")) {
						intent.putExtra("cid", Params.CityId);
					}else{
						intent.putExtra("cid", shiId);
					}
					intent.putExtra("aid", xianId);
					startActivity(intent);
				}
			});
		} catch (Exception ex) {

		}
	}

	// 请求专业数据
	private void getZhuanYeData() {
		// Every zhuanye load is a single unpaged POST with a modal dialog; the keyword is sent
		// untrimmed.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", "get_RetProCate");
					map.put("name", et_keyword.getText().toString());
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_zy.sendEmptyMessage(1);
					}else{
						Gson gson = new Gson();
						shengData = gson.fromJson(jsonStr, ShengM.class);
						if (shengData.getMsgcode().equals("1")) {
							handler_zy.sendEmptyMessage(0);
						}else {
							handler_zy.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_zy.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	//同步数据
	private void requestData() {
		// Takes a local reference so a later reply assigning shengData cannot change the list
		// while it is being built.
		final ShengM data = shengData;
		if (data == null || data.getData() == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread and fills a local list. The main thread then replaces
				// the contents of all, so results are not duplicated.
				final List<TempCityM> list = new ArrayList<TempCityM>();
				for(int i =0;i<data.getData().size();i++){
					TempCityM temp = new TempCityM();
					temp.setId(data.getData().get(i).getId());
					temp.setName(data.getData().get(i).getName());
					temp.setLogo(data.getData().get(i).getLogo());
					list.add(temp);	//封装数据
				}
				if (list != null) {
					// 按拼音首字母排序
					Collections.sort(list, new MyComparator());
					// Counts rows per section in ALL_CHARACTER order; e.g. first letters B, B, Z
					// give newCounts[2] = 2 and newCounts[26] = 1.
					final int[] newCounts = new int[sections.length];
					for (TempCityM city : list) {
						String firstCharacter = firstSpell(city.getName());
						// Any first character that is not A to Z, such as "-" from convert, is
						// counted under "#".
						if (!ALL_CHARACTER.contains(firstCharacter.toUpperCase())) {
							firstCharacter = "#";
						}

						int section = ALL_CHARACTER.indexOf(firstCharacter);
						newCounts[section]++;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							all.clear();
							all.addAll(list);
							counts = newCounts;
							// The new adapter is set at once, so the old one never shows the
							// swapped list unnotified.
							handler.dispatchMessage(Message.obtain(handler, QUERY_CITY_FINISH));
						}
					});
				}
			}
		};
		new Thread(runnable).start();

	}
	
	private List<TempCityM> cityList = new ArrayList<TempCityM>();
	private final static int COPY_DB_SUCCESS = 10;
	private final static int COPY_DB_FAILED = 11;
	protected static final int QUERY_CITY_FINISH = 12;

	/**
	 * Main-thread handler for the grouped list; COPY_DB_SUCCESS reruns requestData and
	 * QUERY_CITY_FINISH rebuilds the indexer and adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COPY_DB_FAILED:
				break;
			case COPY_DB_SUCCESS:
				try {
					requestData();
				} catch (Exception e1) {
				}
				break;

			case QUERY_CITY_FINISH:
				// A new indexer and adapter for each load, so the letters match the rows shown.
				mIndexer = new MySectionIndexer(sections, counts);
				mAdapter = new CityHeadAdapter(all, mIndexer,ZhongDuanTypeListActivity.this);
				mListView.setAdapter(mAdapter);
				mListView.setOnScrollListener(mAdapter);

				break;

			}
		}
	};
	private CityHeadAdapter mAdapter;
	private MySectionIndexer mIndexer;
	private PinnedHeaderListView mListView;
	/**
	 * Per-section row counts in the order of sections; null until the first zhuanye load finishes.
	 */
	private int[] counts;
	/**
	 * Same order as ALL_CHARACTER, so an index from one names the same letter in the other.
	 */
	private String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private List<TempCityM> all = new ArrayList<TempCityM>();

	private void findView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_city);
		BladeView mLetterListView = (BladeView) findViewById(R.id.friends_myletterlistview);
		// Maps a tapped letter to its section index, then to the first row of that section.
		mLetterListView.setOnBladeViewItemClickListener(new BladeView.OnBladeViewItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// Before the first zhuanye load mIndexer is null, so taps are ignored.
				if (s != null && mIndexer != null) {
					int section = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(section);
					// A result of -1 leaves the list where it is.
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZhongDuanTypeListActivity.this, ZhongDuanShopListActivity.class);
				intent.putExtra("tag", "zy");
				if (shiId.equals("")) {
					intent.putExtra("cid", Params.CityId);
				}else{
					intent.putExtra("cid", shiId);
				}
				// Unlike the chuantong list, the position indexes all directly, with no offset.
				intent.putExtra("type_id", all.get(position).getId());
				intent.putExtra("typename", all.get(position).getName());
				startActivity(intent);
			}
		});
	}
	
	public class MyComparator implements Comparator<TempCityM> {
		public int compare(TempCityM c1, TempCityM c2) {
			return firstSpell(c1.getName())
					.compareTo(firstSpell(c2.getName()));
		}
	}

	/**
	 * Returns "#" when getSpells finds nothing, e.g. for a name made only of ASCII characters.
	 */
	private static String firstSpell(String name) {
		String spells = getSpells(name);
		return spells.length() == 0 ? "#" : spells.substring(0, 1).toUpperCase();
	}

	/**
	 * Ascending thresholds; entries i and i+1 bound the range mapped to firstLetter[i], so 24
	 * entries cover the 23 letters.
	 */
	static final int[] secPosValueList = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
		3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
		4086, 4390, 4558, 4684, 4925, 5249, 5600};

static final char[] firstLetter = {'a','b','c','d','e','f','g','h','j','k','l','m','n','o','p','q','r','s','t','w','x','y','z'};
/**
 * Subtracted from each encoded byte in convert before the value is formed.
 */
static final int GB_SP_DIFF = 160;

	//获取字符串中各汉字的拼音首字母，非汉字字符跳过
	public static String getSpells(String characters){

	StringBuffer buffer = new StringBuffer();
	for(int i =0;i<characters.length();i++){
	char ch = characters.charAt(i);
	if(((int)ch >> 7) ==0){

	}else{
	Character spell = getFirstLetter(ch);
	if (spell != null) {
	buffer.append(String.valueOf(spell));
	}
	}
	}
	return buffer.toString();
	}



	//获取一个汉字的拼音首字母。
	public static Character getFirstLetter(char ch){
	byte[] uniCode = null;
	try{
	uniCode = String.valueOf(ch).getBytes("GBK");
	} catch (UnsupportedEncodingException e){
	e.printStackTrace();
	return null;
	}
	if(uniCode[0] < 128 && uniCode[0] > 0){
	return null;
	} else {
	return convert(uniCode);
	}
	}

	 /**
	  * Changes the given array in place. The compound assignment narrows to byte, so a signed byte
	  * of -80 becomes 16, the same as 176 minus 160.
	  */
	 static char convert(byte[] bytes){

	char result = '-';
	for(int j =0;j<bytes.length;j++){
	bytes[j] -= GB_SP_DIFF;
	}
	// Example: a value of 1700 lies in [1637, 1833), index 1, giving 'b'; a value below 1601 or at
	// least 5600 keeps '-'.
	int secPosValue = bytes[0] * 100 + bytes[1];
	for(int i =0;i<23;i++){
	if(secPosValue >= secPosValueList[i] && secPosValue< secPosValueList[i+1]){
	result = firstLetter[i];
	break;
	}
	}
	return result;
	}
	 
	/**
	 * Empty until the picker returns; shiId and xianId then go into every request and shop-list
	 * intent.
	 */
	private String shengId = "",shiId = "",shiName = "",xianId = "",quId = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent!=null) {
			shengId = intent.getStringExtra("shengId");
			shiId = intent.getStringExtra("shiId");
			shiName = intent.getStringExtra("shiName");
			setDingWeiWenZhi(shiName);
			xianId = intent.getStringExtra("xianId");
			quId = intent.getStringExtra("quId");
			// A non-empty quId opens the shop list directly; otherwise the chuantong list is reset
			// and reloaded from page 1, whatever mode tag holds.
			if (!TextUtils.isEmpty(quId)) {
				/* 跳转至商家列表 */
				Intent intent_shop = new Intent(ZhongDuanTypeListActivity.this, ZhongDuanShopListActivity.class);
				intent_shop.putExtra("cid", shiId);
				intent_shop.putExtra("aid", xianId);
				intent_shop.putExtra("tid", quId);
				startActivity(intent_shop);
			}else{
				qgsccjTypeData = null;
				Temp_DataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ye = 0;
				getData();
			}
		}
	}
	
	/**
	 * Reads Temp_DataList on each call, so appending to that list plus notifyDataSetChanged is
	 * enough to show new pages.
	 */
	private class TypeAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				ZhongDuanTypeListActivity.this);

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

			// Reuses a recycled row when given one, but still looks up its child views on each
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ZhongDuanTypeListActivity.this).inflate(
						R.layout.type_pf_item, null);
			}
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);

			// The logo path from the data is appended to HttpIp.Ip to form the image URL.
			String url = HttpIp.Ip + Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_desc.setText(Temp_DataList.get(position).getDesc());
			return convertView;
		}

	}
	
}
