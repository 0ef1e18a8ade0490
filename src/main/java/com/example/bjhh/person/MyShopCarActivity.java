/*
 * Shows the signed-in user's shopping cart grouped by shop. The user can tick products, change
 * quantities, delete products or send a clear request, then pass the ticked products to the order
 * confirmation screen. Each onResume fetches the cart on a worker thread into myShopCarData, and a
 * main-thread Handler then redraws the shop list. Deletions and quantity changes are also
 * worker-thread GET requests, and on success they fetch the cart again, so the screen is redrawn
 * from the server's reply. Each product's ischeck flag holds the selection; the row checkboxes,
 * the select-all row, jisuanPrice and jiesuan all read or write it.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.ConfirmOrderActivity;
import com.example.bjhh.ProductDetailActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.MyShopCarM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.MyCarListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class MyShopCarActivity extends BaseActivity  implements View.OnTouchListener{

	/**
	 * Preferences file "info"; its "uid" entry is sent as the user in the fetch, delete and
	 * quantity requests, or an empty string if absent.
	 */
	private SharedPreferences sp;	
	
	/**
	 * Latest parsed cart, assigned on the worker thread by getData and read on the main thread by
	 * both adapters, the totals and checkout; null until a reply first parses.
	 */
	private MyShopCarM myShopCarData;

	/**
	 * Checkout bar; onTouch dims it while pressed and calls jiesuan on release.
	 */
	private LinearLayout lay_jiesuan;
	/**
	 * Select-all row; its click listener is attached in showData.
	 */
	private LinearLayout lay_kongzhi;
	/**
	 * Created by the first showData; later redraws only call notifyDataSetChanged on it.
	 */
	private MyCarAdapter adapter;

	/**
	 * Ends up checked only when jisuanPrice finds no unticked product.
	 */
	private CheckBox ck_all;
	
	private MyCarListView lv_car;

	private TextView tv_totlePrice;
	
	private Button btn_wenzi;
	
	
	/**
	 * Shops holding only the ticked products, rebuilt by jiesuan and published as
	 * Params.Temp_ShopCar, which refers to this same list object.
	 */
	private List<MyShopCarM.MyShopCarInfo> Temp_MyCar = new ArrayList<MyShopCarM.MyShopCarInfo>();
	
	/**
	 * Only builds views; loading happens in onResume, which the lifecycle runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop_car);
		changTitle("我的购物车");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		showTopWenZi();
		
		init();

	}
	
	/**
	 * The top button sends a delete request with "0" as the pid, under the label set below.
	 */
	private void init(){
		lv_car = (MyCarListView) findViewById(R.id.lv_car);
		lay_jiesuan = (LinearLayout) findViewById(R.id.lay_jiesuan);
		lay_kongzhi = (LinearLayout) findViewById(R.id.lay_kongzhi);
		lay_jiesuan.setOnTouchListener(this);
		
		ck_all = (CheckBox) findViewById(R.id.ck_all);
		
		tv_totlePrice = (TextView) findViewById(R.id.tv_totlePrice);
		
		btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("清空购物车");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Del("0");
			}
		});
		
	}
	
	private ProgressDialog pd_get;
	/**
	 * Reports to handler_get with code 0 when msgcode is "1", 1 for an empty reply, and 2 for any
	 * other msgcode or for any exception while fetching or parsing.
	 */
	private void getData(){
		pd_get = new ProgressDialog(MyShopCarActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_MyShoppingCar");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					
					if(TextUtils.isEmpty(jsonStr)){
						handler_get.sendEmptyMessage(1);
						return;
					}else{
						Gson gson = new Gson();
						myShopCarData = gson.fromJson(jsonStr, MyShopCarM.class);
						// A reply that parses but carries another msgcode has already replaced
						// myShopCarData before code 2 is sent.
						if(myShopCarData.getMsgcode().equals("1")){
							handler_get.sendEmptyMessage(0);
						}else{
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// 数据解析出错
					handler_get.sendEmptyMessage(2);
				}
			}

		}.start();

	}
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs there. It closes the
	 * dialog for every code and redraws for 0 and 2; code 1 leaves the previous list on screen.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if(pd_get.isShowing())
				pd_get.dismiss();
			
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
				showData();
				break;
			}
		};
	};
	
	/**
	 * Any exception is swallowed. For example, if myShopCarData is still null, the size check
	 * throws, and the select-all listener and totals are skipped for that pass.
	 */
	private void showData(){
		try {
			if (adapter == null) {
				adapter = new MyCarAdapter();
				lv_car.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			if(myShopCarData.getData().size() > 0){
				setNull("");
			}else{
				setNull("您的购物车暂无商品");
			}

			// Toggles ck_all by hand, then copies its new state into every product's ischeck. The
			// listener is replaced on each showData.
			lay_kongzhi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(ck_all.isChecked()){
						ck_all.setChecked(false);
					}else{
						ck_all.setChecked(true);
					}
					
					if(ck_all.isChecked()){
						if(myShopCarData != null && myShopCarData.getData() != null && myShopCarData.getData().size() > 0){
							for (int i = 0; i < myShopCarData.getData().size(); i++) {
								for (int j = 0; j < myShopCarData.getData().get(i).getPlist().size(); j++) {
									myShopCarData.getData().get(i).getPlist().get(j).setIscheck(1);
								}
							}
						}
					}else{
						if(myShopCarData != null && myShopCarData.getData() != null && myShopCarData.getData().size() > 0){
							for (int i = 0; i < myShopCarData.getData().size(); i++) {
								for (int j = 0; j < myShopCarData.getData().get(i).getPlist().size(); j++) {
									myShopCarData.getData().get(i).getPlist().get(j).setIscheck(0);
								}
							}
						}
					}
					// Rebinding makes each product row reread ischeck, and jisuanPrice then
					// recomputes the total and ck_all from the flags.
					adapter.notifyDataSetChanged();
					jisuanPrice();
				}
			});
			jisuanPrice();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns false, so the event is not consumed. Alpha drops to 100 while pressed and returns to
	 * 255 on release or cancel; jiesuan runs on every ACTION_UP on the bar.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			switch (v.getId()) {
			case R.id.lay_jiesuan:
				jiesuan();
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}

		return false;
	}
	
	
	private ProgressDialog pd_del;
	/**
	 * Same request pattern as getData. Only code 0 triggers a fresh fetch; codes 1 and 2 just
	 * close the dialog.
	 */
	private void Del(final String pid){
		pd_del = new ProgressDialog(this);
		pd_del.setMessage("删除中...");
		pd_del.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("pid", pid);
					params.put("action", "del_MyShopping");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr)){
						handler_del.sendEmptyMessage(1);
						return;
					}else{
						JSONObject jsonObject = JSONObject.parseObject(jsonStr);
						if(jsonObject.getString("msgcode").equals("1")){
							handler_del.sendEmptyMessage(0);
						}else{
							handler_del.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// 数据解析出错
					handler_del.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private Handler handler_del = new Handler() {
		public void handleMessage(Message msg) {
			if(pd_del.isShowing())
				pd_del.dismiss();
			
			switch (msg.what) {
			case 0:
				getData();
				break;
			}
		};
	};
	
	private ProgressDialog pd_num;
	/**
	 * Shows no dialog. On success the cart is fetched again, so the quantity field shows the
	 * server's value; on failure the field keeps what it had.
	 */
	private void Num(final String pid,final String num){
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("pid", pid);
					params.put("num", num);
					params.put("action", "mod_MyShoppingNum");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if(TextUtils.isEmpty(jsonStr)){
						handler_num.sendEmptyMessage(1);
						return;
					}else{
						JSONObject jsonObject = JSONObject.parseObject(jsonStr);
						if(jsonObject.getString("msgcode").equals("1")){
							handler_num.sendEmptyMessage(0);
						}else{
							handler_num.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// 数据解析出错
					handler_num.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private Handler handler_num = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				getData();
				break;
			}
		};
	};
	
	/**
	 * One row per shop, each holding its own swipeable product list. getItem and getItemId are
	 * placeholders that nothing here reads.
	 */
	private class MyCarAdapter extends BaseAdapter{
		
		private ImageLoader mImageLoader = new ImageLoader(MyShopCarActivity.this);
		
		public MyCarAdapter(){}
		public ImageLoader getImageLoader(){
			return mImageLoader;
		}
		
		@Override
		public int getCount() {
			if(myShopCarData == null || myShopCarData.getData() == null)
				return 0;
			return myShopCarData.getData().size();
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
		public View getView(final int shopPosition, View view, ViewGroup parent) {
			if(view == null){
				view = LayoutInflater.from(MyShopCarActivity.this).inflate(R.layout.shopcar_item, null);
			}
			
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			
			SwipeMenuListView lv_product = (SwipeMenuListView) view.findViewById(R.id.lv_product);
			// step 1. create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(CommonUtil.dip2px(MyShopCarActivity.this, 90));
					
					// set a icon
					deleteItem.setIcon(R.drawable.ic_delete);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			lv_product.setMenuCreator(creator);
			
			// step 2. listener item click event
			lv_product.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					switch (index) {
					case 0:
						// position indexes this shop's plist; index 0 is the only menu item, the
						// delete button built above.
						Del(myShopCarData.getData().get(shopPosition).getPlist().get(position).getPid());
						break;
					}
				}
			});
			
			lv_product.setAdapter(new ProductAdapter(myShopCarData.getData().get(shopPosition).getPlist()));
			
			final List<MyShopCarM.MyShopCarProductInfo> infos = myShopCarData.getData().get(shopPosition).getPlist();
			lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyShopCarActivity.this, ProductDetailActivity.class);
					intent.putExtra("id", infos.get(position).getPid());
					startActivity(intent);
				}
			});
			
			// The logo path is appended to HttpIp.Ip to form the image address.
			final String url = HttpIp.Ip + myShopCarData.getData().get(shopPosition).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			
			tv_name.setText(myShopCarData.getData().get(shopPosition).getName());
			
			LinearLayout lay_shop = (LinearLayout) view.findViewById(R.id.lay_shop);
			lay_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyShopCarActivity.this, ShopActivity.class);
					intent.putExtra("id", myShopCarData.getData().get(shopPosition).getShopid());
					startActivity(intent);
				}
			});
			
			return view;
		}
	}
	
	/**
	 * list_product is the shop's plist taken from myShopCarData at bind time, so setIscheck calls
	 * made through either reference change the same product objects.
	 */
	private class ProductAdapter extends BaseAdapter{
		private List<MyShopCarM.MyShopCarProductInfo> list_product;
		private ImageLoader mImageLoader = new ImageLoader(MyShopCarActivity.this);
		
		public ProductAdapter(List<MyShopCarM.MyShopCarProductInfo> list_product){
			this.list_product = list_product;
		}
		public ImageLoader getImageLoader(){
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return list_product.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			if(view == null){
				view = LayoutInflater.from(MyShopCarActivity.this).inflate(R.layout.shopcar_product_item, null);
			}
			
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			CheckBox ck_is = (CheckBox) view.findViewById(R.id.ck_is);
			
			tv_name.setText(list_product.get(position).getPname());
			tv_price.setText("￥" + list_product.get(position).getPrice());
			et_num.setText(list_product.get(position).getNum());
			
			String url = HttpIp.Ip + list_product.get(position).getLogo1();
			mImageLoader.DisplayImage(url, img_head, false);
			
			Button btn_jian = (Button) view.findViewById(R.id.btn_jian);
			Button btn_jia = (Button) view.findViewById(R.id.btn_jia);
			// Reads the count from the field and does nothing if it is not a whole number. A count
			// of 1 is refused with a toast, and nothing is sent for it.
			btn_jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer numss;
					try {
						numss = Integer.valueOf(et_num.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					if(numss == 1){
						PromptManager.showToast(getApplicationContext(), "不能再减了");
					}else{
						// For a field reading 3, "3" becomes 2 and "2" is sent; the field itself
						// changes only when the refetched list is redrawn.
						numss -= 1;
						if(numss == 0){
							numss = 1;
						}
						Num(list_product.get(position).getPid(), numss + "");
					}
				}
			});
			btn_jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer numss;
					try {
						numss = Integer.valueOf(et_num.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					// For "5" the request carries "6"; no upper limit is checked here.
					numss += 1;
					Num(list_product.get(position).getPid(), numss + "");
				}
			});
			
			// The old listener belongs to the product this recycled row showed before.
			ck_is.setOnCheckedChangeListener(null);
			// Sets the box from ischeck while no listener is attached, so binding does not write
			// the flag back or recompute the total.
			if(list_product.get(position).getIscheck() == 0){
				ck_is.setChecked(false);
			}else{
				ck_is.setChecked(true);
			}
			
			ck_is.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton v, boolean ischeck) {
					// The product's position is looked up again by pid in the current
					// myShopCarData, and the flag is written there.
					TempClass temp = getTemp(list_product.get(position).getPid());
					
					if(ischeck){
						myShopCarData.getData().get(temp.getShopIndex()).getPlist().get(temp.getProductIndex()).setIscheck(1);
					}else{
						myShopCarData.getData().get(temp.getShopIndex()).getPlist().get(temp.getProductIndex()).setIscheck(0);
					}
					
					jisuanPrice();
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Scans shops, then products, and returns the first pid match. For example, the third product
	 * of the second shop gives shop 1, product 2. With no match it returns shop 0, product 0, the
	 * int defaults.
	 */
	private TempClass getTemp(String pid){
		TempClass temp = new TempClass();
		
		
		for (int i = 0; i < myShopCarData.getData().size(); i++) {
			for (int j = 0; j < myShopCarData.getData().get(i).getPlist().size(); j++) {
				if(pid.equals(myShopCarData.getData().get(i).getPlist().get(j).getPid())){
					temp.setProductIndex(j);
					temp.setShopIndex(i);
					return temp;
				}
			}
		}
		return temp;
	}
	
	/**
	 * Holds the shop index and product index found by getTemp.
	 */
	private class TempClass{
		private int shopIndex;
		private int productIndex;
		public int getShopIndex() {
			return shopIndex;
		}
		public void setShopIndex(int shopIndex) {
			this.shopIndex = shopIndex;
		}
		public int getProductIndex() {
			return productIndex;
		}
		public void setProductIndex(int productIndex) {
			this.productIndex = productIndex;
		}
	}
	
	/**
	 * Builds one shop copy per shop with only its ticked products, which are the same product
	 * objects, plus its logo, name and shopid. Shops with nothing ticked are dropped. Every
	 * product of a shop whose isOpen is "1" gets isWuzhe set to 1, ticked or not.
	 */
	private void jiesuan(){
		wuzheNum = 0;
		proNum = 0;
		
		Temp_MyCar.clear();
		for (int i = 0; myShopCarData != null && myShopCarData.getData() != null && i < myShopCarData.getData().size(); i++) {
			MyShopCarM.MyShopCarInfo shop = new MyShopCarM.MyShopCarInfo();
			List<MyShopCarM.MyShopCarProductInfo> list = new ArrayList<MyShopCarM.MyShopCarProductInfo>();
			shop.setPlist(list);
			for (int j = 0; j < myShopCarData.getData().get(i).getPlist().size(); j++) {
				if(myShopCarData.getData().get(i).getIsOpen().equals("1")){
					myShopCarData.getData().get(i).getPlist().get(j).setIsWuzhe(1);
				}
				
				if(myShopCarData.getData().get(i).getPlist().get(j).getIscheck() == 1){
					shop.getPlist().add(myShopCarData.getData().get(i).getPlist().get(j));
					
					proNum ++;
				}
			}
			if(shop.getPlist().size() != 0){
				shop.setLogo(myShopCarData.getData().get(i).getLogo());
				shop.setName(myShopCarData.getData().get(i).getName());
				shop.setShopid(myShopCarData.getData().get(i).getShopid());
				Temp_MyCar.add(shop);
			}
		}
		
		// Shares the list rather than copying it, so the clear in onResume also empties
		// Params.Temp_ShopCar.
		Params.Temp_ShopCar = Temp_MyCar;
		
		if(Params.Temp_ShopCar.size() != 0){
			for (int i = 0; i < Params.Temp_ShopCar.size(); i++) {
				for (int j = 0; j < Params.Temp_ShopCar.get(i).getPlist().size(); j++) {
					if(Params.Temp_ShopCar.get(i).getPlist().get(j).getIsWuzhe() == 1){
						wuzheNum ++;
					}
				}
			}
			
			// Temp_isOpen is "1" only when every ticked product has isWuzhe 1. For example, 3
			// ticked products with 2 marked gives 2 - 3 = -1, so it is "0".
			if((wuzheNum - proNum) == 0){
				Params.Temp_isOpen = "1";
			}else{
				Params.Temp_isOpen = "0";
			}
			
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			startActivity(intent);
			// The activity reference is put in Params only after ConfirmOrderActivity has been
			// started.
			Params.Temp_ShopCarActivity = this;
		}else{
			PromptManager.showToast(getApplicationContext(), "请先选择商品");
			return;
		}
	}
	
	/**
	 * Both counters are reset at the start of each jiesuan; proNum counts ticked products and
	 * wuzheNum counts the ticked ones with isWuzhe 1.
	 */
	private int wuzheNum = 0;
	private int proNum = 0;
	
	/**
	 * Runs on first show and on every return to this screen. It drops the last checkout selection
	 * and loads the cart again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Temp_MyCar.clear();
		getData();
	}
	
	/**
	 * Sums price times num over ticked products; num and price are strings parsed here, and text
	 * that is not a number throws. For example, a ticked "12.5" x "2" with one unticked product
	 * shows ￥25.0 and leaves ck_all unchecked.
	 */
	private void jisuanPrice(){
		float totlePrice = 0.0f;
		// Starts checked and is cleared by any unticked product, so an empty cart also leaves it
		// checked.
		ck_all.setChecked(true);
		for (int i = 0; myShopCarData != null && myShopCarData.getData() != null && i < myShopCarData.getData().size(); i++) {
			for (int j = 0; j < myShopCarData.getData().get(i).getPlist().size(); j++) {
				if(myShopCarData.getData().get(i).getPlist().get(j).getIscheck() == 1){
					int count = Integer.valueOf(myShopCarData.getData().get(i).getPlist().get(j).getNum());
					totlePrice += (Float.valueOf(myShopCarData.getData().get(i).getPlist().get(j).getPrice()) * count);
				}else{
					ck_all.setChecked(false);
				}
			}
		}
		tv_totlePrice.setText("￥" + totlePrice);
	}
	
}
