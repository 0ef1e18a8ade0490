/*
 * Shows one shop's page: a profile header, a paged product list, and filter controls for type,
 * sort order, category chain and keyword. Each network call runs on a new Thread, stores the
 * parsed reply in a field, then posts a result code to a Handler that updates views on the main
 * thread. A list reload always follows one pattern: clear Temp_ListData, set ye to 0, call
 * getProductData; showProductData then appends each page that arrives. The filter bar exists
 * twice, once as a list header and once as the pinned lay_xuanfu, which is shown after the header
 * scrolls away. Collecting the shop and chatting both need a uid stored in the "info" preferences.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.adapter.CheAdapter;
import com.example.bjhh.person.LoginActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.CheM;
import com.selnolin.domain.PinPaiM;
import com.selnolin.domain.ProductM;
import com.selnolin.domain.ShopM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.whh.view.CircularImage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商铺主页
 */
public class ShopActivity extends BaseActivity implements OnCheckedChangeListener, OnTouchListener{
	
	/**
	 * Shared loader used only for the shop logo in the header; product rows load their images with
	 * Picasso instead.
	 */
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Parsed get_Shop reply, null until getData's worker thread parses one. showData, setVip,
	 * shoucang, IM, product clicks and the details tile all read it, and each of them either
	 * guards against null or catches the exception.
	 */
	private ShopM shopJieShaoData;
	/**
	 * Holds only the latest parsed get_ShopGoods page. The full list lives in Temp_ListData, which
	 * showProductData extends with each page.
	 */
	private ProductM productData;
	/**
	 * Category levels from get_PlatFormCategory. Each item's typeName is reused as the label of
	 * the sub-category chosen for that level, and PinpaiAdapter reads this object directly.
	 */
	private PinPaiM pinpaiData;
	/**
	 * Preferences file "info". An empty or missing "uid" means no one is logged in; "token",
	 * "nicheng" and "logo" are read for chat.
	 */
	private SharedPreferences sp;

	// 上部分控件
	private ListView lv_product;//listview
	/**
	 * Added as list position 0, so firstVisibleItem >= 1 in the scroll listener means this header
	 * has scrolled out of view.
	 */
	private View header;
	/**
	 * Added as list position 1, so product i sits at list position i + 2. The item click handler
	 * subtracts 1 twice to undo this offset.
	 */
	private View xuanfuView;
	private ImageView img_isrenzheng;
	private TextView tv_isrenzheng;
	private ImageView le_vip;
	private ImageView img_star1;
	private ImageView img_star2;
	private ImageView img_star3;
	private ImageView img_star4;
	private ImageView img_star5;
	private CircularImage img_head;
	private ImageView img_wuzhe;
	private TextView tv_liulan;
	private TextView tv_bzj;
	private TextView tv_jifen;
	private TextView tv_name;
	private LinearLayout lay_bzj;
	/**
	 * Anchor view under which the category popup drops down.
	 */
	LinearLayout lay_four;

	// 下部分控件
	private LinearLayout lay_xuanfu;// 悬浮布局
	/**
	 * These three buttons belong to the pinned bar and report to this activity's onCheckedChanged.
	 * The header copies have their own listeners, set in init.
	 */
	private RadioButton rb_all;
	private RadioButton rb_new;
	private RadioButton rb_tuijian;
	private LinearLayout lay_xiangqing;
	private LinearLayout lay_zhineng;
	private LinearLayout lay_shoucang;
	private LinearLayout lay_talk;
	private TextView tv_zhineng;
	private ImageView img_zhineng;
	
	private EditText et_key;
	private ImageView img_search;
	
	/**
	 * Both popup lists are found again each time showShaiXuanPopu builds a popup. big_lv lists the
	 * levels, and little_lv lists the choices for the level selected last.
	 */
	private ListView big_lv;
	private ListView little_lv;
	/**
	 * One field is shared by the sort popup and the category popup, so it refers to whichever
	 * popup was built last.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Sub-category reply for the level in selectPosition. showFenLei2Data binds it to little_lv.
	 */
	private CheM cheData;
	private PinpaiAdapter adapterP;
	
	private ProgressBar pb;
	
	// 是否已获取分类数据
	private boolean isgetPinPaiData=false;
	
	/**
	 * Only code 0 fills the header. Codes 1 (empty reply) and 2 (other msgcode or an exception)
	 * leave the header as inflated.
	 */
	private Handler handler_get = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showData();
				break;
			}
		}
	};
	
	/**
	 * Code 0 fills big_lv. Code 2 means the server answered with a msgcode other than "1", yet the
	 * list is still filled if data came back. Code 1 covers an empty reply or an exception and
	 * does nothing.
	 */
	private Handler handler_pp = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isgetPinPaiData=true;
				showPinpaiData();
				break;
			case 1:
				break;
			case 2:
				if (pinpaiData.getData() != null) {
					showPinpaiData();
				}
				break;
			}
		}
	};

	/**
	 * Created on the first showProductData call and reused afterwards, so later pages only need
	 * notifyDataSetChanged.
	 */
	private ProductAdapter adapter;
	private Handler handler_product = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The spinner is hidden for every result, including a failure. Result codes 0 and 2
			// both call showProductData; code 2 comes only from a parsed reply, so productData
			// holds that reply. An exception sends code 1.
			pb.setVisibility(View.GONE);
			loading = false;
			switch (msg.what) {
			case 0:
				showProductData();
				break;
			case 1:
				break;
			case 2:
				if (productData.getData() != null) {
					showProductData();
				}
				break;
			}
		};
	};
	
	/**
	 * Last page number requested. 0 means the next request asks for page 1.
	 */
	private int ye = 0;// 页码
	/**
	 * Set true by getProductData and false by handler_product. While it is true, reaching the
	 * bottom of the list does not start another request.
	 */
	private boolean loading = false;
	private int type = 0;//全部、新品或推荐
	private int sort = 0;//默认、销量或好评
	/**
	 * All products shown so far, page after page in request order. ProductAdapter reads it
	 * directly.
	 */
	private List<ProductM.ProductInfo> Temp_ListData = new ArrayList<ProductM.ProductInfo>();
	private List<PinPaiM.PinpaiInfo> pinpaiList = new ArrayList<PinPaiM.PinpaiInfo>();
	private List<PinPaiM.PinpaiInfo> Temp_PinPai = new ArrayList<PinPaiM.PinpaiInfo>();
	
	/**
	 * A new dialog is made for each shoucang call, and handler_sc dismisses it whatever the
	 * result.
	 */
	private ProgressDialog pd_sc;// 收藏
	/**
	 * Code 0 means msgcode "1". Code 1 covers an empty reply or an exception. Code 2 shows the
	 * server's msg text carried in msg.obj.
	 */
	private Handler handler_sc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_sc.isShowing()) {
				pd_sc.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "收藏成功");
				break;
			case 1:
				PromptManager.showToast(getApplicationContext(), "收藏失败，请重试");
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Only code 0 shows the sub-category list. Codes 1 and 2 leave the popup unchanged.
	 */
	private Handler handler_fenlei2 = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showFenLei2Data();
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};
	
	/**
	 * Id of the level last clicked in big_lv, sent as "id" to get_ShopCategory.
	 */
	private String typeIdString = "";
	/**
	 * Parent id sent as "fid". Each of the four filter tabs resets it to "0" before opening the
	 * popup.
	 */
	private String fidString = "0";
	/**
	 * Index in big_lv of the level being edited. showFenLei2Data writes the chosen id into this
	 * slot of Temp_FidList.
	 */
	private int selectPosition = 0;
	/**
	 * Chosen sub-category ids, one slot per level in order. Slot p - 1 is the parent id used when
	 * level p is opened, and the non-empty slots become Params.ShaiXuanId.
	 */
	private List<String> Temp_FidList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// getInstance returns a loader shared across callers rather than one owned by this
		// activity.
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		sp = getSharedPreferences("info", 0);
		showTopSearch();
		// init only wires views and fetches the shop profile. The first product page is requested
		// by onResume, which runs after onCreate.
		init();
	}

	/**
	 * Finds the pinned-bar views, adds the two header views, wires every listener, and starts
	 * getData. et_key is assigned near the end, which still comes before any listener or onResume
	 * can read it.
	 */
	private void init() {
		
		lay_xuanfu = (LinearLayout) findViewById(R.id.lay_xuanting);

		pb = (ProgressBar) findViewById(R.id.pb);
		
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_new = (RadioButton) findViewById(R.id.rb_new);
		rb_tuijian = (RadioButton) findViewById(R.id.rb_tuijian);

		rb_all.setOnCheckedChangeListener(this);
		rb_new.setOnCheckedChangeListener(this);
		rb_tuijian.setOnCheckedChangeListener(this);
		
		// 查询详情、智能查询、收藏、通话
		lay_xiangqing = (LinearLayout) findViewById(R.id.lay_xiangqing);
		lay_zhineng = (LinearLayout) findViewById(R.id.lay_zhineng);
		lay_shoucang = (LinearLayout) findViewById(R.id.lay_shoucang);
		lay_talk = (LinearLayout) findViewById(R.id.lay_talk);

		lay_xiangqing.setOnTouchListener(this);
		lay_shoucang.setOnTouchListener(this);
		lay_talk.setOnTouchListener(this);
		lay_zhineng.setOnTouchListener(this);
		
		tv_zhineng = (TextView) findViewById(R.id.tv_zhineng);
		img_zhineng = (ImageView) findViewById(R.id.img_zhineng);

		// lv加上header和xuanfu
		lv_product = (ListView) findViewById(R.id.lv_product);
		// 添加header
		if (header == null) {
			header = View.inflate(this, R.layout.shop_head, null);
			lv_product.addHeaderView(header);
		}

		img_isrenzheng = (ImageView) header.findViewById(R.id.img_isrenzheng);
		tv_isrenzheng = (TextView) header.findViewById(R.id.tv_isrenzheng);
		
		le_vip = (ImageView) header.findViewById(R.id.le_vip);
		
		img_star1 = (ImageView) header.findViewById(R.id.img_star1);
		img_star2 = (ImageView) header.findViewById(R.id.img_star2);
		img_star3 = (ImageView) header.findViewById(R.id.img_star3);
		img_star4 = (ImageView) header.findViewById(R.id.img_star4);
		img_star5 = (ImageView) header.findViewById(R.id.img_star5);
		
		img_head = (CircularImage) header.findViewById(R.id.img_head);
		
		img_wuzhe = (ImageView) header.findViewById(R.id.img_wuzhe);
		
		tv_liulan = (TextView) header.findViewById(R.id.tv_liulan);
		tv_bzj = (TextView) header.findViewById(R.id.tv_bzj);
		tv_jifen = (TextView) header.findViewById(R.id.tv_jifen);
		tv_name = (TextView) header.findViewById(R.id.tv_name);

		LinearLayout lay_sc = (LinearLayout) header.findViewById(R.id.lay_sc);
		lay_bzj = (LinearLayout) header.findViewById(R.id.lay_bzj);
		
		// Tapping this header area runs the same login check and collect request as the bottom
		// "收藏" tile.
		lay_sc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				On_ShouCang();
			}
		});
		
		// 添加xuanfu
		if (xuanfuView == null) {
			xuanfuView = View.inflate(this, R.layout.shop_xuanfu, null);
			lv_product.addHeaderView(xuanfuView);
		}

		lay_four = (LinearLayout) xuanfuView.findViewById(R.id.lay_four);
		TextView tv_pp = (TextView) xuanfuView.findViewById(R.id.tv_pp);
		TextView tv_zs = (TextView) xuanfuView.findViewById(R.id.tv_zs);
		TextView tv_pj = (TextView) xuanfuView.findViewById(R.id.tv_pj);
		TextView tv_qt = (TextView) xuanfuView.findViewById(R.id.tv_qt);
		
		// Each of the four tabs opens the category popup with a different tag, which is sent as
		// "id" to get_PlatFormCategory. Resetting fidString to "0" makes the first level start
		// from the top.
		tv_pp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fidString="0";
				showShaiXuanPopu("1");
			}
		});
		
		tv_zs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fidString="0";
				showShaiXuanPopu("2");
			}
		});
		
		tv_pj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fidString="0";
				showShaiXuanPopu("0");
			}
		});
		
		tv_qt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fidString="0";
				showShaiXuanPopu("3");
			}
		});
		
		// RadioButton
		final RadioButton rb_all1 = (RadioButton) xuanfuView.findViewById(R.id.rb_all);
		final RadioButton rb_new1 = (RadioButton) xuanfuView.findViewById(R.id.rb_new);
		final RadioButton rb_tuijian1 = (RadioButton) xuanfuView.findViewById(R.id.rb_tuijian);
		
		// lay_智能
		final LinearLayout lay_zhineng1 = (LinearLayout) xuanfuView.findViewById(R.id.lay_zhineng);
		final TextView tv_zhineng1 = (TextView) xuanfuView.findViewById(R.id.tv_zhineng);
		final ImageView img_zhineng1 = (ImageView) xuanfuView.findViewById(R.id.img_zhineng);

		// RadioButton的监听
		rb_all1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view,boolean ischeck) {
				if (ischeck) {
					et_key.setText("");
					Params.ShaiXuanId="";
					setBlack();// 需要把上一个字体为红色的设为黑色
					rb_all1.setTextColor(Color.BLACK);
					rb_new1.setTextColor(Color.BLACK);
					rb_tuijian1.setTextColor(Color.BLACK);
					rb_all1.setChecked(false);
					rb_new1.setChecked(false);
					rb_tuijian1.setChecked(false);
					tv_zhineng1.setTextColor(Color.BLACK);
					img_zhineng1.setImageResource(R.drawable.paixu_ico);
					
					// The header copies share ids with the pinned-bar buttons, so the same ids
					// select the type here.
					switch (view.getId()) {
					case R.id.rb_all:
						type = 0;
						rb_all1.setTextColor(getResources()
								.getColor(R.color.Red));
						break;
					case R.id.rb_new:
						type = 1;
						rb_new1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					case R.id.rb_tuijian:
						type = 2;
						rb_tuijian1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					}
					// Paging reset: page 1 of the new type replaces the old list instead of being
					// appended to it.
					Temp_ListData.clear();
					ye = 0;
					getProductData();
				}
			}
		});
		
		// Same body as the rb_all1 listener. The view id decides the type, so any of the three
		// listeners handles any button.
		rb_new1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean ischeck) {
				if (ischeck) {
					et_key.setText("");
					Params.ShaiXuanId="";
					setBlack();// 需要把上一个字体为红色的设为黑色
					rb_all1.setTextColor(Color.BLACK);
					rb_new1.setTextColor(Color.BLACK);
					rb_tuijian1.setTextColor(Color.BLACK);
					rb_all1.setChecked(false);
					rb_new1.setChecked(false);
					rb_tuijian1.setChecked(false);
					tv_zhineng1.setTextColor(Color.BLACK);
					img_zhineng1.setImageResource(R.drawable.paixu_ico);
					
					switch (view.getId()) {
					case R.id.rb_all:
						type = 0;
						rb_all1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					case R.id.rb_new:
						type = 1;
						rb_new1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					case R.id.rb_tuijian:
						type = 2;
						rb_tuijian1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					}
					Temp_ListData.clear();
					ye = 0;
					getProductData();
				}
			}
		});
		
		// Same body as the rb_all1 listener.
		rb_tuijian1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean ischeck) {
				if (ischeck) {
					et_key.setText("");
					Params.ShaiXuanId="";
					setBlack();// 需要把上一个字体为红色的设为黑色
					rb_all1.setTextColor(Color.BLACK);
					rb_new1.setTextColor(Color.BLACK);
					rb_tuijian1.setTextColor(Color.BLACK);
					rb_all1.setChecked(false);
					rb_new1.setChecked(false);
					rb_tuijian1.setChecked(false);
					tv_zhineng1.setTextColor(Color.BLACK);
					img_zhineng1.setImageResource(R.drawable.paixu_ico);
					
					switch (view.getId()) {
					case R.id.rb_all:
						type = 0;
						rb_all1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					case R.id.rb_new:
						type = 1;
						rb_new1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					case R.id.rb_tuijian:
						type = 2;
						rb_tuijian1.setTextColor(getResources().getColor(
								R.color.Red));
						break;
					}
					Temp_ListData.clear();
					ye = 0;
					getProductData();
				}
			}
		});

		// 智能查询
		lay_zhineng1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				setBlack();
				rb_all1.setTextColor(Color.BLACK);
				rb_new1.setTextColor(Color.BLACK);
				rb_tuijian1.setTextColor(Color.BLACK);
				rb_all1.setChecked(false);
				rb_new1.setChecked(false);
				rb_tuijian1.setChecked(false);
				tv_zhineng1.setTextColor(getResources().getColor(R.color.Red));
				img_zhineng1.setImageResource(R.drawable.paixu_ico_b);
				showPopupWindow(lay_zhineng1);

				return false;
			}
		});
		
		// Loads the next page when scrolling stops at the end of the list, and toggles the pinned
		// filter bar.
		lv_product.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println();
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (!loading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 加载下一页
						getProductData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();

				// Position 0 is the profile header. Once it has scrolled off, the header copy of
				// the filter bar has reached the top, so the pinned copy takes its place.
				if (firstVisibleItem >= 1) {
					lay_xuanfu.setVisibility(View.VISIBLE);
				} else {
					lay_xuanfu.setVisibility(View.GONE);
				}
			}
		});
		
		getData();
		
		// Clears the category filter so a new shop page starts unfiltered. onResume then sees an
		// empty id and leaves the radio buttons alone.
		Params.ShaiXuanId="";
		et_key = (EditText) findViewById(R.id.et_key);
		et_key.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean doNext = false;
				// Only hardware Enter events are handled. The reset and fetch happen on ACTION_UP,
				// so one key press fetches once. Returning true for both DOWN and UP keeps Enter
				// from also reaching the editor; an editor action that has no KeyEvent returns
				// false.
				if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						break;
					case KeyEvent.ACTION_UP:
						ye = 0;
						Temp_ListData.clear();
						getProductData();
						break;
					default:
						break;
					}
					doNext = true;
				}
				return doNext;
			}
		});
		
		img_search = (ImageView) findViewById(R.id.img_search);
		// Same reset as Enter, using whatever text et_key holds.
		img_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ye = 0;
				Temp_ListData.clear();
				getProductData();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (header == null) {
			header = View.inflate(this, R.layout.shop_head, null);
		}
		lv_product.addHeaderView(header);

		if (xuanfuView == null) {
			xuanfuView = View.inflate(this, R.layout.shop_xuanfu, null);
		}
		lv_product.addHeaderView(xuanfuView);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (header != null) {
			lv_product.removeHeaderView(header);
		}
		if (xuanfuView != null) {
			lv_product.removeHeaderView(xuanfuView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(Params.ShaiXuanId)) {
			rb_all.setChecked(false);
			rb_new.setChecked(false);
			rb_tuijian.setChecked(false);
			setBlack();
		}
		ye = 0;
		Temp_ListData.clear();
		getProductData();
	}
	
	/**
	 * Fetches the shop profile once for the shop id passed in the intent's "id" extra. The field
	 * is assigned on the worker thread before the message is posted, so handler_get sees the
	 * parsed object.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_Shop");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shopJieShaoData = gson
								.fromJson(jsonStr, ShopM.class);
						// The reply counts as a success only when msgcode is exactly "1". An
						// exception, including a null msgcode, is reported as code 2, the same as
						// any other msgcode.
						if (shopJieShaoData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Fills the header from shopJieShaoData. A null field makes a call below throw; the exception
	 * is caught, so steps already done stay applied and the remaining ones, including setVip, are
	 * skipped.
	 */
	private void showData() {
		try {
			// The logo URL is HttpIp.ImgPath followed by the logo path. If no bitmap comes back,
			// the launcher icon is shown instead.
			asyncImageLoader.downloadImage(HttpIp.ImgPath + shopJieShaoData.getData().getLogo(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap == null) {
								img_head.setImageResource(R.drawable.ic_launcher);
							} else {
								img_head.setImageBitmap(bitmap);
							}
						}
					});
			
			tv_name.setText(shopJieShaoData.getData().getName());
			tv_liulan.setText(shopJieShaoData.getData().getSeecount());
			tv_jifen.setText(shopJieShaoData.getData().getActivity());

			// Only "0" counts as not verified. Any other string shows the verified icon.
			if (shopJieShaoData.getData().getQuality().equals("0")) {
				img_isrenzheng.setImageResource(R.drawable.rz_ico_02);
				tv_isrenzheng.setText("未认证");
			} else {
				img_isrenzheng.setImageResource(R.drawable.rz_ico_01);
				tv_isrenzheng.setText("已认证");
			}

			// IsOpen为1时显示img_wuzhe
			if (shopJieShaoData.getData().getIsOpen().equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);

			} else {
				img_wuzhe.setVisibility(View.GONE);
			}

			// lay_bzj
			if (shopJieShaoData.getData().getZbj().equals("0")) {
				lay_bzj.setVisibility(View.GONE);
			} else {
				lay_bzj.setVisibility(View.VISIBLE);
				tv_bzj.setText(shopJieShaoData.getData().getZbj());
			}

			setVip();

		} catch (Exception e) {
		}
	}
	
	private void getProductData() {
		// Set on the main thread before the worker starts, so the scroll listener cannot start a
		// second fetch while this one runs.
		loading = true;
		// Callers that start again from page 1 have just cleared Temp_ListData.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// handler_product hides the spinner again for every result code.
		pb.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// ye is incremented on the worker thread. Callers reset it to 0 first, so the
				// first request sends page 1. Two requests started close together can skip or
				// repeat a page. A failed page gives its number back, unless a reset has changed
				// ye meanwhile.
				final int index = ++ye;
				// Result codes: 0 when msgcode is "1", 2 when a reply parsed with another msgcode,
				// 1 when the reply is empty or an exception occurs.
				int what = 1;
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// A missing uid is sent as "0", so logged-out users can still load products.
					params.put("uid", sp.getString("uid", "0"));//用户id
					params.put("id", getIntent().getStringExtra("id"));//商铺id
					params.put("type", type);//0全部，1新品，2推荐
					params.put("sort", sort);//0默认，1销量，2好评
					params.put("ye", index);//页码
					params.put("tyid", Params.ShaiXuanId);//产品分类id
					// et_key is read on the worker thread, so the keyword is the text at the
					// moment the request is built.
					params.put("keyword", et_key.getText().toString());//搜索词
					params.put("action", "get_ShopGoods");//调用方法
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						what = 1;
					} else {
						Gson gson = new Gson();
						productData = gson.fromJson(jsonStr, ProductM.class);
						if (productData.getMsgcode().equals("1")) {
							what = 0;
						} else {
							what = 2;
						}
					}
				} catch (Exception e) {
					what = 1;
				}
				// For example, with ye at 3 the request uses index 4. If it fails, ye goes back to
				// 3, so the next scroll to the bottom asks for page 4 again.
				if (what != 0 && ye == index) {
					ye = index - 1;
				}
				handler_product.sendEmptyMessage(what);
			};
		}.start();
	}
	
	/**
	 * Appends the latest page to Temp_ListData, creating the adapter on the first call. The item
	 * click listener is set again on each call, and each time it replaces the previous one.
	 */
	private void showProductData() {
		Temp_ListData.addAll(productData.getData());
		if (adapter == null) {
			adapter = new ProductAdapter();
			lv_product.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		lv_product.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(ShopActivity.this,
							ProductDetailActivity.class);
					// Subtracts the two header positions, so list position 2 maps to Temp_ListData
					// index 0. A click on a header gives a negative index and throws, and the
					// catch below swallows it.
					intent.putExtra("id", Temp_ListData.get(position-1-1).getId());
					// The product screen also gets the shop name and logo. If the profile has not
					// loaded, this throws and no screen opens.
					intent.putExtra("name", shopJieShaoData.getData().getName());
					intent.putExtra("logo", shopJieShaoData.getData().getLogo());
					startActivity(intent);
					// 从商铺详情来的
					Params.isHasShop = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fills big_lv with the category levels. pinpaiList gets a copy, while PinpaiAdapter reads
	 * pinpaiData directly, so the level clicks and their labels work on pinpaiData's own list.
	 */
	private void showPinpaiData(){
		pinpaiList.clear();
		pinpaiList.addAll(pinpaiData.getData());
		Temp_PinPai = pinpaiData.getData();
		adapterP = new PinpaiAdapter();
		big_lv.setAdapter(adapterP);
	}
	
	// 顶部栏分类
	public void On_TopFenLei(View v) {
		Intent intent = new Intent(this, ShaiXuanActivity.class);
		Params.Temp_ShopId = getIntent().getStringExtra("id");
		Params.ShaiXuanId = "";
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			et_key.setText("");
			Params.ShaiXuanId="";
			setBlack();// 需要把上一个字体为红色的设为黑色
			tv_zhineng.setTextColor(Color.BLACK);
			img_zhineng.setImageResource(R.drawable.paixu_ico);

			switch (view.getId()) {
			case R.id.rb_all:
				type = 0;
				rb_all.setTextColor(getResources().getColor(R.color.Red));
				break;
			case R.id.rb_new:
				type = 1;
				rb_new.setTextColor(getResources().getColor(R.color.Red));
				break;
			case R.id.rb_tuijian:
				type = 2;
				rb_tuijian.setTextColor(getResources().getColor(R.color.Red));
				break;
			}

			// Paging reset before the fetch, as in every other filter change.
			Temp_ListData.clear();
			ye = 0;
			getProductData();
		}
	}
	
	/**
	 * Resets only the pinned-bar buttons. The header copies are reset separately, inside their own
	 * listeners.
	 */
	private void setBlack(){
		rb_all.setTextColor(Color.BLACK);
		rb_new.setTextColor(Color.BLACK);
		rb_tuijian.setTextColor(Color.BLACK);
		rb_all.setChecked(false);
		rb_new.setChecked(false);
		rb_tuijian.setChecked(false);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(80);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			// 收藏
			case R.id.lay_shoucang:
				On_ShouCang();
				break;
			// 智能
			case R.id.lay_zhineng:
				zhineng();
				break;
			// 详情
			case R.id.lay_xiangqing:
				// When Params.isHasSHopJieShao is set, this screen just finishes. Otherwise it
				// first opens ShopJieShaoActivity with the shop's typeId as "sid" and stores the
				// numeric shop type in Params.Temp_Type.
				if (!Params.isHasSHopJieShao) {
					try {
						Intent intent_jieshao = new Intent(this,
								ShopJieShaoActivity.class);
						intent_jieshao.putExtra("sid", shopJieShaoData.getData().getTypeId());
						// Integer.valueOf throws on a type that is not numeric or is null. Then
						// this screen stays open.
						Params.Temp_Type = Integer.valueOf(shopJieShaoData.getData().getType());
						startActivity(intent_jieshao);
					} catch (Exception e) {
						break;
					}
				}
				finish();
				break;
			// 通话
			case R.id.lay_talk:
				IM();
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	// 智能
	private void zhineng() {
		setBlack();// 需要把上一个字体为红色的设为黑色
		tv_zhineng.setTextColor(getResources().getColor(R.color.Red));
		img_zhineng.setImageResource(R.drawable.paixu_ico_b);
		showPopupWindow(lay_zhineng);
	}
	
	// 智能弹出框
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(ShopActivity.this).inflate(
				R.layout.zhineng_sort_item, null);
		// 设置按钮的点击事件
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			
			//点击外面获取焦点消失
			popupWindow.setOutsideTouchable(true);
			
			ColorDrawable dw = new ColorDrawable(0x00000000);
	        // 点back键和其他地方使其消失
	        popupWindow.setBackgroundDrawable(dw);
			
			popupWindow.update();
			
			TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
			TextView tv_xiaoliang = (TextView) contentView.findViewById(R.id.tv_xiaoliang);
			TextView tv_haoping = (TextView) contentView.findViewById(R.id.tv_haoping);

			tv_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each choice closes the popup and reloads from page 1 with the new sort: 0
					// for this one, 1 for sales, 2 for rating.
					popupWindow.dismiss();
					Temp_ListData.clear();
					Temp_FidList.clear();
					sort = 0;
					ye = 0;
					getProductData();
				}
			});
			
			tv_xiaoliang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Temp_ListData.clear();
					Temp_FidList.clear();
					sort = 1;
					ye = 0;
					getProductData();
				}
			});
			
			// Unlike the other two choices, this one leaves Temp_FidList unchanged.
			tv_haoping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Temp_ListData.clear();
					sort = 2;
					ye = 0;
					getProductData();
				}
			});

			// The drawable set here replaces the transparent one set above before the popup is
			// shown.
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white_bg));
			// The popup was built just above, so it is not yet showing; this shows it below the
			// anchor view.
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(view);
			}
		}
	}
	
	/**
	 * Maps the level string to a VIP icon and a count of lit stars. "1" to "5" hide the VIP icon
	 * and light that many stars. "6" to "10" set the VIP image and light level minus 5 stars, so
	 * "8" gives VIP and 3 stars. Any other non-null value gives VIP and 5 stars, and a null level
	 * leaves the header untouched.
	 */
	private void setVip() {
		
		if (shopJieShaoData.getData().getLevel()!=null) {
			
			if (shopJieShaoData.getData().getLevel().equals("1")) {
				// 1星
				le_vip.setVisibility(View.GONE);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("2")) {
				// 2星
				le_vip.setVisibility(View.GONE);

				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("3")) {
				// 3星
				le_vip.setVisibility(View.GONE);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("4")) {
				// 4星
				le_vip.setVisibility(View.GONE);

				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("5")) {
				// 5星
				le_vip.setVisibility(View.GONE);

				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else if (shopJieShaoData.getData().getLevel().equals("6")) {
				// VIP，1星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("7")) {
				// VIP，2星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("8")) {
				// VIP，3星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("9")) {
				// VIP，4星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			} else if (shopJieShaoData.getData().getLevel().equals("10")) {
				// VIP，5星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			} else {
				// 其他，VIP，5星
				le_vip.setImageResource(R.drawable.qg_vip);
				
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}
		}
		
		
	}
	
	/**
	 * With no stored uid, offers to open LoginActivity; otherwise sends the collect request. The
	 * same check guards IM.
	 */
	public void On_ShouCang() {
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShopActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			shoucang();
		}
	}

	/**
	 * Sends add_Collect with fields taken from the shop profile. If the profile has not loaded,
	 * reading it throws and the failure toast is shown. pd_sc is assigned before the thread
	 * starts, so handler_sc always has a dialog to dismiss.
	 */
	private void shoucang() {
		pd_sc = new ProgressDialog(this);
		pd_sc.setMessage("收藏中...");
		pd_sc.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("type", 3);
					params.put("id", getIntent().getStringExtra("id"));
					params.put("LevleOrPrice", shopJieShaoData.getData().getLevel());
					params.put("Phone", "");
					params.put("Quality", shopJieShaoData.getData().getQuality());
					params.put("img", shopJieShaoData.getData().getLogo());
					params.put("name", shopJieShaoData.getData().getName());
					params.put("action", "add_Collect");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_sc.sendEmptyMessage(1);
					} else {
						// This reply is read with fastjson's JSONObject rather than Gson. A null
						// msgcode throws and is reported as code 1.
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_sc.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_sc.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_sc.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Chat opens only after three checks pass: a uid is stored, a token is stored, and the shop
	 * profile has loaded. Cached user info for both sides is updated first, and then a private
	 * chat is started with the shop's uid as the target.
	 */
	private void IM() {
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShopActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (sp.getString("token", "").equals("")) {
			PromptManager.showToast(getApplicationContext(), "您的帐号不支持通讯功能");
		} else if (shopJieShaoData == null || shopJieShaoData.getData() == null) {
			return;
		} else {
			// The current user's entry is built from the stored uid, "nicheng" and logo path, and
			// the logo URL gets the same HttpIp.ImgPath prefix as the shop logo.
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(sp.getString("uid", ""), sp.getString(
							"nicheng", ""), Uri.parse(HttpIp.ImgPath
							+ sp.getString("logo", ""))));
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(shopJieShaoData.getData().getUid(), shopJieShaoData
							.getData().getName(), Uri
							.parse(HttpIp.ImgPath + shopJieShaoData.getData().getLogo())));
			RongIM.getInstance().startPrivateChat(this, shopJieShaoData.getData().getUid(),
					shopJieShaoData.getData().getName());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭商铺详情标志
		Params.isHasShop = false;
	}

	/**
	 * Builds the category popup, shows it below lay_four, and then fetches its levels. big_lv is
	 * assigned before getFenLei1Data starts, because handler_pp sets the adapter on it.
	 * Temp_FidList is cleared, so every opening starts a new chain of choices.
	 */
	private void showShaiXuanPopu(String tag) {
		Temp_FidList.clear();
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_cate, null, false);
		
		TextView tv_cancel = (TextView) popupWindow_view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) popupWindow_view.findViewById(R.id.tv_sure);
		big_lv = (ListView) popupWindow_view.findViewById(R.id.big_lv);
		little_lv = (ListView) popupWindow_view.findViewById(R.id.little_lv);

		// This overwrites the popupWindow field that the sort popup also uses.
		popupWindow = new PopupWindow(popupWindow_view,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
		
		// 点击其他地方消失
		popupWindow.setOutsideTouchable(true);
		
        // 点back键和其他地方使其消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();

		// 设置按钮的点击事件
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nulling the field after dismissing means the next showPopupWindow call builds a
				// new sort popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				String str = "";
				// Empty slots are skipped. For example, ["5","","9","12"] gives "5,9,12,".
				for (int i = 0; i < Temp_FidList.size(); i++) {
					if (!TextUtils.isEmpty(Temp_FidList.get(i))) {
						str += Temp_FidList.get(i) + ",";
					}
				}
				if (str.length() > 0) {
					// This drops the trailing comma, so "5,9,12," becomes "5,9,12". If nothing was
					// chosen, str stays "" and the category filter is cleared.
					str = str.substring(0, str.length() - 1);
				}
				// Stored in Params, so getProductData sends it as "tyid", and onResume treats a
				// non-empty value as an active category filter.
				Params.ShaiXuanId = str;
				ye = 0;
				Temp_ListData.clear();
				getProductData();
			}
		});
		
		popupWindow.showAsDropDown(lay_four);

		// Level p can only be opened once levels 0 to p - 1 have choices, and its parent id is
		// Temp_FidList[p - 1]. Labels below p are then cleared and their ids dropped. For example,
		// with 4 levels and ["5","9","12"], clicking level 1 sets fid "5", clears the labels of
		// levels 2 and 3, and trims the list to ["5","9"]. Slot 1 is kept until showFenLei2Data
		// overwrites it.
		big_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					fidString="0";
				} else {
					// For example, with two ids chosen, clicking level 3 finds size 2 < 3 and
					// shows a prompt instead of loading.
					if (Temp_FidList.size() < position) {
						ToastUtil.showShort(getApplicationContext(), "请选择上一级");
						return;
					}
					fidString=Temp_FidList.get(position-1);
				}
				for (int i = pinpaiData.getData().size() - 1; i > position; i--) {
					pinpaiData.getData().get(i).setTypeName("");
					if (Temp_FidList.size() - 1 >= i) {
						Temp_FidList.remove(i);
					}
				}
				adapterP.notifyDataSetChanged();
				// The level's own id and its index are recorded on the main thread just before
				// getFenLei2Data reads them on the worker thread.
				typeIdString=pinpaiData.getData().get(position).getId();
				selectPosition = position;
				getFenLei2Data();
			}
		});
		
		// getFenLei2Data sends this as "shopid".
		Params.Temp_ShopId = getIntent().getStringExtra("id");
		
		getFenLei1Data(tag);
	}
	
	/**
	 * Fetches the category levels for one tag. An empty reply or an exception sends code 1, which
	 * handler_pp ignores; a reply with another msgcode sends code 2.
	 */
	private void getFenLei1Data(final String tag) {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", tag);//1为品牌，2为招商
					params.put("action", "get_PlatFormCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_pp.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						pinpaiData = gson.fromJson(jsonStr, PinPaiM.class);
						if (pinpaiData.getMsgcode().equals("1")) {
							handler_pp.sendEmptyMessage(0);
						} else {
							handler_pp.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_pp.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	
	/**
	 * Fetches the choices under typeIdString whose parent is fidString. Both fields are read when
	 * the request is built, so the level clicked last decides the request.
	 */
	private void getFenLei2Data() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", typeIdString);//种类id
					params.put("shopid", Params.Temp_ShopId);//商家id
					params.put("fid", fidString);//父id  为0  表示选大分类
					params.put("action", "get_ShopCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_fenlei2.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						cheData = gson.fromJson(jsonStr, CheM.class);
						if (cheData.getMsgcode().equals("1")) {
							handler_fenlei2.sendEmptyMessage(0);
						} else {
							handler_fenlei2.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_fenlei2.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Shows the choices for the selected level. Picking one stores its id in slot selectPosition
	 * and writes its name into that level's label. Any exception leaves the popup as it was.
	 */
	private void showFenLei2Data() {
		try {
			little_lv.setVisibility(View.VISIBLE);
			little_lv.setAdapter(new CheAdapter(cheData.getData(), this));
			little_lv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							fidString=cheData.getData().get(position).getId();
							// The check in the big_lv listener keeps the size at least
							// selectPosition. So when the slot does not exist yet, the size equals
							// selectPosition, and add puts the id exactly in that slot.
							if (Temp_FidList.size()>selectPosition) {
								Temp_FidList.set(selectPosition, fidString);
							}else {
								Temp_FidList.add(fidString);
							}
							pinpaiData.getData().get(selectPosition).setTypeName(
									cheData.getData().get(position).getName());
							adapterP.notifyDataSetChanged();
							little_lv.setVisibility(View.GONE);
						}
					});

		} catch (Exception e1) {
		}
	}
	
	/**
	 * Binds Temp_ListData to product rows. getItem returns null and getItemId returns 0, so the
	 * click handler works only from the position.
	 */
	private class ProductAdapter extends BaseAdapter {
		
		private ImageLoader mImageLoader = new ImageLoader(
				ShopActivity.this);

		public ProductAdapter() {
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_ListData.size();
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
			// Recycled rows keep their old content, so every view below is set again on each call.
			if (view == null) {
				view = LayoutInflater.from(ShopActivity.this).inflate(
						R.layout.product_item, null);
			}

			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			ImageView img_wuzhe = (ImageView) view.findViewById(R.id.img_wuzhe);

			// The discount badge follows the global Params.Temp_isOpen, so it is the same on every
			// row rather than set per product.
			if (Params.Temp_isOpen.equals("1")) {
				img_wuzhe.setVisibility(View.VISIBLE);

			} else {
				img_wuzhe.setVisibility(View.GONE);
			}
			
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_haoping = (TextView) view.findViewById(R.id.tv_haoping);
			TextView tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
			
			tv_desc.setText(Temp_ListData.get(position).getName());
			tv_price.setText("￥" + Temp_ListData.get(position).getPrice());
			tv_haoping.setText("好评率：" + Temp_ListData.get(position).getHighcomment() + "%");
			tv_xiaoliang.setText("销量：" + Temp_ListData.get(position).getSalesnum());
			
			// The image URL is HttpIp.ImgPath followed by the product's logo path, the same prefix
			// as the shop logo.
			Picasso.with(ShopActivity.this)
					.load(HttpIp.ImgPath + Temp_ListData.get(position).getLogo())
					.into(img_head);
			return view;
		}
	}

	/**
	 * One row per category level: the level name on the left and the chosen sub-category label on
	 * the right.
	 */
	private class PinpaiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pinpaiData.getData().size();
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
			if (view==null){
				view= LayoutInflater.from(ShopActivity.this).inflate(R.layout.item_pinpai,null);
			}
			final TextView tv_left=(TextView)view.findViewById(R.id.tv_left);
			final TextView tv_right=(TextView)view.findViewById(R.id.tv_right);
			tv_left.setText(pinpaiData.getData().get(position).getName());
			// An empty label is set to "" explicitly, because a recycled row would otherwise keep
			// another level's label.
			if(!TextUtils.isEmpty(pinpaiData.getData().get(position).getTypeName())) {
				tv_right.setText(pinpaiData.getData().get(position).getTypeName());
			}else {
				tv_right.setText("");
			}
			return view;
		}
	}
}
