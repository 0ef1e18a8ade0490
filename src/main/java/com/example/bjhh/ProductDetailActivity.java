/*
 * Shows one product's details, fetched on a background thread by the id passed in the intent, and
 * lets the user change a quantity, add to the cart, buy, favourite, share, chat with the seller,
 * open reviews or open the shop. Each network call runs in a new Thread, sends a parameter map
 * with NetUtils.sendByGet to HttpIp.Ip_Base, and reports back through a Handler, usually with what
 * code 0 for success, 1 for an empty response and 2 for a failure. The parsed productDetailData is
 * the shared state most actions read, so they depend on getData having finished; several check it
 * for null first. Cart, buy, favourite and chat need a non-empty "uid" in the "info" preferences
 * and otherwise offer a login dialog.
 */
package com.example.bjhh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.LoginActivity;
import com.example.bjhh.person.MyShopCarActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.ChatInfoM;
import com.selnolin.domain.MyShopCarM;
import com.selnolin.domain.ProductDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.whh.view.AutoScrollViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//产品详情
public class ProductDetailActivity extends BaseActivity implements OnTouchListener{
	/**
	 * Views filled by showData from productDetailData; tv_carnum is the cart badge, whose text
	 * both handler_car and handler_num treat as a number.
	 */
	private TextView tv_carnum,tv_TTag,tv_PTag,tv_xiaoliang,tv_haoping,tv_name,tv_Lprice,tv_Tprice,tv_Pprice,tv_count;
	private WebView web_content;
	private EditText et_num;
	private Button btn_jia,btn_jian;
	private LinearLayout lay_lunbo;
	private LinearLayout lay_car,lay_buy,lay_kefu,lay_jindian,lay_shoucang;
	private LinearLayout lay_pingjia;
	
	private ProgressDialog pd_sc;
	
	/**
	 * Quantity counter driven by the plus and minus buttons; it never drops below 1, but requests
	 * read et_num's text, so a typed value is what gets sent.
	 */
	private int num=1;
	
	/**
	 * The "info" preferences, read for "uid", "token", "nicheng" and "logo"; an empty "uid" means
	 * no one is logged in.
	 */
	private SharedPreferences sp;
	/**
	 * Written by the getData thread and read on the UI thread after handler_get's message; it
	 * stays null until the first successful parse, which is why share, buy and jindian check it.
	 */
	private ProductDetailM productDetailData;
	
	/**
	 * Same intent extra "id" that the request threads read directly; here it builds the share
	 * link.
	 */
	private String ssid;
	
	
	/**
	 * Callback passed to the share action; all three outcomes are ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		changTitle("产品详细");
		ssid=getIntent().getStringExtra("id");
		showShare();
		// sp must be assigned before init and getData, because click handlers and the fetch thread
		// read "uid" from it.
		sp=getSharedPreferences("info", 0);
		init();
		getData();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again on returning from the login or cart screens, so the badge
		// is refreshed each time, but only for a logged-in user.
		super.onResume();
		if (!sp.getString("uid", "").equals("")) {
			getCarData();
		}
	}

	
	private ImageView btn_imgcar;
	private AutoScrollViewPager vp_lunbo;
	private View indicator;
	private MyAdapter adapter;
	/**
	 * Binds views and wires listeners; it runs before getData so the views exist when showData
	 * fills them.
	 */
	private void init(){

		lay_lunbo=(LinearLayout)findViewById(R.id.lay_lunbo);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		int w = wm.getDefaultDisplay().getWidth(); 
		// Sizes the carousel from the screen width at roughly 4:3, e.g. a width of 1080 px gives
		// (int)(1080/1.33) = 812 px of height.
		LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(w, (int)(w/1.33));
		lay_lunbo.setLayoutParams(layParams);
		
		tv_carnum=(TextView)findViewById(R.id.tv_carnum);
		
		tv_TTag=(TextView)findViewById(R.id.tv_TTag);
		tv_PTag=(TextView)findViewById(R.id.tv_PTag);
		
		tv_xiaoliang=(TextView)findViewById(R.id.tv_xiaoliang);
		tv_haoping=(TextView)findViewById(R.id.tv_haoping);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_Lprice=(TextView)findViewById(R.id.tv_Lprice);
		tv_Tprice=(TextView)findViewById(R.id.tv_Tprice);
		tv_Pprice=(TextView)findViewById(R.id.tv_Pprice);
		web_content=(WebView)findViewById(R.id.web_content);
		
		et_num=(EditText)findViewById(R.id.et_num);
		et_num.setText(num+"");
		btn_jia=(Button)findViewById(R.id.btn_jia);
		btn_jian=(Button)findViewById(R.id.btn_jian);
		
		btn_jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				num++;
				et_num.setText(num+"");
			}
		});
		
		btn_jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing minus at 1 gives 0, which is reset to 1, so the quantity stays at least
				// 1.
				num--;
				if (num==0) {
					num=1;
				}
				et_num.setText(num+"");
			}
		});
		
		lay_car=(LinearLayout)findViewById(R.id.lay_car);
		lay_buy=(LinearLayout)findViewById(R.id.lay_buy);
		lay_kefu=(LinearLayout)findViewById(R.id.lay_kefu);
		lay_jindian=(LinearLayout)findViewById(R.id.lay_jindian);
		lay_shoucang=(LinearLayout)findViewById(R.id.lay_shoucang);
		// All bottom-bar layouts share onTouch, which dispatches on the view id when the finger
		// lifts.
		lay_car.setOnTouchListener(this);
		lay_buy.setOnTouchListener(this);
		lay_kefu.setOnTouchListener(this);
		lay_jindian.setOnTouchListener(this);
		lay_shoucang.setOnTouchListener(this);
		
		lay_pingjia=(LinearLayout)findViewById(R.id.lay_pingjia);
		lay_pingjia.setOnTouchListener(this);
		
		
		asyncImageLoader=AsyncImageLoader.getInstance(this);
		
		vp_lunbo=(AutoScrollViewPager)findViewById(R.id.vp_lunbo);
		indicator=(View)findViewById(R.id.indicator);
		btn_imgcar=(ImageView)findViewById(R.id.btn_imgcar);
		btn_imgcar.setVisibility(View.VISIBLE);
		btn_imgcar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badge icon opens the cart only when logged in; otherwise it shows the same
				// login dialog as the bar actions.
				if (sp.getString("uid", "").equals("")) {
					AlertDialog.Builder builder=new AlertDialog.Builder(ProductDetailActivity.this);
					builder.setMessage("请先登录");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else {
					Intent intent=new Intent(ProductDetailActivity.this,MyShopCarActivity.class);
					startActivity(intent);
				}
			}
		});
		tv_count=(TextView)findViewById(R.id.tv_count);

		
		
		ImageView img_share=(ImageView)findViewById(R.id.img_share);
		img_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the product data has loaded.
				if (productDetailData==null || productDetailData.getData()==null) {
					return;
				}
				String logo="";
				if (productDetailData.getData().getLogos().size()>0) {
					logo=productDetailData.getData().getLogos().get(0);
				}
				// Keeps only the file name of the first logo: "img/p/a.jpg" becomes "img#p#a.jpg",
				// splits into three parts and yields "a.jpg"; a logo with no slash, or no logo at
				// all, leaves temp empty.
				logo=logo.replaceAll("/", "#");
				String[] arrs=logo.split("#");
				String temp="";
				if (arrs.length>1) {
					temp=arrs[arrs.length-1];
				}
				// The shared image is always the bundled app logo; the product's logo travels only
				// as the last path segment in the target URL, alongside the id, shop id and isOpen
				// value.
				UMImage image = new UMImage(ProductDetailActivity.this, R.drawable.bjhh_logo);
				new ShareAction(ProductDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
						.withMedia(image).withTargetUrl(HttpIp.ShareIp+"/index.php?s=/home/productxq/index/id/"+ssid+"/logo/"+temp+"/shopid/"+productDetailData.getData().getsId()+"/isOpen/"+productDetailData.getData().getIsOpen())
						.withTitle("保驾护航").withText(productDetailData.getData().getName()).setCallback(umShareListener).open();
			}
		});
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share API so its share flow can finish and deliver its
		// callback.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	private ProgressDialog pd_get;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread; only code 0 renders, while codes 1 and 2 just close the progress dialog.
	 */
	private Handler handler_get=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			}
		};
	};
	/**
	 * Shows a progress dialog, then requests with "id", "uid" and action "get_GoodsInfo"; a
	 * msgcode of "1" counts as success, and any parse or network exception is reported as code 2.
	 */
	private void getData(){
		pd_get=new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_GoodsInfo");
					String json=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson=new Gson();
						productDetailData=gson.fromJson(json,ProductDetailM.class);
						if (productDetailData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						}else {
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
	 * A null Tprice or Pprice hides its tag instead of showing a price; everything runs inside one
	 * try, so an exception skips the remaining steps, including the carousel.
	 */
	private void showData(){
		try {
			tv_count.setText(productDetailData.getData().getCommCount());
			tv_haoping.setText(productDetailData.getData().getHighcomment()+"%");
			tv_xiaoliang.setText(productDetailData.getData().getCount());
			tv_Lprice.setText("￥"+productDetailData.getData().getLprice());
			if (productDetailData.getData().getTprice()==null) {
				tv_TTag.setVisibility(View.GONE);
			}else {
				tv_Tprice.setText("￥"+productDetailData.getData().getTprice());
			}
			if (productDetailData.getData().getPprice()==null) {
				tv_PTag.setVisibility(View.GONE);
			}else {
				tv_Pprice.setText("￥"+productDetailData.getData().getPprice());
			}
			tv_name.setText(productDetailData.getData().getName());
			
			web_content.getSettings().setJavaScriptEnabled(true);
			// Wraps the server's HTML content in a minimal page whose CSS centres it and forces
			// every image to 350px wide.
			String data="<!doctype html><html>\n<meta charset=\"utf-8\"><style type=\"text/css\">" +
					"body{padding:0; margin:0 auto;display:block; border:0;}\n" +
					".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
					".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
					".con{  width:100%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block;border:0;font-size:0.92em; line-height:1.8em;}\n" +
					".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width:350px;margin:0 auto; text-align:center;}\n</style>\n" +
					"<body style=\"padding:0; margin:0 auto; \"><center><div class=\"con\">"+productDetailData.getData().getContent()+"</div></center></body></html>";
			
			
			// HttpIp.ImgPath is the base URL, so relative image paths inside the content resolve
			// against it.
			web_content.loadDataWithBaseURL(HttpIp.ImgPath,data, "text/html", "utf-8", "");
			
			showLunBo();
		} catch (Exception e) {}
	}
	/**
	 * Gives press feedback by dimming the background to alpha 100 on down and restoring 255 on up
	 * or cancel, and runs the action only on up. Every registered view must have a background
	 * drawable. Returning false leaves the event to the view's own handling.
	 */
	@Override
	public boolean onTouch(final View view, MotionEvent event) {
		Intent intent=null;
		boolean flag=false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			flag=false;
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.lay_pingjia:
				initPingJia();
				break;
			case R.id.lay_kefu:
				IM();
				break;
			case R.id.lay_jindian:
				jindian();
				break;
			case R.id.lay_shoucang:
				On_ShouCang();
				break;
			case R.id.lay_car:
				addCar();
				break;
			case R.id.lay_buy:
				buy();
				break;
			}
			if (flag) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			flag=false;
			break;
		}
		return false;
	}
	
	//添加至购物车
	private void addCar(){
		// Needs a login; sends pid, uid, the loaded product's shopid and the typed quantity with
		// action "add_MyShoppingCar". If the product has not loaded, the resulting exception is
		// caught and reported as code 2.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder=new AlertDialog.Builder(ProductDetailActivity.this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			pd_car=new ProgressDialog(this);
			pd_car.setMessage("加入购物车中...");
			pd_car.show();
			new Thread(){
				public void run() {
					try {
						HashMap<String, Object> params=new HashMap<String, Object>();
						params.put("pid", getIntent().getStringExtra("id"));
						params.put("uid", sp.getString("uid", ""));
						params.put("shopid", productDetailData.getData().getsId());
						params.put("num", et_num.getText().toString());
						params.put("action", "add_MyShoppingCar");
						String json=NetUtils.sendByGet(HttpIp.Ip_Base, params);
						if (TextUtils.isEmpty(json)) {
							handler_car.sendEmptyMessage(1);
						}else {
							// fastjson parses the reply; only a msgcode of "1" counts as success.
							JSONObject job=JSONObject.parseObject(json);
							if (job.getString("msgcode").equals("1")) {
								handler_car.sendEmptyMessage(0);
							}else {
								handler_car.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						handler_car.sendEmptyMessage(2);
					}
				};
			}.start();
		}
	}
	private ProgressDialog pd_car;
	/**
	 * On success, adds the sent quantity to the badge, e.g. et_num "2" and badge "3" show "5". If
	 * either text is not an integer, such as an empty badge, it refetches the count with
	 * getCarData instead. Failure codes only close the dialog.
	 */
	private Handler handler_car=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_car.isShowing()) {
				pd_car.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(getApplicationContext(), "购物车添加成功");
				tv_carnum.setVisibility(View.VISIBLE);
				try {
					int n1=Integer.valueOf(et_num.getText().toString());
					int n2=Integer.valueOf(tv_carnum.getText().toString());
					tv_carnum.setText((n1+n2)+"");
				} catch (NumberFormatException e) {
					getCarData();
				}
				break;
			}
		};
	};
	
	
	//收藏
	private void On_ShouCang(){
		// Login gate in front of shoucang.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder=new AlertDialog.Builder(ProductDetailActivity.this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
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
	 * Sends a favourite of type 4 with the product's Lprice, Highcomment, first logo (or empty)
	 * and name under action "add_Collect". A server rejection carries its "msg" text to the
	 * handler as code 2, while empty responses and exceptions become code 1.
	 */
	private void shoucang(){
		pd_sc=new ProgressDialog(this);
		pd_sc.setMessage("收藏中...");
		pd_sc.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("type", 4);
					params.put("id", getIntent().getStringExtra("id"));
					params.put("LevleOrPrice", productDetailData.getData().getLprice());
					params.put("AddressOrComm", productDetailData.getData().getHighcomment());
					params.put("Phone", "");
					params.put("Quality", "");
					if (productDetailData.getData().getLogos().size()>0) {
						params.put("img", productDetailData.getData().getLogos().get(0));
					}else {
						params.put("img", "");
					}
					params.put("name", productDetailData.getData().getName());
					params.put("action", "add_Collect");
					String json=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_sc.sendEmptyMessage(1);
					} else {
						JSONObject job=JSONObject.parseObject(json);
						if (job.getString("msgcode").equals("1")) {
							handler_sc.sendEmptyMessage(0);
						}else {
							Message msg=Message.obtain();
							msg.what=2;
							msg.obj=job.getString("msg");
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
	 * Code 2 shows the server's own message; code 1 shows a generic retry toast.
	 */
	private Handler handler_sc=new Handler(){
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
				PromptManager.showToast(getApplicationContext(), (String)msg.obj);
				break;
			}
		};
	};
	
	
	//购买
	private void buy(){
		// Bypasses the cart: it clears the shared Params.Temp_ShopCar, puts in one shop holding
		// just this product with the typed quantity, and leaves that list in place when starting
		// ConfirmOrderActivity.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder=new AlertDialog.Builder(ProductDetailActivity.this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (productDetailData==null || productDetailData.getData()==null) {
			PromptManager.showToast(getApplicationContext(), "数据加载中，请稍后再试");
		} else {
			Params.Temp_ShopCar.clear();
			MyShopCarM.MyShopCarInfo shop=new MyShopCarM.MyShopCarInfo();
			shop.setLogo(productDetailData.getData().getsLogo());
			shop.setName(productDetailData.getData().getsName());
			shop.setShopid(productDetailData.getData().getsId());
			
			MyShopCarM.MyShopCarProductInfo product=new MyShopCarM.MyShopCarProductInfo();
			if (productDetailData.getData().getLogos().size()==0) {
				product.setLogo1("");
			}else {
				product.setLogo1(productDetailData.getData().getLogos().get(0));
			}
			product.setNum(et_num.getText().toString());
			product.setPid(getIntent().getStringExtra("id"));
			product.setPname(productDetailData.getData().getName());
			// A missing price counts as 0.
			float p1=0f,p2=0f,p3=0f;
			if (!TextUtils.isEmpty(productDetailData.getData().getLprice())) {
				p1=Float.valueOf(productDetailData.getData().getLprice());
			}
			if (!TextUtils.isEmpty(productDetailData.getData().getPprice())) {
				p2=Float.valueOf(productDetailData.getData().getPprice());
			}
			if (!TextUtils.isEmpty(productDetailData.getData().getTprice())) {
				p3=Float.valueOf(productDetailData.getData().getTprice());
			}
			float[] Temp=new float[]{p1,p2,p3};
			// After the descending sort, Temp[2] is the smallest, so the first non-zero value from
			// the end is the lowest real price. Lprice "12.5", an empty Pprice and Tprice "10"
			// give {12.5, 10, 0} and a price of "10.0". If all three are 0, no price is set.
			Temp=sort(Temp);
			if (Temp[2]!=0) {
				product.setPrice(Temp[2]+"");
			} else {
				if (Temp[1]!=0) {
					product.setPrice(Temp[1]+"");
				} else {
					if (Temp[0]!=0) {
						product.setPrice(Temp[0]+"");
					}
				}
			}
			shop.getPlist().add(product);
			Params.Temp_ShopCar.add(shop);
			Intent intent=new Intent(this,ConfirmOrderActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * When Params.isHasShop is false, opens the seller's shop by sId. The activity finishes in
	 * both cases, except when the data has not loaded, where it returns before finish.
	 */
	private void jindian(){
		if (!Params.isHasShop) {
			if (productDetailData==null || productDetailData.getData()==null) {
				PromptManager.showToast(getApplicationContext(), "数据加载中，请稍后再试");
				return;
			}
			Intent intent=new Intent(this,ShopActivity.class);
			intent.putExtra("id", productDetailData.getData().getsId());
			startActivity(intent);
		}
		finish();
	}
	/**
	 * Builds the carousel from the logo list, with one page and one indicator dot per logo, then
	 * auto-scrolls every 5000 ms. With no logos, count is 0 and the adapter is empty.
	 */
	private void showLunBo() {
		imgurls=new String[productDetailData.getData().getLogos().size()];
		weburls=new String[productDetailData.getData().getLogos().size()];
		for (int j = 0; j < productDetailData.getData().getLogos().size(); j++) {
			imgurls[j]=productDetailData.getData().getLogos().get(j);
		}
		
		List<View> list = new ArrayList<View>();
		initWidget(list); 
		adapter = new MyAdapter(list);
		vp_lunbo.setAdapter(adapter);
		vp_lunbo.setOnPageChangeListener(new MyListener());
		vp_lunbo.setInterval(5000);
		vp_lunbo.startAutoScroll();
	}
	/**
	 * count and urls set here are read later by MyAdapter and initIndicator, so this must run
	 * before the adapter is set.
	 */
	private void initWidget(List<View> list) {
		count=imgurls.length;
		urls=new String[count];
		for (int j = 0; j < count; j++) {
			urls[j]=imgurls[j];
		}
		
		indicator_imgs = new ImageView[count];
		
		inflater = LayoutInflater.from(ProductDetailActivity.this);
		for (int i = 0; i < count; i++) {
			item = inflater.inflate(R.layout.item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_view);
			textView.setText("第 " + i + " 个 viewPager");
			list.add(item);
		}
		initIndicator();
		
		
	}
	
	private LayoutInflater inflater;
	private String[] imgurls;
	private String[] weburls;
	private View item;
	private String urls[];
	private ImageView[] indicator_imgs;
	private int count=0;
	private ImageView image;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Pages are pre-inflated views held in mList; instantiateItem attaches one and loads its image
	 * each time the pager asks for that position.
	 */
	private class MyAdapter extends PagerAdapter {
		
		private List<View> mList;
		public MyAdapter(List<View> list) { 
			this.mList = list; 
		}
		@Override
		public int getCount() { return mList.size(); }
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { 
			container.removeView(mList.get(position)); 
		}
		@Override
		public boolean isViewFromObject(View view, Object object) { return view == object; }
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view=mList.get(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			image=(ImageView)view.findViewById(R.id.image);
			String url;
			if (urls[position].contains("http://")) {
				url=urls[position];
			}else {
				url=HttpIp.ImgPath+urls[position];
			}
			ImageLoader imageLoader = new ImageLoader(ProductDetailActivity.this);
	          // 加载图片
        	imageLoader.DisplayImage(url,image,false);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// Detaching first keeps addView from failing when the page view is still attached,
			// since a view can have only one parent.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));

			return mList.get(position);
		}
	}
	
	/**
	 * Appends 15x15 dots with 7/10 margins to the indicator container in page order, marking the
	 * first as focused to match the pager's initial page.
	 */
	private void initIndicator() {
		for(int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(ProductDetailActivity.this);

			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);// 设置ImageView宽高
			indicator_imgs[i] = imgView;
			if (i == 0) {// 初始化第一个被选中
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				indicator_imgs[i] .setBackgroundResource(R.drawable.indicator);
			}
			((ViewGroup) indicator).addView(indicator_imgs[i]);
		}
	}
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		/**
		 * Clears every dot, then focuses the selected page's dot; position indexes indicator_imgs,
		 * which holds one dot per page.
		 */
		@Override
		public void onPageSelected(int position) {
			/*消除所有状态*/
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i] .setBackgroundResource(R.drawable.indicator);
			}
			/*绘制选中状态*/
			indicator_imgs[position].setBackgroundResource(R.drawable.indicator_focused);
		}
	}
	
	
	/**
	 * Opens the review list for the same product id.
	 */
	private void initPingJia() {
		Intent intent=new Intent(this,PingJiaListActivity.class);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);
	}
	
	private int carRequestCount=0;
	/**
	 * Fetches the cart count, sending the user id under the "id" key with action
	 * "get_ShoppingCarNum"; on success the data.num string goes to handler_num as code 0.
	 * carRequestCount counts the fetches started.
	 */
	private void getCarData(){
		new Thread(){
			public void run() {
				try {
					carRequestCount++;
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_ShoppingCarNum");
					String json=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_num.sendEmptyMessage(1);
					} else {
						JSONObject job=JSONObject.parseObject(json);
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData=job.getJSONObject("data");
							Message msg=Message.obtain();
							msg.what=0;
							msg.obj=jobData.getString("num");
							handler_num.sendMessage(msg);
						}else {
							handler_num.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_num.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	/**
	 * A count of "0" hides the badge but still stores "0", so handler_car can add to it after the
	 * next successful add; other codes leave the badge unchanged.
	 */
	private Handler handler_num=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (((String)msg.obj).equals("0")) {
					tv_carnum.setVisibility(View.GONE);
					tv_carnum.setText("0");
				}else {
					tv_carnum.setVisibility(View.VISIBLE);
					tv_carnum.setText((String)msg.obj);
				}
				break;
			}
		};
	};
	
	//IM
	private void IM(){
		// Chat needs a login and a non-empty "token" preference; without a token, only a toast
		// appears.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder=new AlertDialog.Builder(ProductDetailActivity.this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else {
			if (!sp.getString("token", "").equals("")) {
				getChat();
			}else {
				PromptManager.showToast(getApplicationContext(), "您的帐号不支持通讯功能");
			}
		}
	}
	
	/**
	 * Reuses pd_get and requests action "get_ChatList" with the seller's Suid under "ls"; the
	 * parsed chatInfoData is what handler_chat reads.
	 */
	private void getChat(){
		pd_get=new ProgressDialog(this);
		pd_get.setMessage("获取会话列表...");
		pd_get.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params=new HashMap<String, Object>();
					params.put("ls", productDetailData.getData().getSuid());
					params.put("action", "get_ChatList");
					String json=NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(json)) {
						handler_chat.sendEmptyMessage(1);
					} else {
						Gson gson=new Gson();
						chatInfoData=gson.fromJson(json,ChatInfoM.class);
						if (chatInfoData.getMsgcode().equals("1")) {
							handler_chat.sendEmptyMessage(0);
						}else {
							handler_chat.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}
	private ChatInfoM chatInfoData;
	private Handler handler_chat=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Only the first chat entry is used: its id, name and ImgPath-prefixed logo are
				// cached, then the current user's info from preferences, and a private chat is
				// opened with that entry.
				UserInfo info=new UserInfo(chatInfoData.getData().get(0).getId(), chatInfoData.getData().get(0).getName(),Uri.parse(HttpIp.ImgPath+chatInfoData.getData().get(0).getLogo()));
				RongIM.getInstance().refreshUserInfoCache(info);
		         
		        UserInfo info2 = new UserInfo(sp.getString("uid", ""),sp.getString("nicheng", ""),Uri.parse(HttpIp.ImgPath+sp.getString("logo", "")));
				RongIM.getInstance().refreshUserInfoCache(info2);
				
				
				RongIM.getInstance().startPrivateChat(ProductDetailActivity.this, chatInfoData.getData().get(0).getId(), chatInfoData.getData().get(0).getName());
				
				break;
			case 1:
				showData();
				break;
			}
		};
	};
	

	int index=0;
	/**
	 * Each step advances index and wraps it by count, e.g. with 3 pages index 4 shows page 1, then
	 * queues the next step 4000 ms later. With count 0 the modulo throws, the exception is caught,
	 * and no further step is queued.
	 */
	private Handler handler_SCroller=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_lunbo.setCurrentItem(index%count);
					handler_SCroller.sendEmptyMessageDelayed(1, 4000);
				} catch (Exception e) {
				}
				break;
			}
		};
	};
	
	
	//////////////////////////////////////////降序排序///////////////////////////
	public float[] sort(float[] args) {  
        // Sorts in place into descending order by swapping any larger later element forward, and
        // returns the same array: {12.5, 0, 10} becomes {12.5, 10, 0}.
        for (int i = 0; i < args.length - 1; i++) {  
            for (int j = i + 1; j < args.length; j++) {  
                if (args[i] < args[j]) {  
                    float temp = args[j];  
                    args[j] = args[i];  
                    args[i] = temp;  
                }  
            }  
        }  
        return args;  
    } 
}
