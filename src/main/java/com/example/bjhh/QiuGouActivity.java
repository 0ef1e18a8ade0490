/*
 * Shows three paged lists fetched from the server (get_AskBuyList, get_PublishGoodsList and
 * get_Complaint), chosen by three radio buttons, each topped by its own banner carousel. onResume
 * and each tab switch reset the shared page counter ye to 0, clear that tab's row list and fetch
 * page 1; dragging a scroll view to its bottom fetches the next page. Each fetch runs on a new
 * thread that posts a Message tagged with a request number to the tab's Handler. That Handler
 * drops replies for an unchecked tab or an outdated request, appends the rows, and creates or
 * refreshes the adapter. The banners are fetched once in onCreate for ad position types 11, 12 and
 * 13, and tapping a banner page opens a screen chosen by that item's type. The three create
 * buttons open QiuGouFaBuEditActivity only when a uid is stored in the "info" preferences.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.person.LoginActivity;
import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.domain.QiuGouListM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.squareup.picasso.Picasso;
import com.whh.view.AutoScrollViewPager;
import com.whh.view.CircularImage;
import com.whh.view.MyListView;
import com.whh.view.MyNewScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnCheckedChangeListener itself, so one onCheckedChanged serves all three tab radio
 * buttons.
 */
public class QiuGouActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener 
{
	/**
	 * Blocking progress dialog for page-1 loads. Each page-1 request makes a new one, and the list
	 * handlers dismiss whichever one this field holds.
	 */
	private ProgressDialog pd_get;
	private ProgressDialog pd_lunbo;
	private RadioButton rb_all,rb_dache,rb_xiaoche; //全部、大车、小车
	private LinearLayout lay_qiugou,lay_fabu,lay_baoguang;
	private Button btn_qg,btn_fb,btn_ts;
	private int curY = 0;
	/**
	 * The "info" preferences, opened in onCreate and read by isLogin for the stored uid.
	 */
	private SharedPreferences sp;
	
	/*************************************************
	 * 求购
	 */
	private MyListView lv_qiugou;
	/**
	 * Scroll view whose drag to the bottom loads the next page for the checked tab. It is also the
	 * anchor for the bottom loading popup of the first tab.
	 */
	private MyNewScrollView scroll1;
	/**
	 * Last response handed to handler_qiugou. It is null after an empty reply or a failed request.
	 */
	private QiuGouListM qiugouData;
	/**
	 * Null means the next showQiuGou must build a new adapter and attach it. onResume and tab
	 * switches set it back to null.
	 */
	private QiuGouAdapter qgAdapter=null;
	/**
	 * Runs on the main thread. what 0 appends the new page, what 2 shows the "no more data" text
	 * and then appends whatever qiugouData holds, and what 1 (empty response) only closes the
	 * dialogs. what 1 and 2 give the page number back.
	 */
	private Handler handler_qiugou=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// A reply for the first tab that arrives after another tab is checked stops here,
			// before any field or dialog is touched.
			if(!rb_all.isChecked())
			{
				return;
			}
			// A reply to a request that a later one has replaced (onResume or a tab switch
			// started over from page 1) is dropped.
			if(msg.arg1!=req)
			{
				return;
			}
			// Lets the next bottom drag on scroll1 start a request again.
			loading=false;
			// msg.obj is null for what 1 and for the exception path, so qiugouData is then null
			// and showQiuGou adds no rows.
			qiugouData=(QiuGouListM) msg.obj;
			if(pd_get.isShowing())
			{
				pd_get.dismiss();
			}
			switch (msg.what) 
			{
			case 0: 
				showData();
				break;
			case 2:
				ye--;
				// The text stays on the popup for later page loads until onCheckedChanged sets the
				// loading text again.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				// On a failed parse qiugouData is cleared first; on a non-"1" msgcode it holds
				// only that response's own data.
				showData();
				break;
			default:
				ye--;
				break;
			}
			// Runs for every reply that passes the two checks, so the bottom popup shown for pages
			// after the first closes whatever the outcome.
			mBottomDialog.dismiss();
		};
	};
	
	/**
	 * All rows loaded so far for the first tab, in page order. QiuGouAdapter and the row click
	 * listener read it by position, and it is cleared before each page-1 reload.
	 */
	private List<QiuGouListM.QiuGouInfo> Temp_qgDataList=new ArrayList<QiuGouListM.QiuGouInfo>();
	/**
	 * 1-based page index shared by all three tabs. It is 0 before the first request and is raised
	 * on the main thread before the worker starts, so the first call asks for index 1.
	 */
	private int ye=0;
	/**
	 * True while a page request started by scrolling has not been answered yet.
	 */
	private boolean loading=false;
	/**
	 * Raised by every load from page 1; replies to requests from before it are dropped.
	 */
	private int req=0;
	/**
	 * 发布
	 */
	private MyListView lv_fabu;
	/**
	 * Its touch listener loads further pages of the second tab.
	 */
	private MyNewScrollView scroll2;
	/**
	 * Last response handed to handler_fabu, read by showFaBu.
	 */
	private QiuGouListM fabuData;
	/**
	 * Reset to null like qgAdapter, so that showFaBu attaches a new adapter after a reload.
	 */
	private FaBuAdapter fbAdapter=null;
	/**
	 * Same message protocol as handler_qiugou (what 0, 1 or 2, with the request number in arg1),
	 * for the second tab; it stores the reply in fabuData.
	 */
	private Handler handler_fabu=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Drops the reply once the second tab is no longer checked.
			if(!rb_dache.isChecked())
			{
				return;
			}
			if(msg.arg1!=req)
			{
				return;
			}
			loading=false;
			fabuData=(QiuGouListM) msg.obj;
			if(pd_get.isShowing())
			{
				pd_get.dismiss();
			}
			switch (msg.what) 
			{
			case 0: 
				showData();
				break;
			case 2:
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				ye--;
				break;
			}
			mBottomDialog.dismiss();
		};
	};
	/**
	 * Accumulated rows of the second tab, read by FaBuAdapter by position; cleared before each
	 * page-1 reload.
	 */
	private List<QiuGouListM.QiuGouInfo> Temp_fbDataList=new ArrayList<QiuGouListM.QiuGouInfo>();
	/**
	 * 报广
	 */
	private MyListView lv_baoguang;
	private MyNewScrollView scroll3;
	private QiuGouListM baoguangData;
	private BaoGuangAdapter bgAdapter=null;
	/**
	 * Same protocol again for the third tab; it stores the reply in baoguangData and reads the
	 * checked state of rb_xiaoche.
	 */
	private Handler handler_baoguang=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if(!rb_xiaoche.isChecked())
			{
				return;
			}
			if(msg.arg1!=req)
			{
				return;
			}
			loading=false;
			baoguangData=(QiuGouListM) msg.obj;
			if(pd_get.isShowing())
			{
				pd_get.dismiss();
			}
			switch (msg.what) 
			{
			case 0: 
				showData();
				break;
			case 2:
				ye--;
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showData();
				break;
			default:
				ye--;
				break;
			}
			mBottomDialog.dismiss();
		};
	};
	/**
	 * Accumulated rows of the third tab, read by BaoGuangAdapter; cleared before each page-1
	 * reload.
	 */
	private List<QiuGouListM.QiuGouInfo> Temp_bgDataList=new ArrayList<QiuGouListM.QiuGouInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiu_gou);
		changTitle("求购");
		// Opened here, before any button can call isLogin, which reads uid from it.
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		// The three banners load once here, each on its own thread. The list itself is first
		// fetched in onResume, which runs after onCreate.
		getLunBo1();
		getLunBo2();
		getLunBo3();
	}
	
	/**
	 * 获取控件
	 */
	private void init() 
	{
		btn_qg=(Button) findViewById(R.id.btn_qg);
		btn_fb=(Button) findViewById(R.id.btn_fb);
		btn_ts=(Button) findViewById(R.id.btn_ts);
		
		
		lay_lunbo1=(LinearLayout) findViewById(R.id.lay_lunbo1);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();
		// Banners take the full display width and width / 2.133 as height; a 1080 px wide display
		// gives (int)(1080 / 2.133) = 506 px. The same LayoutParams object is set on all three
		// banner layouts.
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width,(int) (width / 2.133));
		lay_lunbo1.setLayoutParams(layParams);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		vp_lunbo1=(AutoScrollViewPager) findViewById(R.id.vp_lunbo1);
		// indicator1 must be a ViewGroup in the layout, because initIndicator casts v1 to add the
		// dots.
		v1 = (View) findViewById(R.id.indicator1);
		
		lay_lunbo2=(LinearLayout) findViewById(R.id.lay_lunbo2);
		lay_lunbo2.setLayoutParams(layParams);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		vp_lunbo2=(AutoScrollViewPager) findViewById(R.id.vp_lunbo2);
		v2 = (View) findViewById(R.id.indicator2);
		
		lay_lunbo3=(LinearLayout) findViewById(R.id.lay_lunbo3);
		lay_lunbo3.setLayoutParams(layParams);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		vp_lunbo3=(AutoScrollViewPager) findViewById(R.id.vp_lunbo3);
		v3 = (View) findViewById(R.id.indicator3);
		
		
		lay_qiugou=(LinearLayout) findViewById(R.id.lay_qiugou);
		lay_fabu=(LinearLayout) findViewById(R.id.lay_fabu);
		lay_baoguang=(LinearLayout) findViewById(R.id.lay_baoguang);
		
		rb_all=(RadioButton) findViewById(R.id.rb_all);
		rb_dache=(RadioButton) findViewById(R.id.rb_dache);
		rb_xiaoche=(RadioButton) findViewById(R.id.rb_xiaoche);
		// Each tab button reports to onCheckedChanged, which reloads that tab from page 1.
		rb_all.setOnCheckedChangeListener(this);
		rb_dache.setOnCheckedChangeListener(this);
		rb_xiaoche.setOnCheckedChangeListener(this);
		
		lv_qiugou=(MyListView) findViewById(R.id.lv_qiugou);
		scroll1=(MyNewScrollView) findViewById(R.id.scroll1);
		// On each drag event, checks whether scroll1 is at its bottom and then asks for the next
		// page of the checked tab.
		scroll1.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event) 
			{
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_MOVE:
					{
						int scrollY = v.getScrollY();
						int height = v.getHeight();
						// The scroll view's single child holds the whole content. For example,
						// scrollY 1200 with a visible height of 800 and a child 2000 tall gives
						// 1200 + 800 >= 2000, which counts as the bottom.
						int scrollViewMeasuredHeight = scroll1.getChildAt(0).getMeasuredHeight();

						if (scrollY == 0) 
						{
							System.out.println("滑动到了顶端 view.getScrollY()="+ scrollY);
						}

						System.out.println("/////////" + (scrollY + height + 10)+ "=" + scrollViewMeasuredHeight + "/////"+ scrollY+"---"+curY);
						// This fires on every ACTION_MOVE event while at the bottom, but loading
						// lets only one page request run until its handler has answered.
						if ((scrollY+height) >= scrollViewMeasuredHeight && !loading) 
						{
							loading=true;
							if(rb_all.isChecked())
							{
								getQiuGouData();
							}
							if(rb_dache.isChecked())
							{
								getFaBuData();
							}
							if(rb_xiaoche.isChecked())
							{
								getBaoGuangData();
							}
						}
					}
					break;
				}
						
				// Returning false leaves the event to the scroll view, so it still scrolls.
				return false;
			}
		});
		lv_fabu=(MyListView) findViewById(R.id.lv_fabu);
		scroll2=(MyNewScrollView) findViewById(R.id.scroll2);
		// Same bottom test on scroll2, but it always asks for the second tab's next page.
		scroll2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event) 
			{
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_MOVE:
					{
						int scrollY = v.getScrollY();
						int height = v.getHeight();
						int scrollViewMeasuredHeight = scroll2.getChildAt(0).getMeasuredHeight();

						if (scrollY == 0) 
						{
							System.out.println("滑动到了顶端 view.getScrollY()="+ scrollY);
						}

						System.out.println("/////////" + (scrollY + height + 10)+ "=" + scrollViewMeasuredHeight + "/////"+ scrollY+"---"+curY);
						if ((scrollY+height) >= scrollViewMeasuredHeight) 
						{
							getFaBuData();
						}
					}
					break;
				}
						
				return false;
			}
		});
		lv_baoguang=(MyListView) findViewById(R.id.lv_baoguang);
		scroll3=(MyNewScrollView) findViewById(R.id.scroll3);
		// Same bottom test on scroll3, always for the third tab.
		scroll3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event) 
			{
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_MOVE:
					{
						int scrollY = v.getScrollY();
						int height = v.getHeight();
						int scrollViewMeasuredHeight = scroll3.getChildAt(0).getMeasuredHeight();

						if (scrollY == 0) 
						{
							System.out.println("滑动到了顶端 view.getScrollY()="+ scrollY);
						}

						System.out.println("/////////" + (scrollY + height + 10)+ "=" + scrollViewMeasuredHeight + "/////"+ scrollY+"---"+curY);
						if ((scrollY+height) >= scrollViewMeasuredHeight) 
						{
							getBaoGuangData();
						}
					}
					break;
				}
						
				return false;
			}
		});
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Null adapters make the next show call build and attach a new adapter for the cleared
		// list instead of notifying an old one.
		qgAdapter=null;
		fbAdapter=null;
		bgAdapter=null;
		// Drops the list's child views without requesting a layout pass.
		lv_qiugou.removeAllViewsInLayout();
		if(rb_all.isChecked())
		{
			// ye = 0 makes the loader show the blocking dialog and ask for index 1, which also
			// raises req so that replies to older requests are dropped.
			ye=0;
			Temp_qgDataList.clear();
			getQiuGouData();
		}
		if(rb_dache.isChecked())
		{
			ye=0;
			Temp_fbDataList.clear();
			getFaBuData();
		}
		if(rb_xiaoche.isChecked())
		{
			ye=0;
			Temp_bgDataList.clear();
			getBaoGuangData();
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean ischeck) 
	{
		// Only the button that becomes checked acts; the call for a button losing its check does
		// nothing.
		if(ischeck) 
		{
			// Restores the loading text after a "no more data" reply may have changed it.
			mBottomDialog.setText("加载数据中...");
			// setBlack hides every tab's parts; the case below then shows only the checked tab's
			// button, banner and indicator.
			setBlack();
			qgAdapter=null;
			fbAdapter=null;
			bgAdapter=null;
			// lay_qiugou is shown for every tab, since all three adapters are set on lv_qiugou.
			lay_qiugou.setVisibility(View.VISIBLE);
			switch (cb.getId()) 
			{
				case R.id.rb_all:
					rb_all.setTextColor(getResources().getColor(R.color.App_Blue));
					btn_qg.setVisibility(View.VISIBLE);
					vp_lunbo1.setVisibility(View.VISIBLE);
					v1.setVisibility(View.VISIBLE);
					ye=0;
					Temp_qgDataList.clear();
					getQiuGouData();
					break;
				case R.id.rb_dache:
					rb_dache.setTextColor(getResources().getColor(R.color.App_Blue));
					btn_fb.setVisibility(View.VISIBLE);
					vp_lunbo2.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);
					ye=0;
					Temp_fbDataList.clear();
					getFaBuData();
					break;
				case R.id.rb_xiaoche:
					rb_xiaoche.setTextColor(getResources().getColor(R.color.App_Blue));
					btn_ts.setVisibility(View.VISIBLE);
					vp_lunbo3.setVisibility(View.VISIBLE);
					v3.setVisibility(View.VISIBLE);
					ye=0;
					Temp_bgDataList.clear();
					getBaoGuangData();
					break;
			}
		}
	}
	/**
	 * 全黑
	 */
	private void setBlack()
	{
		rb_all.setTextColor(Color.BLACK);
		rb_dache.setTextColor(Color.BLACK);
		rb_xiaoche.setTextColor(Color.BLACK);
		// Also hides all three list layouts and tab buttons, so callers must show the parts they
		// need afterwards.
		lay_qiugou.setVisibility(View.GONE);
		lay_fabu.setVisibility(View.GONE);
		lay_baoguang.setVisibility(View.GONE);
		btn_qg.setVisibility(View.GONE);
		btn_fb.setVisibility(View.GONE);
		btn_ts.setVisibility(View.GONE);
		
		vp_lunbo1.setVisibility(View.GONE);
		vp_lunbo2.setVisibility(View.GONE);
		vp_lunbo3.setVisibility(View.GONE);
		v1.setVisibility(View.GONE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
	}
	
	/**
	 * Starts loading the next page of the first tab. Call it on the main thread only, since it
	 * touches dialogs, ye and req before the worker starts.
	 */
	private void getQiuGouData() 
	{
		// ye 0 means a page-1 load, shown with a new blocking dialog; later pages show the bottom
		// popup over scroll1 instead.
		if(ye==0)
		{
			pd_get=new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		else
		{
			mBottomDialog.showAtLocation(scroll1, Gravity.BOTTOM, 0, 0);
		}
		ye+=1;
		// page and seq are copied into finals, so the worker sends this call's values even if ye
		// or req change before it runs. For example, with req 4 a page-1 call makes seq and req 5.
		// A later page-2 call reuses 5, while a newer page-1 call would make 6 and cause replies
		// tagged 5 to be dropped.
		final int page=ye;
		final int seq=page==1?++req:req;
		// A fresh thread per request; its result comes back only through handler_qiugou.
		new Thread()
		{
			public void run() 
			{
				try 
				{
					// ye is raised before the request. A failed request gives that page number
					// back in the handler, so the next scroll asks for the same page again.
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("action", "get_AskBuyList");
					params.put("index", page);
					// Sends action and page index to HttpIp.Ip_Base and blocks this worker until
					// the reply string is back.
					String jsonStr=NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					
					// TextUtils.isEmpty is true for both null and a zero-length string, so both
					// become what 1.
					if(TextUtils.isEmpty(jsonStr))
					{
						// what 1 carries only the request number, no object.
						handler_qiugou.obtainMessage(1, seq, 0).sendToTarget();
					}
					else
					{
						Gson gson=new Gson();
						QiuGouListM result=gson.fromJson(jsonStr, QiuGouListM.class);
						// A null msgcode throws here, which takes the catch path.
						if (result.getMsgcode().equals("1")) 
						{
							handler_qiugou.obtainMessage(0, seq, 0, result).sendToTarget();
						}
						else 
						{
							handler_qiugou.obtainMessage(2, seq, 0, result).sendToTarget();
						}
					}
				} 
				catch (Exception e) 
				{
					// Parse errors and network exceptions both end up here, as what 2 with no
					// data.
					handler_qiugou.obtainMessage(2, seq, 0, null).sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * Same flow as getQiuGouData for the second tab, with action get_PublishGoodsList, the popup
	 * anchored on scroll2 and replies sent to handler_fabu.
	 */
	private void getFaBuData() 
	{
		if(ye==0)
		{
			pd_get=new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		else
		{
			mBottomDialog.showAtLocation(scroll2, Gravity.BOTTOM, 0, 0);
		}
		ye+=1;
		final int page=ye;
		final int seq=page==1?++req:req;
		new Thread()
		{
			public void run() 
			{
				try 
				{
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("action", "get_PublishGoodsList");
					params.put("index", page);
					String jsonStr=NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					
					System.out.println(jsonStr);
					
					if(TextUtils.isEmpty(jsonStr))
					{
						handler_fabu.obtainMessage(1, seq, 0).sendToTarget();
					}
					else
					{
						Gson gson=new Gson();
						QiuGouListM result=gson.fromJson(jsonStr, QiuGouListM.class);
						if (result.getMsgcode().equals("1")) 
						{
							handler_fabu.obtainMessage(0, seq, 0, result).sendToTarget();
						}
						else 
						{
							handler_fabu.obtainMessage(2, seq, 0, result).sendToTarget();
						}
					}
				} 
				catch (Exception e) 
				{
					handler_fabu.obtainMessage(2, seq, 0, null).sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * Same flow as getQiuGouData for the third tab, with action get_Complaint, the popup anchored
	 * on scroll3 and replies sent to handler_baoguang.
	 */
	private void getBaoGuangData() 
	{
		if(ye==0)
		{
			pd_get=new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		else
		{
			mBottomDialog.showAtLocation(scroll3, Gravity.BOTTOM, 0, 0);
		}
		ye+=1;
		final int page=ye;
		final int seq=page==1?++req:req;
		new Thread()
		{
			public void run() 
			{
				try 
				{
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("action", "get_Complaint");
					params.put("index", page);
					String jsonStr=NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr))
					{
						handler_baoguang.obtainMessage(1, seq, 0).sendToTarget();
					}
					else
					{
						Gson gson=new Gson();
						QiuGouListM result=gson.fromJson(jsonStr, QiuGouListM.class);
						if (result.getMsgcode().equals("1")) 
						{
							handler_baoguang.obtainMessage(0, seq, 0, result).sendToTarget();
						}
						else 
						{
							handler_baoguang.obtainMessage(2, seq, 0, result).sendToTarget();
						}
					}
				} 
				catch (Exception e) 
				{
					handler_baoguang.obtainMessage(2, seq, 0, null).sendToTarget();
				}
			};
		}.start();
	}
	
	
	/**
	 * Opens the editor with type "1" when isLogin passes; otherwise isLogin has already shown its
	 * own prompt.
	 */
	public void On_QiuGou(View v) 
	{
		if(isLogin())
		{
			Intent intent=new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
		}
	}
	/**
	 * Same as On_QiuGou, but passes type "2".
	 */
	public void On_Fabu(View v) 
	{
		if(isLogin())
		{
			Intent intent=new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
		}
	}
	/**
	 * Same as On_QiuGou, but passes type "3".
	 */
	public void On_TouSu(View v) 
	{
		if(isLogin())
		{
			Intent intent=new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
		}
	}
	/**
	 * Returns false as soon as the dialog is shown, without waiting for a choice. When the user
	 * comes back from LoginActivity, onResume reloads the list.
	 */
	public boolean isLogin()
	{
		boolean flag=true;
		// A missing uid reads as the default and counts as logged out.
		if(sp.getString("uid", "").equals(""))
		{
			flag=false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					Intent intent=new Intent(QiuGouActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
							dialog.dismiss();
				}
			});
			builder.create().show();
		}
		return flag;
	}
	/**
	 * 显示求购
	 */
	private void showQiuGou() 
	{
		try
		{
			// After an empty or failed reply no rows are added, but the adapter is still created
			// or refreshed.
			if(qiugouData!=null)
			{
				// If getData() returns null, addAll throws, and the empty catch skips the adapter
				// step as well.
				Temp_qgDataList.addAll(qiugouData.getData());
			}
			// A null adapter (after onResume or a tab switch) gets a new one attached; otherwise
			// the existing one is told that rows were appended.
			if(qgAdapter==null)
			{
				qgAdapter=new QiuGouAdapter();
				lv_qiugou.setAdapter(qgAdapter);
			}
			else
			{
				qgAdapter.notifyDataSetChanged();
			}
			
			// The listener is set again after every page. It reads the row by position from
			// Temp_qgDataList, the same list that the adapter shows.
			lv_qiugou.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					Intent intent=new Intent(QiuGouActivity.this, QiuGouDetailActivity.class);
					intent.putExtra("id", Temp_qgDataList.get(position).getId());
					intent.putExtra("uid", Temp_qgDataList.get(position).getUid());
					intent.putExtra("phone", Temp_qgDataList.get(position).getPhone());
					intent.putExtra("name", Temp_qgDataList.get(position).getName());
					intent.putExtra("logo", Temp_qgDataList.get(position).getLogo());
					intent.putExtra("status", Temp_qgDataList.get(position).getStatus());
					intent.putExtra("content", Temp_qgDataList.get(position).getContent());
					intent.putExtra("time", Temp_qgDataList.get(position).getTime());
					intent.putExtra("bjCount", Temp_qgDataList.get(position).getBjCount());
					// At most the first three image addresses are passed, as img1 to img3; a row
					// with fewer images leaves the later keys out.
					if(Temp_qgDataList.get(position).getImgList().size()>0)
					{
						intent.putExtra("img1", Temp_qgDataList.get(position).getImgList().get(0));
					}
					if(Temp_qgDataList.get(position).getImgList().size()>1)
					{
						intent.putExtra("img2", Temp_qgDataList.get(position).getImgList().get(1));
					}
					if(Temp_qgDataList.get(position).getImgList().size()>2)
					{
						intent.putExtra("img3", Temp_qgDataList.get(position).getImgList().get(2));
					}
					startActivity(intent);
				}
			});
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Rows for the first tab, taken from Temp_qgDataList. getItem and getItemId return fixed
	 * values, so the click handlers index Temp_qgDataList by position directly.
	 */
	private class QiuGouAdapter extends BaseAdapter  
	{
		private ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);  
		public ImageLoader getImageLoader() 
		{  
		  return mImageLoader;  
		}
		/**
		 * Grows by one page each time showQiuGou appends and notifies.
		 */
		public int getCount() 
		{
			return Temp_qgDataList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			
			// Rows are recycled, so every text, visibility and listener below is set again on each
			// call, so that no earlier row's values remain.
			if(convertView==null)
			{
				// Inflated with a null parent, so inflate does not apply the XML root's layout
				// params.
				convertView=LayoutInflater.from(QiuGouActivity.this).inflate(R.layout.qiugou_item, null);
			}
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			final ImageView img_1=(ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2=(ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3=(ImageView) convertView.findViewById(R.id.img_3);
			CircularImage img_head=(CircularImage) convertView.findViewById(R.id.img_head);
			
			// Picasso loads ImgPath plus the logo path, scaled to 50x50 and center-cropped, and
			// shows ic_launcher while loading and on failure.
			Picasso.with(QiuGouActivity.this)
			.load(HttpIp.ImgPath+Temp_qgDataList.get(position).getLogo())
			.resize(50, 50)
			.centerCrop()
			.placeholder(R.drawable.ic_launcher)
			.error(R.drawable.ic_launcher)
			.into(img_head);
			
			tv_name.setText(Temp_qgDataList.get(position).getName());
			// Status "0" shows 未解决 on a yellow background; any other value shows 已解决 on gray.
			if(Temp_qgDataList.get(position).getStatus().equals("0"))
			{
				tv_status.setText("未解决");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			}
			else
			{
				tv_status.setText("已解决");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
			}
			tv_content.setText(Temp_qgDataList.get(position).getContent());
			tv_time.setText(Temp_qgDataList.get(position).getTime());
			tv_num.setText(Temp_qgDataList.get(position).getBjCount());
			// The three thumbnail slots take the first three images. A slot without an image is
			// set GONE, so a recycled row does not keep an old picture.
			if(Temp_qgDataList.get(position).getImgList().size()>0)
			{
				img_1.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_qgDataList.get(position).getImgList().get(0))
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.resize(50, 50)
				.centerCrop()
				.into(img_1);
			}
			else
			{
				img_1.setVisibility(View.GONE);
			}
			if(Temp_qgDataList.get(position).getImgList().size()>1)
			{
				img_2.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_qgDataList.get(position).getImgList().get(1))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_2);
			}
			else
			{
				img_2.setVisibility(View.GONE);
			}
			if(Temp_qgDataList.get(position).getImgList().size()>2)
			{
				img_3.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_qgDataList.get(position).getImgList().get(2))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_3);
			}
			else
			{
				img_3.setVisibility(View.GONE);
			}
			
			// Tapping a thumbnail opens ImageDetailActivity with the tapped address, the
			// thumbnail's screen position and size, the whole image list and index 0.
			img_1.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					// getLocationOnScreen fills location with the view's x and y in screen pixels.
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height",img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 0);
					startActivity(intent);
				    // overridePendingTransition(0, 0) turns off the default transition animation
				    // for this start.
				    overridePendingTransition(0, 0);
				}
			});
			// Same as img_1, for the second image and index 1.
			img_2.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height",img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 1);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			// Same as img_1, for the third image and index 2.
			img_3.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height",img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 2);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			
			// The call icon shows the phone number in a dialog and dials it on 呼叫.
			ImageView img_tel=(ImageView) convertView.findViewById(R.id.img_tel);
			img_tel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(QiuGouActivity.this);
					builder.setMessage(Temp_qgDataList.get(position).getPhone());
					builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" +Temp_qgDataList.get(position).getPhone()));
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
									dialog.dismiss();
						}
					});
					builder.create().show();
					
				}
			});
			return convertView;
		}
	
	}
	/**
	 * 显示发布
	 */
	private void showFaBu() 
	{
		try
		{
			if(fabuData!=null)
			{
				Temp_fbDataList.addAll(fabuData.getData());
			}
			if(fbAdapter==null)
			{
				fbAdapter=new FaBuAdapter();
				// The second tab's adapter also goes on lv_qiugou, replacing whichever adapter was
				// there.
				lv_qiugou.setAdapter(fbAdapter);
			}
			else
			{
				fbAdapter.notifyDataSetChanged();
			}
			
			// Row taps open FaBuDetailActivity with the same extras as the first tab, plus money.
			lv_qiugou.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					Intent intent=new Intent(QiuGouActivity.this, FaBuDetailActivity.class);
					intent.putExtra("id", Temp_fbDataList.get(position).getId());
					intent.putExtra("uid", Temp_fbDataList.get(position).getUid());
					intent.putExtra("phone", Temp_fbDataList.get(position).getPhone());
					intent.putExtra("name", Temp_fbDataList.get(position).getName());
					intent.putExtra("logo", Temp_fbDataList.get(position).getLogo());
					intent.putExtra("status", Temp_fbDataList.get(position).getStatus());
					intent.putExtra("content", Temp_fbDataList.get(position).getContent());
					intent.putExtra("time", Temp_fbDataList.get(position).getTime());
					intent.putExtra("bjCount", Temp_fbDataList.get(position).getBjCount());
					intent.putExtra("money", Temp_fbDataList.get(position).getMoney());
					if(Temp_fbDataList.get(position).getImgList().size()>0)
					{
						intent.putExtra("img1", Temp_fbDataList.get(position).getImgList().get(0));
					}
					if(Temp_fbDataList.get(position).getImgList().size()>1)
					{
						intent.putExtra("img2", Temp_fbDataList.get(position).getImgList().get(1));
					}
					if(Temp_fbDataList.get(position).getImgList().size()>2)
					{
						intent.putExtra("img3", Temp_fbDataList.get(position).getImgList().get(2));
					}
					startActivity(intent);
				}
			});
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Rows for the second tab, built like QiuGouAdapter but from fabu_item, with a price line and
	 * 未结束/已结束 as status.
	 */
	private class FaBuAdapter extends BaseAdapter  
	{
		private ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);  
		public ImageLoader getImageLoader() 
		{  
		  return mImageLoader;  
		}
		public int getCount() 
		{
			return Temp_fbDataList.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			
			if(convertView==null)
			{
				convertView=LayoutInflater.from(QiuGouActivity.this).inflate(R.layout.fabu_item, null);
			}
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			final ImageView img_1=(ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2=(ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3=(ImageView) convertView.findViewById(R.id.img_3);
			TextView tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			// The price is ¥ followed by getMoney() exactly as returned; for example "120" shows
			// ¥120.
			tv_price.setText("¥"+Temp_fbDataList.get(position).getMoney());
			CircularImage img_head=(CircularImage) convertView.findViewById(R.id.img_head);
			Picasso.with(QiuGouActivity.this)
			.load(HttpIp.ImgPath+Temp_fbDataList.get(position).getLogo())
			.resize(50, 50)
			.centerCrop()
			.placeholder(R.drawable.ic_launcher)
			.error(R.drawable.ic_launcher)
			.into(img_head);
			
			tv_name.setText(Temp_fbDataList.get(position).getName());
			// Status "0" shows 未结束 on yellow; any other value shows 已结束 on gray.
			if(Temp_fbDataList.get(position).getStatus().equals("0"))
			{
				tv_status.setText("未结束");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			}
			else
			{
				tv_status.setText("已结束");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
			}
			tv_content.setText(Temp_fbDataList.get(position).getContent());
			tv_time.setText(Temp_fbDataList.get(position).getTime());
			tv_num.setText(Temp_fbDataList.get(position).getBjCount());
			// Up to three thumbnails, filled and hidden as in QiuGouAdapter.
			if(Temp_fbDataList.get(position).getImgList().size()>0)
			{
				img_1.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_fbDataList.get(position).getImgList().get(0))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_1);
			}
			else
			{
				img_1.setVisibility(View.GONE);
			}
			if(Temp_fbDataList.get(position).getImgList().size()>1)
			{
				img_2.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_fbDataList.get(position).getImgList().get(1))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_2);
			}
			else
			{
				img_2.setVisibility(View.GONE);
			}
			if(Temp_fbDataList.get(position).getImgList().size()>2)
			{
				img_3.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_fbDataList.get(position).getImgList().get(2))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_3);
			}
			else
			{
				img_3.setVisibility(View.GONE);
			}
			
			// Same image viewer launch as the first tab, reading Temp_fbDataList.
			img_1.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_fbDataList.get(position).getImgList().get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height",img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 0);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			img_2.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_fbDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height",img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 1);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			img_3.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_fbDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height",img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 2);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			
			// Same call dialog as the first tab, with the phone from Temp_fbDataList.
			ImageView img_tel=(ImageView) convertView.findViewById(R.id.img_tel);
			img_tel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(QiuGouActivity.this);
					builder.setMessage(Temp_fbDataList.get(position).getPhone());
					builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" +Temp_fbDataList.get(position).getPhone()));
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
									dialog.dismiss();
						}
					});
					builder.create().show();
					
				}
			});
			return convertView;
		}
	
	}
	/**
	 * 显示报广
	 */
	private void showBaoGuang() 
	{
		try
		{
			if(baoguangData!=null)
			{
				Temp_bgDataList.addAll(baoguangData.getData());
			}
			if(bgAdapter==null)
			{
				bgAdapter=new BaoGuangAdapter();
				// The third tab's adapter is set on lv_qiugou as well.
				lv_qiugou.setAdapter(bgAdapter);
			}
			else
			{
				bgAdapter.notifyDataSetChanged();
			}
			
			// An empty listener: tapping a row of the third tab does nothing, and it replaces the
			// listener set for an earlier tab.
			lv_qiugou.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					
				}
			});
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Rows for the third tab. The status shows the review state of getCheckStatus(), and there is no
	 * call button.
	 */
	private class BaoGuangAdapter extends BaseAdapter  
	{
		private ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);  
		public ImageLoader getImageLoader() 
		{  
		  return mImageLoader;  
		}
		public int getCount() 
		{
			return Temp_bgDataList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			
			if(convertView==null)
			{
				// Uses the baoguang_item2 layout; the row has no call button wired up.
				convertView=LayoutInflater.from(QiuGouActivity.this).inflate(R.layout.baoguang_item2, null);
			}
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			final ImageView img_1=(ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2=(ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3=(ImageView) convertView.findViewById(R.id.img_3);
			CircularImage img_head=(CircularImage) convertView.findViewById(R.id.img_head);
			
			Picasso.with(QiuGouActivity.this)
			.load(HttpIp.ImgPath+Temp_bgDataList.get(position).getLogo())
			.resize(50, 50)
			.centerCrop()
			.placeholder(R.drawable.ic_launcher)
			.error(R.drawable.ic_launcher)
			.into(img_head);
			
			tv_name.setText(Temp_bgDataList.get(position).getName());
			// checkStatus "1" shows 审核中 and "0" shows 未通过; any other value, for example "2", shows
			// 已通过.
			tv_status.setText(Temp_bgDataList.get(position).getCheckStatus().equals("1") ? "审核中" : Temp_bgDataList.get(position).getCheckStatus().equals("0") ? "未通过" : "已通过");
			tv_content.setText(Temp_bgDataList.get(position).getContent());
			tv_time.setText(Temp_bgDataList.get(position).getTime());
			tv_num.setText(Temp_bgDataList.get(position).getBjCount());
			// Thumbnails are filled and hidden the same way as in the other two adapters.
			if(Temp_bgDataList.get(position).getImgList().size()>0)
			{
				img_1.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_bgDataList.get(position).getImgList().get(0))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_1);

			}
			else
			{
				img_1.setVisibility(View.GONE);
			}
			if(Temp_bgDataList.get(position).getImgList().size()>1)
			{
				img_2.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_bgDataList.get(position).getImgList().get(1))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_2);

			}
			else
			{
				img_2.setVisibility(View.GONE);
			}
			if(Temp_bgDataList.get(position).getImgList().size()>2)
			{
				img_3.setVisibility(View.VISIBLE);
				Picasso.with(QiuGouActivity.this)
				.load(HttpIp.ImgPath+Temp_bgDataList.get(position).getImgList().get(2))
				.resize(50, 50)
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(img_3);
			}
			else
			{
				img_3.setVisibility(View.GONE);
			}
			
			// Image viewer launch as in the other tabs, reading Temp_bgDataList.
			img_1.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height",img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 0);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			img_2.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height",img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 1);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			img_3.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					intent = new Intent(QiuGouActivity.this, ImageDetailActivity.class);
					int[] location=new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_bgDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height",img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_bgDataList.get(position).getImgList());
					intent.putExtra("index", 2);
					startActivity(intent);
				    overridePendingTransition(0, 0);
				}
			});
			
			return convertView;
		}

	}
	/**
	 * Appends the latest reply of the checked tab through its show method. Any exception is
	 * swallowed, so a failed refresh leaves the list as it was.
	 */
	private void showData() 
	{
		try
		{
			if(rb_all.isChecked())
			{
				showQiuGou();
			}
			if(rb_dache.isChecked())
			{
				showFaBu();
			}
			if(rb_xiaoche.isChecked())
			{
				showBaoGuang();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**********************************************************
	 * 轮播图1
	 */
	private LinearLayout lay_lunbo1;
	private AsyncImageLoader asyncImageLoader;
	private AsyncImageLoader asyncImageLoader1;
	private AsyncImageLoader asyncImageLoader2;
	private AsyncImageLoader asyncImageLoader3;
	private LayoutInflater inflater;
	private AutoScrollViewPager vp_lunbo1;
	private View v1;
	/**
	 * Image paths of banner 1 in server order; urls1 holds a copy that the pager reads.
	 */
	private String[] imgurls1;
	private String[] weburls1;
	private String[] urls1;
	private ImageView image1;
	/**
	 * Only what 0 (parsed, with msgcode "1") builds banner 1; empty replies (1) and failures (2)
	 * leave it empty.
	 */
	Handler handler_lunbo1=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				showLunBo1();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Written by the worker before it sends what 0 and read on the main thread only after that
	 * message, so showLunBo1 sees the parsed data.
	 */
	private LunBoM lunBoData1;
	private void getLunBo1()
	{
		new Thread()
		{
			public void run() 
			{
				try 
				{
					HashMap<String, Object> params=new HashMap<String, Object>();
					// Ad position type 11 feeds banner 1, 12 feeds banner 2 and 13 feeds banner 3.
					params.put("type", "11");
					params.put("action", "get_AdPositionList");
					String jsonStr=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr))
					{
						handler_lunbo1.sendEmptyMessage(1);
						
					}
					else 
					{
						Gson gson=new Gson();
						lunBoData1=gson.fromJson(jsonStr, LunBoM.class);
						if(lunBoData1.getMsgcode().equals("1"))
						{
							handler_lunbo1.sendEmptyMessage(0);
						}
						else 
						{
							handler_lunbo1.sendEmptyMessage(2);
						}
						
					}
				} 
				catch (Exception e) 
				{
					handler_lunbo1.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	private View item1;
	/**
	 * Number of banner-1 pages, set by showLunBo1; the indicators and the modulo in
	 * handler_SCroller depend on it.
	 */
	private int count1 = 0;
	int index1 = 0;
	/**
	 * 轮播图1翻到下一页，之后每4秒重复一次
	 */
	private Handler handler_SCroller=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				try
				{
					index1++;
					// index1 counts up without bound, and the modulo wraps it: with count1 3 it
					// selects pages 1, 2, 0, 1 and so on. If count1 is 0 the modulo throws
					// ArithmeticException before the resend, so the catch ends the cycle.
					vp_lunbo1.setCurrentItem(index1 % count1);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				}
				catch (Exception e)
				{
				}
				break;
			default:
				break;
			}
		};
	};
	private ImageView[] indicator_imgs1 ;
	/**
	 * Builds banner 1 from lunBoData1: one inflated item view per image, one indicator dot per
	 * view, then the pager adapter, page listener and auto scroll. Call it once per data set,
	 * since the dots are added to v1 without clearing it.
	 */
	private void showLunBo1()
	{
		imgurls1=new String[lunBoData1.getData().size()];
		weburls1=new String[lunBoData1.getData().size()];
		for (int i = 0; i < lunBoData1.getData().size(); i++) 
		{
			imgurls1[i]=lunBoData1.getData().get(i).getImage();
		}
		count1 = imgurls1.length;
		urls1 = new String[count1];
        for (int i = 0; i < count1; i++) 
        {
            urls1[i] = imgurls1[i];
        }
		indicator_imgs1 = new ImageView[count1];
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		for (int i = 0; i < count1; i++)
		{
			// Each page is its own inflated item layout. text_view gets a page label, and the
			// image is filled later in instantiateItem.
			item1 = this.inflater.inflate(R.layout.item, null);
			TextView tv_num = (TextView) item1.findViewById(R.id.text_view);
			tv_num.setText("第 " + i + " 个 viewPager");
			list.add(item1);
		}
		// Must run after count1 is set and indicator_imgs1 is sized above.
		initIndicator();
		myadapter1 = new MyAdapter(list);
		vp_lunbo1.setAdapter(myadapter1);
		vp_lunbo1.setOnPageChangeListener(new MyListener());
		vp_lunbo1.setInterval(5000); 
		vp_lunbo1.startAutoScroll();
	}
	
	/**
	 * Adds one 15x15 pixel dot per banner-1 page to v1, with 7 px side margins and 10 px top and
	 * bottom margins. The first dot starts focused, to match page 0.
	 */
	private void initIndicator() 
	{
		for (int i = 0; i < count1; i++) 
		{
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs1[i] = imgView;
			if (i == 0) 
			{
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator_focused);
			} 
			else 
			{
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v1).addView(indicator_imgs1[i]);
		}
	}
	
	private MyAdapter myadapter1 = null;
	/**
	 * Pager adapter over a fixed list of prebuilt page views. Each page object is the view itself,
	 * which is why isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter 
	{

		private List<View> mList;
		public MyAdapter(List<View> list) 
		{
			this.mList = list;
		}

		@Override
		public int getCount() 
		{
			return mList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object)
		{
			// Removes the view that instantiateItem added; the view stays in mList for reuse.
			container.removeView(mList.get(position));
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View view=mList.get(position);
			view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
				}
			});
			image1 =(ImageView)view.findViewById(R.id.image);
			String url = "";
			if (urls1[position].contains("http://")) 
			{
				url = urls1[position];
			}
			else
			{
				url = HttpIp.ImgPath + urls1[position];
			}
			// A new ImageLoader is created for each page instantiation.
			ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);
			mImageLoader.DisplayImage(url, image1, false);
			image1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					// Banner types go to screens as follows. "0"-"2" open the shop intro (with the
					// type also stored in Params.Temp_Type), "3" the shop, "4" the exhibition, "5"
					// news, "6" a buy request and "7" a posting. For any other type intent stays
					// null and nothing is opened.
					if(lunBoData1.getData().get(position).getType().equals("0")||
					lunBoData1.getData().get(position).getType().equals("1") ||
					lunBoData1.getData().get(position).getType().equals("2"))
					{
						intent=new Intent(QiuGouActivity.this, ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData1.getData().get(position).getTypeId());
						Params.Temp_Type=Integer.valueOf(lunBoData1.getData().get(position).getType());
					}
					if(lunBoData1.getData().get(position).getType().equals("3"))
					{
						intent=new Intent(QiuGouActivity.this, ShopActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if(lunBoData1.getData().get(position).getType().equals("4"))
					{
						intent=new Intent(QiuGouActivity.this, HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if(lunBoData1.getData().get(position).getType().equals("5"))
					{
						intent=new Intent(QiuGouActivity.this, NewsDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if(lunBoData1.getData().get(position).getType().equals("6"))
					{
						intent=new Intent(QiuGouActivity.this, QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					if(lunBoData1.getData().get(position).getType().equals("7"))
					{
						intent=new Intent(QiuGouActivity.this, FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
					}
					
					if (intent != null) {
						startActivity(intent);
					}
					
				}
			});
			// The view is detached before being added, because addView throws
			// IllegalStateException for a view that still has a parent. removeView leaves
			// container unchanged when the view is not its child.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}
	/**
	 * Keeps the banner-1 dots in step with the selected page: it resets them all to plain, then
	 * focuses the selected one.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener 
	{
        @Override
        public void onPageScrollStateChanged(int arg0) { }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override
        public void onPageSelected(int position) 
        {
            for (int i = 0; i < indicator_imgs1.length; i++) 
            {
            	indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);
            }
            // position comes from the pager, so it stays within indicator_imgs1 as long as both
            // were sized from count1.
            indicator_imgs1[position].setBackgroundResource(R.drawable.indicator_focused);
        }
	}
	
	/********************************************************************
	 * 轮播图2
	 */
	private LinearLayout lay_lunbo2;
	/**
	 * Same as getLunBo1 for ad position type 12; it fills lunBoData2 and signals handler_lunbo2.
	 */
	private void getLunBo2()
	{
		new Thread()
		{
			public void run() 
			{
				try 
				{
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("type", "12");
					params.put("action", "get_AdPositionList");
					String jsonStr=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr))
					{
						handler_lunbo2.sendEmptyMessage(1);
						
					}
					else 
					{
						Gson gson=new Gson();
						lunBoData2=gson.fromJson(jsonStr, LunBoM.class);
						if(lunBoData2.getMsgcode().equals("1"))
						{
							handler_lunbo2.sendEmptyMessage(0);
						}
						else 
						{
							handler_lunbo2.sendEmptyMessage(2);
						}
						
					}
				} 
				catch (Exception e) 
				{
					handler_lunbo2.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	/**
	 * Only what 0 builds banner 2; what 1 and 2 leave it empty.
	 */
	Handler handler_lunbo2=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				showLunBo2();
				break;
			default:
				break;
			}
		};
	};
	private AutoScrollViewPager vp_lunbo2;
	private View v2;
	private String[] imgurls2;
	private String[] weburls2;
	private String[] urls2;
	private ImageView image2;
	private LunBoM lunBoData2;
	private int count2 = 0;
	int index2 = 0;
	/**
	 * 轮播图2翻到下一页，之后每4秒重复一次
	 */
	private Handler handler_SCroller2=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				try
				{
					index2++;
					// With count2 4, index2 values 1 to 5 select pages 1, 2, 3, 0 and 1. A zero
					// count2 throws, and the catch stops the cycle.
					vp_lunbo2.setCurrentItem(index2 % count2);
					handler_SCroller2.sendEmptyMessageDelayed(1, 4000);
				}
				catch (Exception e)
				{
				}
				break;
			default:
				break;
			}
		};
	};
	private ImageView[] indicator_imgs2 ;
	/**
	 * Builds banner 2 the same way as showLunBo1, adding its dots to v2 through initIndicator2.
	 */
	private void showLunBo2()
	{
		imgurls2=new String[lunBoData2.getData().size()];
		weburls2=new String[lunBoData2.getData().size()];
		
		for (int i = 0; i < lunBoData2.getData().size(); i++) 
		{
			imgurls2[i]=lunBoData2.getData().get(i).getImage();
		}
		count2 = imgurls2.length;
		urls2 = new String[count2];
        for (int i = 0; i < count2; i++) 
        {
            urls2[i] = imgurls2[i];
        }
		indicator_imgs2 = new ImageView[count2];
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		for (int i = 0; i < count2; i++)
		{
			item2 = this.inflater.inflate(R.layout.item, null);
			TextView tv_num = (TextView) item2.findViewById(R.id.text_view);
			tv_num.setText("第 " + i + " 个 viewPager");
			list.add(item2);
		}
		initIndicator2();
		myadapter2 = new MyAdapter2(list);
		vp_lunbo2.setAdapter(myadapter2);
		vp_lunbo2.setOnPageChangeListener(new MyListener2());
		vp_lunbo2.setInterval(5000); 
		vp_lunbo2.startAutoScroll();
	}
	private View item2;
	private MyAdapter2 myadapter2 = null;
	/**
	 * Same paging as MyAdapter, reading urls2 and lunBoData2 for banner 2.
	 */
	private class MyAdapter2 extends PagerAdapter 
	{
		private List<View> mList;
		public MyAdapter2(List<View> list) 
		{
			this.mList = list;
		}
		@Override
		public int getCount() 
		{
			return mList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object)
		{
			container.removeView(mList.get(position));
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View view=mList.get(position);
			view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
				}
			});
			image2 =(ImageView)view.findViewById(R.id.image);
			String url = "";
			if (urls2[position].contains("http://")) 
			{
				url = urls2[position];
			}
			else
			{
				url = HttpIp.ImgPath + urls2[position];
			}
			ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);
			mImageLoader.DisplayImage(url, image2, false);
			image2.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					// Same type-to-screen routing as banner 1, read from lunBoData2.
					if(lunBoData2.getData().get(position).getType().equals("0")||
					lunBoData2.getData().get(position).getType().equals("1") ||
					lunBoData2.getData().get(position).getType().equals("2"))
					{
						intent=new Intent(QiuGouActivity.this, ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData2.getData().get(position).getTypeId());
						Params.Temp_Type=Integer.valueOf(lunBoData2.getData().get(position).getType());
					}
					if(lunBoData2.getData().get(position).getType().equals("3"))
					{
						intent=new Intent(QiuGouActivity.this, ShopActivity.class);
						intent.putExtra("id", lunBoData2.getData().get(position).getTypeId());
					}
					if(lunBoData2.getData().get(position).getType().equals("4"))
					{
						intent=new Intent(QiuGouActivity.this, HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData2.getData().get(position).getTypeId());
					}
					if(lunBoData2.getData().get(position).getType().equals("5"))
					{
						intent=new Intent(QiuGouActivity.this, NewsDetailActivity.class);
						intent.putExtra("id", lunBoData2.getData().get(position).getTypeId());
					}
					if(lunBoData2.getData().get(position).getType().equals("6"))
					{
						intent=new Intent(QiuGouActivity.this, QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData2.getData().get(position).getTypeId());
					}
					if(lunBoData2.getData().get(position).getType().equals("7"))
					{
						intent=new Intent(QiuGouActivity.this, FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData2.getData().get(position).getTypeId());
					}
					
					if (intent != null) {
						startActivity(intent);
					}
					
				}
			});
			// Detach before add, for the same reason as in MyAdapter.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}
	/**
	 * Moves the focused dot of banner 2 to the selected page.
	 */
	private class MyListener2 implements ViewPager.OnPageChangeListener 
	{
        @Override
        public void onPageScrollStateChanged(int arg0) { }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override
        public void onPageSelected(int position) 
        {
            for (int i = 0; i < indicator_imgs2.length; i++) 
            {
            	indicator_imgs2[i].setBackgroundResource(R.drawable.indicator);
            }
            indicator_imgs2[position].setBackgroundResource(R.drawable.indicator_focused);
        }
	}
	
	/**
	 * Adds count2 dots to v2, the first one focused; v2 must be a ViewGroup for the cast.
	 */
	private void initIndicator2() 
	{
		for (int i = 0; i < count2; i++) 
		{
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs2[i] = imgView;
			if (i == 0) 
			{
				indicator_imgs2[i].setBackgroundResource(R.drawable.indicator_focused);
			} 
			else 
			{
				indicator_imgs2[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v2).addView(indicator_imgs2[i]);
		}
	}
	
	/*****************************************************************
	 * 轮播图3
	 */
	private LinearLayout lay_lunbo3;
	/**
	 * Same as getLunBo1 for ad position type 13; it fills lunBoData3 and signals handler_lunbo3.
	 */
	private void getLunBo3()
	{
		new Thread()
		{
			public void run() 
			{
				try 
				{
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("type", "13");
					params.put("action", "get_AdPositionList");
					String jsonStr=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr))
					{
						handler_lunbo3.sendEmptyMessage(1);
						
					}
					else 
					{
						Gson gson=new Gson();
						lunBoData3=gson.fromJson(jsonStr, LunBoM.class);
						if(lunBoData3.getMsgcode().equals("1"))
						{
							handler_lunbo3.sendEmptyMessage(0);
						}
						else 
						{
							handler_lunbo3.sendEmptyMessage(2);
						}
						
					}
				} 
				catch (Exception e) 
				{
					handler_lunbo3.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	/**
	 * Only what 0 builds banner 3; what 1 and 2 leave it empty.
	 */
	Handler handler_lunbo3=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				showLunBo3();
				break;
			default:
				break;
			}
		};
	};
	private AutoScrollViewPager vp_lunbo3;
	private View v3;
	private String[] imgurls3;
	private String[] weburls3;
	private String[] urls3;
	private LunBoM lunBoData3;
	private int count3 = 0;
	int index3 = 0;
	/**
	 * 轮播图3翻到下一页，之后每4秒重复一次
	 */
	private Handler handler_SCroller3=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				try
				{
					index3++;
					// Wraps index3 over count3 pages the same way; a zero count3 throws, and the
					// catch stops the cycle.
					vp_lunbo3.setCurrentItem(index3 % count3);
					handler_SCroller3.sendEmptyMessageDelayed(1, 4000);
				}
				catch (Exception e)
				{
				}
				break;
			default:
				break;
			}
		};
	};
	private ImageView[] indicator_imgs3 ;
	/**
	 * Builds banner 3 the same way as showLunBo1, adding its dots to v3 through initIndicator3.
	 */
	private void showLunBo3()
	{
		imgurls3=new String[lunBoData3.getData().size()];
		weburls3=new String[lunBoData3.getData().size()];
		
		for (int i = 0; i < lunBoData3.getData().size(); i++) 
		{
			imgurls3[i]=lunBoData3.getData().get(i).getImage();
		}
		count3 = imgurls3.length;
		urls3 = new String[count3];
        for (int i = 0; i < count3; i++) 
        {
            urls3[i] = imgurls3[i];
        }
		indicator_imgs3 = new ImageView[count3];
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		for (int i = 0; i < count3; i++)
		{
			item3 = this.inflater.inflate(R.layout.item, null);
			TextView tv_num = (TextView) item3.findViewById(R.id.text_view);
			tv_num.setText("第 " + i + " 个 viewPager");
			list.add(item3);
		}
		initIndicator3();
		myadapter3 = new MyAdapter3(list);
		vp_lunbo3.setAdapter(myadapter3);
		vp_lunbo3.setOnPageChangeListener(new MyListener3());
		vp_lunbo3.setInterval(5000); 
		vp_lunbo3.startAutoScroll();
	}
	
	/**
	 * Adds count3 dots to v3, the first one focused; v3 must be a ViewGroup for the cast.
	 */
	private void initIndicator3() 
	{
		for (int i = 0; i < count3; i++) 
		{
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs3[i] = imgView;
			if (i == 0) 
			{
				indicator_imgs3[i].setBackgroundResource(R.drawable.indicator_focused);
			} 
			else 
			{
				indicator_imgs3[i].setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) v3).addView(indicator_imgs3[i]);
		}
	}
	private MyAdapter3 myadapter3 = null;
	private View item3;
	private ImageView image3;
	/**
	 * Same paging as MyAdapter, reading urls3 and lunBoData3 for banner 3.
	 */
	private class MyAdapter3 extends PagerAdapter 
	{

		private List<View> mList;
		public MyAdapter3(List<View> list) 
		{
			this.mList = list;
		}
		@Override
		public int getCount() 
		{
			return mList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object)
		{
			container.removeView(mList.get(position));
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View view=mList.get(position);
			view.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
				}
			});
			image3 =(ImageView)view.findViewById(R.id.image);
			String url = "";
			if (urls3[position].contains("http://")) 
			{
				url = urls3[position];
			}
			else
			{
				url = HttpIp.ImgPath + urls3[position];
			}
			ImageLoader mImageLoader = new ImageLoader(QiuGouActivity.this);
			mImageLoader.DisplayImage(url, image3, false);
			image3.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent=null;
					// Same type-to-screen routing as banner 1, read from lunBoData3.
					if(lunBoData3.getData().get(position).getType().equals("0")||
					lunBoData3.getData().get(position).getType().equals("1") ||
					lunBoData3.getData().get(position).getType().equals("2"))
					{
						intent=new Intent(QiuGouActivity.this, ShopJieShaoActivity.class);
						intent.putExtra("sid", lunBoData3.getData().get(position).getTypeId());
						Params.Temp_Type=Integer.valueOf(lunBoData3.getData().get(position).getType());
					}
					if(lunBoData3.getData().get(position).getType().equals("3"))
					{
						intent=new Intent(QiuGouActivity.this, ShopActivity.class);
						intent.putExtra("id", lunBoData3.getData().get(position).getTypeId());
					}
					if(lunBoData3.getData().get(position).getType().equals("4"))
					{
						intent=new Intent(QiuGouActivity.this, HuiZhanDetailActivity.class);
						intent.putExtra("id", lunBoData3.getData().get(position).getTypeId());
					}
					if(lunBoData3.getData().get(position).getType().equals("5"))
					{
						intent=new Intent(QiuGouActivity.this, NewsDetailActivity.class);
						intent.putExtra("id", lunBoData3.getData().get(position).getTypeId());
					}
					if(lunBoData3.getData().get(position).getType().equals("6"))
					{
						intent=new Intent(QiuGouActivity.this, QiuGouDetailActivity.class);
						intent.putExtra("id", lunBoData3.getData().get(position).getTypeId());
					}
					if(lunBoData3.getData().get(position).getType().equals("7"))
					{
						intent=new Intent(QiuGouActivity.this, FaBuDetailActivity.class);
						intent.putExtra("id", lunBoData3.getData().get(position).getTypeId());
					}
					
					if (intent != null) {
						startActivity(intent);
					}
					
				}
			});
			// Detach before add, for the same reason as in MyAdapter.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}
	/**
	 * Moves the focused dot of banner 3 to the selected page.
	 */
	private class MyListener3 implements ViewPager.OnPageChangeListener 
	{
        @Override
        public void onPageScrollStateChanged(int arg0) { }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override
        public void onPageSelected(int position) 
        {
            for (int i = 0; i < indicator_imgs3.length; i++) 
            {
            	indicator_imgs3[i].setBackgroundResource(R.drawable.indicator);
            }
            indicator_imgs3[position].setBackgroundResource(R.drawable.indicator_focused);
        }
	}
}
