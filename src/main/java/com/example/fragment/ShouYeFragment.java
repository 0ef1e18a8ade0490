/*
 * Builds the home screen: two banner carousels, nine navigation tiles, and a tile that looks up a
 * store id before opening it. When the view is created, the fragment reads the "info" preferences,
 * reports a visit, sizes the banner strips from the screen width and starts one background request
 * per carousel. Each worker thread parses its reply into a field and then posts to a Handler made
 * on the main thread: what 0 is success, 1 an empty reply, 2 an error or a non-"1" msgcode. On
 * success the main thread builds the pages, indicator dots and adapter, then starts auto
 * scrolling. Tapping a banner opens an activity chosen by the item's type string.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.DaShiJieDetailActivity;
import com.example.bjhh.FaBuDetailActivity;
import com.example.bjhh.NewsDetailActivity;
import com.example.bjhh.NewsHomeActivity;
import com.example.bjhh.QiuGouActivity;
import com.example.bjhh.QiuGouDetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.example.bjhh.ZhouBianFuWuActivity;
import com.example.bjhh.qgsccj.QuanGuoTypeListActivity;
import com.example.bjhh.qgxshz.HuiZhanDetailActivity;
import com.example.bjhh.qgxshz.HuiZhanHomeActivity;
import com.example.bjhh.ssjpf.PiFaTypeListActivity;
import com.example.bjhh.zdfwsj.ZhongDuanTypeListActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.LunBoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("ClickableViewAccessibility")
public class ShouYeFragment extends Fragment implements View.OnTouchListener {

	/**
	 * Hold only the page most recently inflated by the showLunBo and showLunBo1 loops. The page
	 * lists passed to the adapters keep every page.
	 */
	private View item;
	private View item1;
	
	/**
	 * Parsed reply for the first carousel (ad type "5"). It is written by the worker thread in
	 * getLunBo and read on the main thread by showLunBo and by banner clicks, which index
	 * getData() by pager position.
	 */
	private LunBoM lunBoData;
	private AsyncImageLoader asyncImageLoader;
	private LinearLayout lay_lunbo1;
	private ImageView image;
	// ImageView数组
	private ImageView[] indicator_imgs;
	/**
	 * Container that receives the first carousel's dots; initIndicator casts it to ViewGroup.
	 */
	private View v;
	private LayoutInflater inflater;

	private MyAdapter adapter;

	/**
	 * Parsed reply for the second carousel (ad type "6"), used the same way as lunBoData by
	 * showLunBo1 and MyAdapter1.
	 */
	private LunBoM lunBoData1;
	private AsyncImageLoader asyncImageLoader1;
	private LinearLayout lay_lunbo2;
	private ImageView image1;
	// ImageView数组
	private ImageView[] indicator_imgs1;
	private View v1;
	private LayoutInflater inflater1;

	private MyAdapter1 adapter1;

	private LinearLayout lay_changjia;
	private LinearLayout lay_pifa;
	private LinearLayout lay_zhongduan;
	private LinearLayout lay_huizhan;
	
	private LinearLayout lay_dashijie;
	private LinearLayout lay_ziyingshop;
	private LinearLayout lay_dahui;
	private LinearLayout lay_gongyuan;
	private LinearLayout lay_tuangou;
	private AutoScrollViewPager vp_lunbo1;
	private AutoScrollViewPager vp_lunbo;
	private ProgressDialog pd_lunbo;
	private ProgressDialog pd_lunbo1;
	private ProgressDialog pd_lunbo2;
	private ProgressDialog pd_lunbo3;
	private ProgressDialog pd_get;

	/**
	 * Assigned in onViewCreated before DaShuJu starts its thread, which reads the uid from it.
	 */
	private SharedPreferences sp;
	private LunBoM lunBoData2;
	private LunBoM lunBoData3;
	private ImageView img_1;
	private ImageView img_2;

	// 创建Fragment实例对象
	public static ShouYeFragment instantiation() {
		// No arguments bundle is set, so the fragment needs nothing from its caller.
		ShouYeFragment fragment = new ShouYeFragment();
		return fragment;
	}

	/**
	 * attachToRoot is false: the container only supplies layout params, and the fragment machinery
	 * attaches the returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shouye, container, false);
	}

	/**
	 * Order matters here: sp must exist before DaShuJu's thread reads it, and init must find the
	 * views before the carousel requests can post results that fill them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		init(view);
		DaShuJu();
	}

	/**
	 * Sends an add_VisitData report with type 0 and site 0 on a background thread, which keeps the
	 * network call off the main thread. The reply is ignored and any exception is swallowed, so a
	 * failed report never affects the screen.
	 */
	private void DaShuJu() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_VisitData");
					params.put("type", 0);
					params.put("site", 0);
					// The uid falls back to "0" when no user is stored in the "info" preferences,
					// so the visit is still reported.
					params.put("uid", sp.getString("uid", "0"));

					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void init(View view) {
		lay_lunbo1 = (LinearLayout) view.findViewById(R.id.lay_lunbo1);
		lay_lunbo2 = (LinearLayout) view.findViewById(R.id.lay_lunbo2);

		// 设置轮播条大小
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Width of the default display in pixels; both banner heights below are derived from it.
		int width = wm.getDefaultDisplay().getWidth();
		// The first strip keeps a width to height ratio of 2.133; for example, a width of 1080
		// gives (int)(1080 / 2.133) = 506 px high.
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, (int) (width / 2.133));
		lay_lunbo1.setLayoutParams(layParams);

		// The second strip uses a ratio of 3.764; for example, 1080 / 3.764 = 286.9, which the
		// cast cuts to 286 px.
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(width,
				(int) (width / 3.764));
		lay_lunbo2.setLayoutParams(layParams1);

		lay_changjia = (LinearLayout) view.findViewById(R.id.lay_changjia);
		lay_pifa = (LinearLayout) view.findViewById(R.id.lay_pifa);
		lay_zhongduan = (LinearLayout) view.findViewById(R.id.lay_zhongduan);
		lay_huizhan = (LinearLayout) view.findViewById(R.id.lay_huizhan);

		lay_dashijie = (LinearLayout) view.findViewById(R.id.lay_dashijie);
		lay_ziyingshop = (LinearLayout) view.findViewById(R.id.lay_ziyingshop);
		lay_dahui = (LinearLayout) view.findViewById(R.id.lay_dahui);
		lay_gongyuan = (LinearLayout) view.findViewById(R.id.lay_gongyuan);
		lay_tuangou = (LinearLayout) view.findViewById(R.id.lay_tuangou);		

		// All nine tiles share this fragment's onTouch, which tells them apart by view id.
		lay_changjia.setOnTouchListener(this);
		lay_pifa.setOnTouchListener(this);
		lay_zhongduan.setOnTouchListener(this);
		lay_huizhan.setOnTouchListener(this);

		lay_dashijie.setOnTouchListener(this);
		lay_ziyingshop.setOnTouchListener(this);
		lay_dahui.setOnTouchListener(this);
		lay_gongyuan.setOnTouchListener(this);
		lay_tuangou.setOnTouchListener(this);
		
		img_1 = (ImageView) view.findViewById(R.id.img_1);
		img_2 = (ImageView) view.findViewById(R.id.img_2);

		asyncImageLoader = AsyncImageLoader.getInstance(getActivity());
		
		vp_lunbo = (AutoScrollViewPager) view.findViewById(R.id.vp_lunbo);
		// The indicator containers must be found before getLunBo and getLunBo1 start, because the
		// show methods add dots to them.
		v = view.findViewById(R.id.indicator);
		
		asyncImageLoader1 = AsyncImageLoader.getInstance(getActivity());
		vp_lunbo1 = (AutoScrollViewPager) view.findViewById(R.id.vp_lunbo1);
		v1 = view.findViewById(R.id.indicator1);
		
		// The two requests run on separate threads and may finish in either order; each writes
		// only its own fields and posts only to its own handler.
		getLunBo();
		getLunBo1();

	}

	// 随菜单可见性显示或隐藏视图
	@Override
	public void setMenuVisibility(boolean paramBoolean) {
		// Hides the whole root view while the fragment is not the visible menu page. getView() is
		// null before onCreateView, hence the check.
		super.setMenuVisibility(paramBoolean);
		if (this.getView() != null) {
			this.getView().setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
		}
		if(this.getView() != null){

		}
	}

	/**
	 * Gives pressed feedback by dimming a tile's background, and on release starts the activity
	 * for that tile. Returning false leaves each event unconsumed, so it also reaches the view's
	 * own onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Alpha ranges from 0 to 255, so 100 leaves the background at about 39 percent opacity
			// while the finger is down.
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			// Full opacity is restored before the destination is chosen.
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.lay_pifa:
				intent = new Intent(getActivity(), PiFaTypeListActivity.class);
				break;
			case R.id.lay_zhongduan:
				intent = new Intent(getActivity(), ZhongDuanTypeListActivity.class);
				break;
			case R.id.lay_changjia:
				intent = new Intent(getActivity(), QuanGuoTypeListActivity.class);
				break;
			case R.id.lay_huizhan:
				intent = new Intent(getActivity(), HuiZhanHomeActivity.class);// 商务展会
				break;

			case R.id.lay_ziyingshop:
				// This tile sets no intent; GetZiYingId fetches a store id first, and handler_get
				// opens the shop once the id arrives.
				GetZiYingId();
				break;
			case R.id.lay_dashijie:
				intent = new Intent(getActivity(),DaShiJieDetailActivity.class);
				break;
			case R.id.lay_dahui:
				intent = new Intent(getActivity(),ZhouBianFuWuActivity.class);				
				break;
			case R.id.lay_gongyuan:
				intent = new Intent(getActivity(), NewsHomeActivity.class);// 资讯新闻
				break;
			case R.id.lay_tuangou:
				intent = new Intent(getActivity(), QiuGouActivity.class);// 求购
				break;
			}
			// intent stays null for the store tile and for any id not listed above, so nothing is
			// started here in those cases.
			if (intent != null) {
				getActivity().startActivity(intent);
				
			}
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}

	// 处理广告图请求结果
	Handler handler_lunbo3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					asyncImageLoader1.downloadImage(
							HttpIp.ImgPath + lunBoData3.getData().get(0).getImage(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
									if (imageDrawable == null) {
										img_2.setBackgroundResource(R.drawable.ic_launcher);
									} else {
										img_2.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
									}
								}
							});
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	// 处理广告图请求结果
	Handler handler_lunbo2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					asyncImageLoader1.downloadImage(
							HttpIp.ImgPath + lunBoData2.getData().get(0).getImage(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
									if (imageDrawable == null) {
										img_1.setBackgroundResource(R.drawable.ic_launcher);
									} else {
										img_1.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
									}
								}
							});
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	private void getLunBo3() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "7");
					String jsonStr = NetUtils.sendByGet1(HttpIp.GuangGao, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo3.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						lunBoData3 = gson.fromJson(jsonStr, LunBoM.class);
						if (lunBoData3.getMsgcode().equals("1")) {
							handler_lunbo3.sendEmptyMessage(0);
						} else {
							handler_lunbo3.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo3.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private void getLunBo2() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "6");
					String jsonStr = NetUtils.sendByGet1(HttpIp.GuangGao, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo2.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						lunBoData2 = gson.fromJson(jsonStr, LunBoM.class);
						if (lunBoData2.getMsgcode().equals("1")) {
							handler_lunbo2.sendEmptyMessage(0);
						} else {
							handler_lunbo2.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo2.sendEmptyMessage(2);
				}
			};
		}.start();
	}


	
	/**
	 * Created on the main thread, so showLunBo runs on the UI thread. Only what 0 is handled; on 1
	 * or 2 the first carousel stays empty, with no message shown.
	 */
	Handler handler_lunbo = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo();			
				break;
			}
		};
	};
	/**
	 * Number of pages in the first carousel, set by showLunBo and read by initIndicator.
	 */
	private int count=0;
	@SuppressLint("HandlerLeak")
	int index=0;
	private Handler handler_SCroller = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_lunbo.setCurrentItem(index%count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Image path for each page, indexed by pager position in MyAdapter.instantiateItem; it has the
	 * same length as lunBoData.getData().
	 */
	private String []urls;
	private String []imgurls;
	private String []weburls;

	// 获取轮播条网络请求
	private void getLunBo(){
		// Requests action get_AdPositionList with type "5" and parses the reply with Gson into
		// LunBoM. An empty reply posts 1, msgcode "1" posts 0, and any other msgcode posts 2.
		// Parse failures and a null msgcode throw into the catch, which also posts 2.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "5");
					params.put("action", "get_AdPositionList");
					String jsonStr=NetUtils.sendByGet(HttpIp.Ip_Base,params);
					if(TextUtils.isEmpty(jsonStr)){
						handler_lunbo.sendEmptyMessage(1);
					}else{
						Gson gson=new Gson();
						// The field is written before message 0 is sent, so showLunBo reads the
						// parsed data once it handles that message.
						lunBoData=gson.fromJson(jsonStr, LunBoM.class);	
						if(lunBoData.getMsgcode().equals("1")){
							handler_lunbo.sendEmptyMessage(0);
						}else{
							handler_lunbo.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	//显示轮播条
	private void showLunBo() {
		// Builds one page per data item. An empty data list gives count 0: no pages and no dots.
		// Any exception, such as a null data list or a null activity after the fragment was
		// detached, is swallowed, leaving the carousel empty.
		try{
			//获取图片	
            imgurls=new String[lunBoData.getData().size()];
            weburls=new String[lunBoData.getData().size()];
            for (int i = 0; i < lunBoData.getData().size(); i++) {
				imgurls[i]=lunBoData.getData().get(i).getImage();
			}
		    // count fixes the size of urls, indicator_imgs and the page list, so the adapter, the
		    // dots and lunBoData positions all line up index for index.
		    count=imgurls.length;
			// 设置viewPager
	        urls=new String[count];
	        for (int i = 0; i < count; i++) {
	            urls[i]=imgurls[i];
	        }
	        indicator_imgs=new ImageView[count];
	        List<View>list=new ArrayList<View>();
	        // LayoutInflater.from needs a Context; if getActivity() is null by now, this throws
	        // and the catch ends the setup.
	        inflater=LayoutInflater.from(getActivity());
	        for (int i = 0; i <count; i++) {
	            // Pages are inflated with no parent so that the ViewPager can attach them itself.
	            // The label shows the page index, and the image is filled in later by
	            // instantiateItem.
	            item=inflater.inflate(R.layout.item, null);
	            TextView tv=(TextView) item.findViewById(R.id.text_view);
	            tv.setText("第"+" "+i+" "+"个 viewPager");
	            list.add(item);
	        }
	        // This runs after indicator_imgs has been sized to count, since initIndicator fills it
	        // by index.
	        initIndicator();
	        adapter=new MyAdapter(list);
	        vp_lunbo.setAdapter(adapter);
	        vp_lunbo.setOnPageChangeListener(new MyListener());
	        vp_lunbo.setInterval(5000);
	        vp_lunbo.startAutoScroll();
		}catch (Exception e){}
	}
	
    /**
     * Adds one 15 by 15 pixel dot per page to the indicator container, with margins of 7 left and
     * right and 10 top and bottom. Each dot therefore takes 29 px of width; for example, five
     * pages need a 145 px row. The first dot starts in the focused state to match page 0.
     */
    private void initIndicator() {    
        // 循环取得小点图片     
        for (int i = 0; i < count; i++) {     
            // 创建一个小点
            ImageView imgView = new ImageView(getActivity());     
            
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams( 15,15);     
                 
            // 给每个小点之间添加间隔间距     
            params_linear.setMargins(7,10,7,10);     
            imgView.setLayoutParams(params_linear); 
            indicator_imgs[i]=imgView;
            
            // 默认选中的是第一张图片，此时第一个小点是选中状态，其他不是     
            if (i == 0) {     
                indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
            } else {     
                indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
            }     
            // 将imgView加入到ViewGroup中      
            ((ViewGroup) v).addView(indicator_imgs[i]);     
        }     
    } 
    
    
    
    /**
     * Serves pre-inflated page views. A position indexes mList, urls and lunBoData.getData() in
     * parallel, so all three must have the same length.
     */
    private class MyAdapter extends PagerAdapter{

        private List<View>mList;
        
        public MyAdapter(List<View>list) {
            this.mList=list;
        }
        
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return arg0==arg1;
        }

        /**
         * Each time a page is attached, loads its image and sets the click routing for that
         * position. The position is final so the listener can capture it.
         */
        @SuppressLint("NewApi")
		@Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view=mList.get(position);
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            {
            	image=(ImageView) view.findViewById(R.id.image);
            	String url;
            	if(urls[position].contains("http://")){
            		url=urls[position];
        		}else{
        			url = HttpIp.ImgPath + urls[position];
        		}
            	new ImageLoader(getActivity()).DisplayImage(url, image, false);
            	image.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					Intent intent=null;
    					// Type strings "0", "1" and "2" open the shop introduction with the item's
    					// typeId as "sid". The types from "3" to "7" below each open their own
    					// detail screen with typeId as "id". The checks are separate ifs, but the
    					// values differ, so at most one matches.
    					if(lunBoData.getData().get(position).getType().equals("0")
    							||lunBoData.getData().get(position).getType().equals("1")
    							||lunBoData.getData().get(position).getType().equals("2")){
    						intent=new Intent(getActivity(),ShopJieShaoActivity.class);
    						intent.putExtra("sid", lunBoData.getData().get(position).getTypeId());
    						// The type is also stored as an int in the shared Params.Temp_Type
    						// before launch; for example, "2" becomes 2.
    						Params.Temp_Type = Integer.valueOf(lunBoData.getData().get(position).getType());
    					}
    					if(lunBoData.getData().get(position).getType().equals("3")){//店铺
    						intent=new Intent(getActivity(),ShopActivity.class);
    						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
    					}
    					if(lunBoData.getData().get(position).getType().equals("4")){//会展
    						intent=new Intent(getActivity(),HuiZhanDetailActivity.class);
    						intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
    					}

						if(lunBoData.getData().get(position).getType().equals("5")){//资讯新闻
							intent=new Intent(getActivity(),NewsDetailActivity.class);
							intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
						}
						if(lunBoData.getData().get(position).getType().equals("6")){//求购
							intent=new Intent(getActivity(),QiuGouDetailActivity.class);
							intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
						}
						if(lunBoData.getData().get(position).getType().equals("7")){//发布
							intent=new Intent(getActivity(),FaBuDetailActivity.class);
							intent.putExtra("id", lunBoData.getData().get(position).getTypeId());
						}
    					// For a type outside "0" to "7", intent is still null at this point and
    					// nothing is opened.
    					if (intent != null) {
    						startActivity(intent);
    					}
    				}
    			});
            }
            
            // addView throws if the child already has a parent. Removing the view from this
            // container first lets a page that is still attached be added again.
            container.removeView(mList.get(position));
            container.addView(mList.get(position));
            return mList.get(position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {     
             // The view is only detached; it stays in mList, so instantiateItem can attach it
             // again later.
             container.removeView(mList.get(position));     
        }
       
    }
    @SuppressLint("HandlerLeak")
	private class MyListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        /**
         * Sets every dot to unfocused and then focuses the one at the selected position. This
         * relies on indicator_imgs having one entry per page.
         */
        @Override
        public void onPageSelected(int position) {
            // 取出当前的page,并将相应索引的小点设成选中状态 ，其他的设置成未选中状态
            for (int i = 0; i < indicator_imgs.length; i++) {
                indicator_imgs[i].setBackgroundResource(R.drawable.indicator);     
            }
            indicator_imgs[position].setBackgroundResource(R.drawable.indicator_focused);
        }
        
    };
    
	
	//第二个轮播
	private void getLunBo1() {
		// Same flow as getLunBo, but with ad type "6"; results go into lunBoData1 and are posted
		// to handler_lunbo1.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "6");
					params.put("action", "get_AdPositionList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_lunbo1.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						lunBoData1 = gson.fromJson(jsonStr, LunBoM.class);
						if (lunBoData1.getMsgcode().equals("1")) {
							handler_lunbo1.sendEmptyMessage(0);
						} else {
							handler_lunbo1.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_lunbo1.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Number of pages in the second carousel, set by showLunBo1.
	 */
	private int count1=0;
	@SuppressLint("HandlerLeak")
	int index1=0;
	private Handler handler_SCroller1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index1++;
					vp_lunbo1.setCurrentItem(index1%count1);
					handler_SCroller1.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Main-thread receiver for getLunBo1; only what 0 builds the second carousel.
	 */
	Handler handler_lunbo1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showLunBo1();			
				break;
			}
		};
	};
	/**
	 * Image paths for the second carousel, indexed by pager position in MyAdapter1.
	 */
	private String []urls1;
	private String []imgurls1;
	private String []weburls1;
	/**
	 * Mirrors showLunBo for the second carousel, using the *1 fields and adding its dots to v1. As
	 * there, any exception is swallowed and leaves the strip empty.
	 */
	private void showLunBo1(){
		try{
			//获取图片	
			imgurls1=new String[lunBoData1.getData().size()];
			weburls1=new String[lunBoData1.getData().size()];
			for (int i = 0; i < lunBoData1.getData().size(); i++) {
				imgurls1[i]=lunBoData1.getData().get(i).getImage();
			}
			count1 = imgurls1.length;
			// 设置viewPager
			urls1=new String[count1];
			for (int i = 0; i < count1; i++) {
				urls1[i]=imgurls1[i];
			}
			indicator_imgs1=new ImageView[count1];
			List<View>list=new ArrayList<View>();
			inflater1=LayoutInflater.from(getActivity());
			for (int i = 0; i <count1; i++) {
				item1=inflater1.inflate(R.layout.item, null);
				TextView tv=(TextView) item1.findViewById(R.id.text_view);
				tv.setText("第"+" "+i+" "+"个 viewPager");
				list.add(item1);
			}
			initIndicator1();
			adapter1=new MyAdapter1(list);
			vp_lunbo1.setAdapter(adapter1);
			vp_lunbo1.setOnPageChangeListener(new MyListener1());
			vp_lunbo1.setInterval(5000);
			vp_lunbo1.startAutoScroll();
		}catch (Exception e){}
	}
	
	/**
	 * Same dot layout as initIndicator: 15 by 15 px dots with 7 and 10 px margins, but filling
	 * indicator_imgs1 and adding to v1.
	 */
	private void initIndicator1() {    
		// 循环取得小点图片     
		for (int i = 0; i < count1; i++) {     
			// 创建一个小点
			ImageView imgView = new ImageView(getActivity());     

			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams( 15,15);     

			// 给每个小点之间添加间隔间距     
			params_linear.setMargins(7,10,7,10);     
			imgView.setLayoutParams(params_linear); 
			indicator_imgs1[i]=imgView;

			// 默认选中的是第一张图片，此时第一个小点是选中状态，其他不是     
			if (i == 0) {     
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {     
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);
			}     
			// 将imgView加入到ViewGroup中      
			((ViewGroup) v1).addView(indicator_imgs1[i]);     
		}     
	} 
	/**
	 * Adapter for the second carousel. It resolves URLs and routes banner types exactly as
	 * MyAdapter does, but reads urls1 and lunBoData1.
	 */
	private class MyAdapter1 extends PagerAdapter{

		private List<View>mList;

		public MyAdapter1(List<View>list) {
			this.mList=list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view=mList.get(position);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			{
				image1=(ImageView) view.findViewById(R.id.image);
				String url;
				if(urls1[position].contains("http://")){
					url=urls1[position];
				}else{
					url = HttpIp.ImgPath + urls1[position];
				}
				new ImageLoader(getActivity()).DisplayImage(url, image1, false);
				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent=null;
						// The whole routing runs inside this try, so anything thrown while
						// choosing or starting the activity is printed rather than passed up to
						// the click dispatch.
						try{
							if(lunBoData1.getData().get(position).getType().equals("0")
									||lunBoData1.getData().get(position).getType().equals("1")
									||lunBoData1.getData().get(position).getType().equals("2")){
								intent=new Intent(getActivity(),ShopJieShaoActivity.class);
								intent.putExtra("sid", lunBoData1.getData().get(position).getTypeId());
								Params.Temp_Type = Integer.valueOf(lunBoData1.getData().get(position).getType());
							}
							if(lunBoData1.getData().get(position).getType().equals("3")){//店铺
								intent=new Intent(getActivity(),ShopActivity.class);
								intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
							}
							if(lunBoData1.getData().get(position).getType().equals("4")){//商务展会
								intent=new Intent(getActivity(),HuiZhanDetailActivity.class);
								intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
							}
							if(lunBoData1.getData().get(position).getType().equals("5")){//资讯新闻
								intent=new Intent(getActivity(),NewsDetailActivity.class);
								intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
							}
							if(lunBoData1.getData().get(position).getType().equals("6")){//求购
								intent=new Intent(getActivity(),QiuGouDetailActivity.class);
								intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
							}
							if(lunBoData1.getData().get(position).getType().equals("7")){//发布
								intent=new Intent(getActivity(),FaBuDetailActivity.class);
								intent.putExtra("id", lunBoData1.getData().get(position).getTypeId());
							}
							startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}

			// The view is removed before being added for the same reason as in MyAdapter: addView
			// refuses a child that already has a parent.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {     
			container.removeView(mList.get(position));     
		}

	}

	/**
	 * Keeps the second carousel's dots in step with its current page.
	 */
	private class MyListener1 implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// 取出当前的page,并将相应索引的小点设成选中状态 ，其他的设置成未选中状态
			for (int i = 0; i < indicator_imgs1.length; i++) {
				indicator_imgs1[i].setBackgroundResource(R.drawable.indicator);     
			}
			indicator_imgs1[position].setBackgroundResource(R.drawable.indicator_focused);
		}

	};
	
	// 上报访问数据
	private void DaShuJu2() {
		// Sends another add_VisitData report, this time with site 5 to HttpIp.testIp. handler_get
		// calls it just before opening the store, and it ignores both the reply and any failure.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_VisitData");
					params.put("type", 0);
					params.put("site", 5);

					NetUtils.sendByGet(HttpIp.testIp, params);
					System.out.println();
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	//返回自营店铺id
	private void GetZiYingId() {
		// Shows the progress dialog on the main thread before the request starts, so handler_get
		// always has a dialog to dismiss. The request uses action get_PlarformId with type "1" and
		// is parsed with fastjson. Message 0 carries data.id as its obj; an empty reply posts 1,
		// and any other msgcode posts 2.
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", "1");
					params.put("action", "get_PlarformId");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// A missing msgcode or data object throws a NullPointerException here,
						// which the catch turns into message 2.
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData = job.getJSONObject("data");
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = jobData.getString("id");
							handler_get.sendMessage(msg);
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
	 * Runs on the main thread with the outcome of GetZiYingId. Success opens the store; each
	 * failure case shows a toast.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show on.
			if (getActivity() == null)
				return;
			// The dialog is dismissed before the switch, so every result that comes while the
			// fragment has its activity, whether success or either failure, closes it.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:// 获取成功
				// An id of "0" gets a toast instead of navigation; any other id is passed to
				// ShopActivity as "id".
				if (((String) msg.obj).equals("0")) {
					PromptManager.showToast(getActivity(), "尚未开通");
				} else {
					// The visit report starts on its own thread, so it does not delay opening the
					// shop.
					DaShuJu2();
					Intent intent = new Intent(getActivity(), ShopActivity.class);
					intent.putExtra("id", (String) msg.obj);
					startActivity(intent);
				}
				break;
			// Cases 1 and 2 show the same toast, so an empty reply and a failed request look the
			// same to the user.
			case 1:// 获取失败
				PromptManager.showToast(getActivity(), "未开通");
				break;
			case 2:// 获取失败
				PromptManager.showToast(getActivity(), "未开通");
				break;
			}
		};
	};
	
	
}
