/*
 * Shows wholesaler categories in two modes chosen by two radio buttons. The "chuantong" mode is a
 * paged list loaded page by page from get_WholesalerCategory for the chosen city. The "zhuanye"
 * mode is a letter-indexed list loaded in one request from get_WhoProCate. Category buttons, the
 * keyword box and a location picked in ShengShiXianQuActivity each reset state and start a fresh
 * load. Each load runs on a background thread and passes its parsed result to a main-thread
 * Handler, which fills Temp_DataList or, for the indexed list, sorts entries by a first letter
 * derived from GBK codes and counts rows per letter.
 */
package com.example.bjhh.ssjpf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.bjhh.ShengShiXianQuActivity;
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
 * Also serves as the change listener for the eight category buttons. List state lives in fields
 * shared by the background loaders and the handlers.
 */
public class PiFaTypeListActivity extends BaseActivity implements OnCheckedChangeListener{
	private LinearLayout lay_zhuanye,lay_chuantong;
	private RadioButton rb_all,rb_xiaochepeijian,rb_xiaochedanxiang,rb_xiaochezhuangshi,rb_dachepeijian,rb_dachedanxiang,rb_dachezhuangshi,rb_qita;
	private RadioButton rb_zhuanye,rb_chuantong;
	private PullToRefreshListView lv_type;
	/**
	 * Current mode, either "chuantong" or "zhuanye". It decides which loader searches, category
	 * taps and scroll paging call.
	 */
	private String tag = "chuantong";
	private LinearLayout lay_null;
	private EditText et_keyword;
	private ProgressDialog pd_get;
	/**
	 * Last parsed page, set by handler_get before the sequence check and read by showData.
	 */
	private TypeM qgsccjTypeData;
	private SharedPreferences sp;
	/**
	 * Category code sent as "type"; -1 means no filter, and then the parameter is left out of the
	 * request.
	 */
	private int type;
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Cleared first, whatever the outcome, so that scrolling to the end can request the
			// next page again.
			loading = false;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_type.onRefreshComplete();
			
			qgsccjTypeData = (TypeM) msg.obj;
			// A message whose arg1 differs from searchSeq belongs to an earlier search and maps to
			// -1, so it only closes the dialogs and nothing is appended. Empty responses arrive as
			// what 1 with arg1 0 and are not shown either.
			switch (msg.arg1 == searchSeq ? msg.what : -1) {
			case 0:// 获取数据完成显示数据
				showData();
				break;
			// what 2 means the server sent a code other than "1" or the request threw; showData
			// still runs and skips a null result.
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			}
			mBottomDialog.dismiss(500);
		};
	};
	/**
	 * Rows of the paged list. Pages are appended here and the adapter reads this list directly, so
	 * it is cleared before each new search.
	 */
	private List<TypeM.TypeInfo> Temp_DataList = new ArrayList<TypeM.TypeInfo>();
	/**
	 * Last requested page; 0 means the next getData starts a new search.
	 */
	private int ye = 0;
	private boolean loading = false;
	/**
	 * Incremented on each new search (ye == 0) and stamped on that search's replies as arg1, so
	 * handler_get can drop late replies.
	 */
	private int searchSeq = 0;
	private Handler handler_zy = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			
			shengData = (ShengM) msg.obj;
			// Success and error codes both rebuild the indexed list. After an exception obj is
			// null, so requestData's task returns without changing anything; an empty response
			// (what 1) is not handled and leaves the list as it was.
			switch (msg.what) {
			case 0:// 获取数据完成显示数据
				requestData();
				break;
			case 2:
				requestData();
				break;
			}
		};
	};
	private TypeAdapter adapter;
	private ShengM shengData;
	private TextView tv_dingwei;
	private ImageView img_dingwei;
	/**
	 * Location ids from the picker; only shiId is sent with requests and passed on as cid.
	 */
	private String shengId = "";
	private String shiId = "";
	private String xianId = "";
	private String quId = "";
	private String shiName = "";
	
	
	
	/**
	 * Section keys in the same order as sections, so an index here is also an index into counts
	 * and sections.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/** GBK 字节减去此值得到区位码 */
	static final int GB_SP_DIFF = 160;
	/**
	 * Lower bounds of ranges of combined section-position values; convert finds the range holding
	 * a value and returns the letter at the same index in firstLetter.
	 */
	static final int[] secPosValueList = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858,4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	static final char[] firstLetter = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	
	/**
	 * What is sent to handler once all and counts hold a newly built indexed list.
	 */
	protected static final int QUERY_CITY_FINISH = 12;
	protected static final String TAG = null;
	private static final int COPY_DB_SUCCESS = 10;
	private static final int COPY_DB_FAILED = 11;
	public static String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pi_fa_type_list);
		
		changTitle("配件批发商");
		sp = getSharedPreferences("info", 0);
		// Starts from the city held in Params; a location picked later overwrites shiId and
		// shiName.
		Params.Temp_Type = 1;
		shiId = Params.CityId;
		shiName = Params.CityName;
		showTopDingWei();
		
		setDingWeiWenZhi(shiName);
		
		// init runs first: its rb_chuantong.performClick selects rb_all and starts the first paged
		// load, which does not use mListView. findView then sets up the indexed list that the
		// other mode needs.
		init();
		findView();
		DaShuJu();
	}
	
	/**
	 * Stores ROLE "1" with commit, which writes synchronously, then records a visit with a GET on
	 * a background thread. uid falls back to "0", and any failure is ignored.
	 */
	private void DaShuJu() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ROLE","1");
		editor.commit();
    	
    	/***************************大数据记录*******************************/
    	new Thread(){
    		@Override
    		public void run() {
    			try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action","add_VisitData");
					params.put("type",0);
					params.put("site",2);
					params.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
    		}
    	}.start();
	}

	/**
	 * Binds views and listeners. Both location views open the picker with request code 101, and
	 * onActivityResult handles the result.
	 */
	private void init() {
		img_dingwei = (ImageView) findViewById(R.id.img_dingwei);
		img_dingwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PiFaTypeListActivity.this,ShengShiXianQuActivity.class);
				intent.putExtra("type","mss");
				startActivityForResult(intent, 101);
			}
		});
		
		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_dingwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PiFaTypeListActivity.this,ShengShiXianQuActivity.class);
				intent.putExtra("type","mss");
				startActivityForResult(intent, 101);
			}
		});
		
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
		// Pull gestures are off; further pages load through the scroll listener.
		lv_type.setMode(Mode.DISABLED);

		rb_chuantong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if(ischeck){
					tag = "chuantong";
					lay_null.setVisibility(View.GONE);
					lay_chuantong.setVisibility(View.VISIBLE);
					lay_zhuanye.setVisibility(View.GONE);
					
					rb_chuantong.setTextColor(getResources().getColor(R.color.App_Blue));
					rb_zhuanye.setTextColor(Color.BLACK);
					
					// Clicking a RadioButton that is already checked leaves it checked and fires
					// no change. It is unchecked first so that performClick fires onCheckedChanged
					// and reloads the list for this mode.
					if(rb_all.isChecked()){
						rb_all.setChecked(false);
					}
					rb_all.performClick();
				}
			}
		});

		rb_zhuanye.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if(ischeck){
					tag = "zhuanye";
					lay_null.setVisibility(View.GONE);
					lay_chuantong.setVisibility(View.GONE);
					lay_zhuanye.setVisibility(View.VISIBLE);
					
					rb_chuantong.setTextColor(Color.BLACK);
					rb_zhuanye.setTextColor(getResources().getColor(R.color.App_Blue));
					
					if(rb_all.isChecked()){
						rb_all.setChecked(false);
					}
					rb_all.performClick();
					
					rb_all.setBackgroundResource(R.drawable.fenlei_line_01);
				}
			}
		});
		// Runs the listener above at startup, which selects chuantong mode and loads its first
		// page.
		rb_chuantong.performClick();
		
		lv_type.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page only when scrolling stops with the last row in view and
					// no request is still running. Paging is used only in the "chuantong" mode;
					// the professional list arrives in a single request.
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if(tag.equals("chuantong")){
							getData();
						}
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});
		
		et_keyword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only events that carry a KeyEvent reach the search; editor actions without one
				// return false. Every ENTER event is consumed, but the search runs on the key
				// release only, so one press searches once.
				if (event != null) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						switch (event.getAction()) {
						case KeyEvent.ACTION_UP:
							// A keyword search drops the category filter but leaves the category
							// button highlight unchanged.
							type = -1;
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
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Same reset and search as the ENTER key: type -1, the current mode's list cleared, then that
	 * mode's loader run.
	 */
	public void On_Search(View v){
		type = -1;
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
	}
	
	/**
	 * Loads the next page for the current keyword, category and city. A fresh search shows a
	 * blocking progress dialog; later pages show mBottomDialog at the bottom of the list. The
	 * reply goes to handler_get with what 0 for msgcode "1", 2 for any other code or an exception,
	 * and 1 for an empty body.
	 */
	private void getData() {
		loading = true;
		if (ye == 0) {
			searchSeq++;
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_type, Gravity.BOTTOM,0, 0);
		}
		// The page number is incremented before it is sent, so the first request after
		// resetting ye to 0 asks for index 1. A failed page gives it back, unless a new query
		// has reset ye meanwhile.
		final int page = ++ye;
		// Captured now so the reply can be matched with the search that sent it.
		final int seq = searchSeq;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", page);
					params.put("action", "get_WholesalerCategory");
					if(type != -1){
						params.put("type", type);
					}
					params.put("name", et_keyword.getText().toString());
					params.put("cid", shiId);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					
					if (TextUtils.isEmpty(jsonStr)) {
						if (ye == page) ye = page - 1;
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						TypeM data = gson.fromJson(jsonStr, TypeM.class);
						if (data.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, seq, 0, data).sendToTarget();
						}else{
							if (ye == page) ye = page - 1;
							handler_get.obtainMessage(2, seq, 0, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					if (ye == page) ye = page - 1;
					handler_get.obtainMessage(2, seq, 0, null).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Appends the page last stored by handler_get to Temp_DataList and toggles the empty view. It
	 * creates the adapter once and only notifies it after that. Any exception in here is
	 * swallowed.
	 */
	private void showData() {
		try {
			if (qgsccjTypeData != null) {
				Temp_DataList.addAll(qgsccjTypeData.getData());
			}
			
			if (Temp_DataList.size() > 0) {
				lay_null.setVisibility(View.GONE);
			} else {
				lay_null.setVisibility(View.VISIBLE);
			}

			if (adapter == null) {
				adapter = new TypeAdapter();
				lv_type.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			lv_type.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent = new Intent(PiFaTypeListActivity.this,PiFaShopListActivity.class);
					// List positions run one ahead of Temp_DataList: position 1 maps to index 0,
					// so position 0 is not a data row.
					intent.putExtra("type_id", Temp_DataList.get(arg2 - 1).getId());
					intent.putExtra("typename", Temp_DataList.get(arg2 - 1).getName());
					// An empty shiId falls back to the city held in Params.
					if(shiId.equals(""))
						intent.putExtra("cid", Params.CityId);
					else
						intent.putExtra("cid", shiId);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if(ischeck){
			setBlack();
			// rb_all gets this background for any category and only gets fenlei_line_01 back in
			// its own case below.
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
				rb_xiaochepeijian.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_xiaochedanxiang:
				type = 1;
				rb_xiaochedanxiang.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_xiaochezhuangshi:
				type = 2;
				rb_xiaochezhuangshi.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_dachepeijian:
				type = 3;
				rb_dachepeijian.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_dachedanxiang:
				type = 4;
				rb_dachedanxiang.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_dachezhuangshi:
				type = 5;
				rb_dachezhuangshi.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			case R.id.rb_qita:
				type = 6;
				rb_qita.setTextColor(getResources().getColor(R.color.App_Blue));
				break;
			}
			lay_null.setVisibility(View.GONE);
			if(tag.equals("chuantong")){
				getData();
			}else{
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
	 * Adapter over Temp_DataList showing each entry's logo, name and description. Rows are reused
	 * without a view holder, so each getView looks up its three views again.
	 */
	private class TypeAdapter extends BaseAdapter {
		/**
		 * One ImageLoader per adapter; showData creates the adapter only once.
		 */
		private ImageLoader mImageLoader = new ImageLoader(PiFaTypeListActivity.this);

		public TypeAdapter() {
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId carry no data; click handlers read Temp_DataList directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(PiFaTypeListActivity.this).inflate(R.layout.type_pf_item, null);
			}

			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

			// The logo value is appended to HttpIp.Ip to form the image URL.
			String url = HttpIp.Ip + Temp_DataList.get(arg0).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Temp_DataList.get(arg0).getName());
			tv_desc.setText(Temp_DataList.get(arg0).getDesc());
			return view;
		}
	}

	/**
	 * Loads the indexed list in one request with no page or city, filtered by type and keyword.
	 * Results go to handler_zy, which hands them to requestData.
	 */
	private void getZhuanYeData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_WhoProCate");
					if(type != -1){
						params.put("type", type);
					}
					params.put("name", et_keyword.getText().toString());
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					
					if (TextUtils.isEmpty(jsonStr)) {
						handler_zy.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						ShengM data = gson.fromJson(jsonStr, ShengM.class);
						if (data.getMsgcode().equals("1")) {
							handler_zy.obtainMessage(0, data).sendToTarget();
						}else{
							handler_zy.obtainMessage(2, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_zy.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private List<TempCityM> cityList = new ArrayList<TempCityM>();
	
	/**
	 * Builds the indexed list from shengData off the main thread. It copies id, name and logo into
	 * TempCityM entries, sorts them by first letter and counts entries per section. The new list
	 * and counts are assigned together on the main thread before QUERY_CITY_FINISH builds the
	 * adapter.
	 */
	private void requestData() {
		// Copied to a local so that a later reply replacing shengData does not affect this run.
		final ShengM data = shengData;
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					return;
				}
				final List<TempCityM> list = new ArrayList<TempCityM>();
				for (int i = 0; i < data.getData().size(); i++) {
					TempCityM temp = new TempCityM();
					temp.setId(data.getData().get(i).getId());
					temp.setName(data.getData().get(i).getName());
					temp.setLogo(data.getData().get(i).getLogo());
					// Builds a new list; all is replaced on the main thread once it is ready.
					list.add(temp);
				}
				if (list != null) {
					// 对数据源数据进行排序
					Collections.sort(list, new MyComparator());
					// 计算每个分组的个数
					final int[] cnt = new int[sections.length];
					// 按首字母统计到对应分组
					for (TempCityM city : list) {
						// A first letter not in ALL_CHARACTER, including the '-' that convert
						// returns outside its table, is counted under "#".
						String firstCharacter = firstSpell(city.getName());
						if (!ALL_CHARACTER.contains(firstCharacter.toUpperCase())) {
							firstCharacter = "#";
						}
						// Example: sorted first letters #, A, A give cnt[0] = 1 and cnt[1] = 2.
						// '#' and '-' both sort before 'A', so each section's rows sit together in
						// the order of sections.
						int index = ALL_CHARACTER.indexOf(firstCharacter);
						cnt[index]++;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							all = list;
							counts = cnt;
							handler.sendEmptyMessage(QUERY_CITY_FINISH);
						}
					});
				}
			}
		};
		new Thread(task).start();
	}
	
	/**
	 * Orders by firstSpell only. Collections.sort is stable, so names with the same first letter
	 * keep the server's order.
	 */
	public class MyComparator implements Comparator<TempCityM> {
		@Override
		public int compare(TempCityM c1, TempCityM c2) {
			return firstSpell(c1.getName()).compareTo(firstSpell(c2.getName()));
		}
	}
	
	/**
	 * Example: a name whose first non-ASCII character converts to 'b' gives "B"; a name made only
	 * of ASCII characters has an empty spelling and gives "#".
	 */
	private static String firstSpell(String name) {
		String spells = getSpells(name);
		return spells.length() > 0 ? spells.substring(0, 1).toUpperCase() : "#";
	}
	
	private CityHeadAdapter mAdapter;
	private List<TempCityM> all = new ArrayList<TempCityM>();
	private int[] counts = null;
	private PinnedHeaderListView mListView;
	private MySectionIndexer mIndexer = null;
	
	/**
	 * Index labels. Their count and order must match ALL_CHARACTER, since cnt is sized from this
	 * array but indexed through that string.
	 */
	private String[] sections = new String[] { 
			"#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W","X", "Y", "Z"};

	/**
	 * Main-thread handler for the indexed list. COPY_DB_SUCCESS reruns requestData on the current
	 * shengData; QUERY_CITY_FINISH shows the list that requestData built.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COPY_DB_SUCCESS:
				try {
					requestData();
				} catch (Exception e) {
				}
				break;
			case QUERY_CITY_FINISH:
				// A new indexer and adapter for each load, so the letters match the rows shown.
				mIndexer = new MySectionIndexer(sections, counts);
				mAdapter = new CityHeadAdapter(all, mIndexer, PiFaTypeListActivity.this);
				mListView.setAdapter(mAdapter);
				mListView.setOnScrollListener(mAdapter);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Wires the indexed list: tapping a letter on the BladeView scrolls to its section's first
	 * row, and tapping a row opens the shop list with tag "zy".
	 */
	private void findView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_city);

		BladeView mLetterListView = (BladeView) findViewById(R.id.friends_myletterlistview);
		mLetterListView.setOnBladeViewItemClickListener(new OnBladeViewItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s != null && mIndexer != null) {
					// A letter's place in ALL_CHARACTER is its section index; a returned position
					// of -1 is ignored.
					int section = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(section);
					if (position == -1) {
						return;
					} else {
						mListView.setSelection(position);
					}
				}
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(PiFaTypeListActivity.this,PiFaShopListActivity.class);
				if(shiId.equals(""))
					intent.putExtra("cid", Params.CityId);
				else
					intent.putExtra("cid", shiId);
				intent.putExtra("tag", "zy");
				// Positions here index all directly, with no offset as in the paged list.
				intent.putExtra("type_id", all.get(arg2).getId());
				intent.putExtra("typename", all.get(arg2).getName());
				startActivity(intent);
			}
		});
	}
	

	/**
	 * Builds one letter per non-ASCII character. Characters below 128 are skipped, and so is any
	 * character for which getFirstLetter returns null; characters that convert cannot place add
	 * '-'. Example: for two ASCII letters followed by one non-ASCII character, only the last
	 * character adds a letter.
	 */
	public static String getSpells(String characters) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			if (((int) ch >> 7) == 0) {
				// 判断是否为汉字，如果右移7位为0就不是汉字，否则是汉字
			} else {
				Character spell = getFirstLetter(ch);
				if (spell != null) {
					buffer.append(String.valueOf(spell));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Encodes one character as GBK. A first byte from 1 to 127 is a single-byte code and gives
	 * null, as does a missing GBK charset; otherwise the bytes go to convert.
	 */
	public static Character getFirstLetter(final char ch) {
		byte[] uniCode = null;
		try {
			uniCode = String.valueOf(ch).getBytes("GBK");// 将汉字转成GBK编码，是为了能将汉字和ASCII码分开
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		if (uniCode[0] < 128 && uniCode[0] > 0) {// 非汉字
			return null;
		} else {
			return convert(uniCode);
		}
	}
	
	/**
	 * Subtracts GB_SP_DIFF from each byte in place. Java bytes are signed, so the subtraction
	 * wraps and leaves the unsigned value minus 160. Example: 0xB0 and 0xA1 (176 and 161) become
	 * 16 and 1, giving 16 * 100 + 1 = 1601, which falls in [1601, 1637) and returns
	 * firstLetter[0], 'a'. Values below 1601 or at or above 5600 return '-'.
	 */
	static char convert(byte[] bytes) {
		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			bytes[i] -= GB_SP_DIFF;
		}
		secPosValue = bytes[0] * 100 + bytes[1];
		// Checks the 23 ranges between consecutive entries of the 24-value table, one range per
		// entry of firstLetter.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * 选择地址
	 */
	@Override
	protected void onActivityResult(int res, int arg1, Intent intent) {
		super.onActivityResult(res, arg1, intent);
		
		// Any result carrying an Intent is applied, whatever the request or result code. The
		// picked ids and name replace the current ones and the title shows the new city. The paged
		// list then restarts from page 1 for the new shiId.
		if(intent != null){
			
			shengId = intent.getStringExtra("shengId");
			shiId = intent.getStringExtra("shiId");
			shiName = intent.getStringExtra("shiName");
			xianId = intent.getStringExtra("xianId");
			quId = intent.getStringExtra("quId");
			
			setDingWeiWenZhi(shiName);
			ye = 0;
			Temp_DataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		}
	}

}
