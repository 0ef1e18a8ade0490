/*
 * Lists the user's collected shops or merchants page by page, filters them by a search key and
 * lets a row's collection be cancelled. getData sends each page request on a background thread and
 * posts the parsed reply to handler_get. On the main thread handler_get stores the reply in
 * shopItemData and calls showData, which appends it to Temp_DataList, the list ShopAdapter draws
 * from. Two fields tie these steps together: ye is the last page asked for, and req tags the
 * newest request so that older replies are dropped. Cancelling goes through del and handler_c,
 * which on success clears the list and reloads from page one.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.example.bjhh.ShopJieShaoActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShouCang_ShopActivity extends BaseActivity {

	/**
	 * Read again on every page request, not only on search, so later pages use whatever text is in
	 * the box at that moment.
	 */
	private EditText et_key;
	private PullToRefreshListView lv_shop;
	private ShopAdapter adapter;
	/**
	 * Opened from the "info" preferences; its "uid" entry, defaulting to an empty string,
	 * identifies the user in both the list and cancel requests.
	 */
	private SharedPreferences sp;
	/**
	 * Created only for first-page requests; handler_get dismisses it only if it is showing.
	 */
	private ProgressDialog pd_get;
	/**
	 * Latest reply handed from handler_get to showData; it is null for messages sent without an
	 * object, such as after an exception.
	 */
	private ShopItemM shopItemData;
	/**
	 * Runs on the main thread, so it may touch views; replies to superseded requests are ignored.
	 * Both 0 and 2 append the page carried by the message, and any other code (1, empty reply)
	 * only closes the dialog and ends the refresh.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the token from getData; with req at 3, a late reply tagged 2 leaves the
			// dialog, the list and ye untouched.
			if (msg.arg1 != req)
				return;
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv_shop.onRefreshComplete();
			shopItemData = (ShopItemM) msg.obj;
			// Gives the page back for codes 1 and 2: if page 3 failed, ye drops from 3 to 2 and
			// the next pull requests 3 again. A code 2 reply that carries a list is still
			// appended.
			if (msg.what != 0)
				ye--;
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
	 * Every row loaded since the last reset, with pages appended in arrival order; the adapter,
	 * the click listener and the cancel buttons all index into it, and On_Search and handler_c
	 * clear it.
	 */
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();
	/**
	 * 0 means nothing has been requested; getData raises it before each request, so the first
	 * request asks for page 1.
	 */
	private int ye = 0;// 当前页码
	/**
	 * Identifies the latest page request; only its reply is shown.
	 */
	private int req = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shou_cang__shop);
		// The "type" extra must be present, or equals throws; "1" selects this title, the
		// ShopActivity click target and its empty message, and any other value selects the
		// alternatives. The same value is also sent to the server.
		if (getIntent().getStringExtra("type").equals("1"))
			changTitle("收藏的店铺");
		else
			changTitle("收藏的商家");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
	}

	private void init() {
		et_key = (EditText) findViewById(R.id.et_key);
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Pulling at the bottom of the list is the only refresh gesture, and each pull loads the
		// next page instead of reloading.
		lv_shop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		getData();
	}

	public void On_Search(View v) {//搜索
		// Emptying the list first clears the screen before new results arrive; resetting ye to 0
		// makes getData show the dialog and ask for page 1 with the current key, and its new req
		// token discards any page still in flight for the old key.
		Temp_DataList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		ye = 0;
		getData();
	}

	private void getData() {
		// Only a first-page load shows the modal dialog; later pages rely on the pull indicator,
		// which handler_get ends.
		if (ye == 0) {
			pd_get = new ProgressDialog(MyShouCang_ShopActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		// Incremented on the main thread before the request; if the request fails handler_get
		// gives the page back, so the next pull asks for it again.
		final int page = ++ye;
		// Kept as finals so the thread uses this call's page and token even if ye or req change
		// before it runs.
		final int token = ++req;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ye", page);
					params.put("key", et_key.getText().toString());
					params.put("id", sp.getString("uid", ""));
					params.put("type", getIntent().getStringExtra("type"));
					params.put("action", "get_MyCollect");
					// Returns the body synchronously, which is why this runs off the main thread.
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// TextUtils.isEmpty covers both null and empty; either way code 1 is sent with
					// no object, so the page is given back and showData is not called.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.obtainMessage(1, token, 0).sendToTarget();
						return;
					}
					Gson gson = new Gson();
					// Carried in the message; the handler stores it for showData on the main
					// thread.
					ShopItemM data = gson.fromJson(jsonStr, ShopItemM.class);
					// Code 0 for msgcode "1" and code 2 for any other value; both carry the parsed
					// object.
					if (data.getMsgcode().equals("1")) {
						handler_get.obtainMessage(0, token, 0, data).sendToTarget();
					} else {
						handler_get.obtainMessage(2, token, 0, data).sendToTarget();
					}
					
				} catch (Exception e) {
					// Any failure, including a parse error or a null msgcode, sends code 2 with no
					// object.
					handler_get.obtainMessage(2, token, 0).sendToTarget();
				}
			};
		}.start();
	}

	private void showData(){
		try {
			// When the reply did not parse, this is null and nothing is appended.
			Temp_DataList.addAll(shopItemData.getData());
			// This tests the whole accumulated list, not just the new page, so a later empty page
			// keeps the rows already shown.
			if (Temp_DataList.size() > 0)
				setNull("");
			else{
				if(getIntent().getStringExtra("type").equals("1"))
					setNull("您暂无收藏的宝贝店铺");
				else
					setNull("您暂无收藏的宝贝商家");
			}
				
			// Created on the first displayed reply; later replies only notify it, because it reads
			// Temp_DataList directly.
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Replaced on every showData call. Type "1" opens ShopActivity with the row's pid
			// under "id"; otherwise ShopJieShaoActivity gets it under "sid", and the row's type is
			// stored in the static Params.Temp_Type first.
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					if(getIntent().getStringExtra("type").equals("1")){
						intent = new Intent(
								MyShouCang_ShopActivity.this,
								ShopActivity.class);
						// List positions run one ahead of Temp_DataList, so clicking position 1
						// opens the first collected item.
						intent.putExtra("id", Temp_DataList.get(position - 1).getPid());
					}
					else{
						intent = new Intent(
								MyShouCang_ShopActivity.this,
								ShopJieShaoActivity.class);
						intent.putExtra("sid", Temp_DataList.get(position - 1)
								.getPid());
						Params.Temp_Type = Integer.valueOf(Temp_DataList.get(position - 1)
								.getType());
					}
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}
	private ProgressDialog pd_c;
	/**
	 * Only code 0 reloads: it empties the list and fetches page 1 again, so the cancelled row
	 * disappears. Codes 1 and 2 only close the dialog.
	 */
	private Handler handler_c = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_c.isShowing())
				pd_c.dismiss();
			switch (msg.what) {
			case 0:
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				ye = 0;
				getData();
				break;
			}
		};
	};

	/**
	 * orderId is the id of the row whose cancel button was pressed. A reply with msgcode "1" posts
	 * code 0, an empty reply posts code 1, and any other msgcode or an exception posts code 2.
	 */
	private void del(final String orderId) {
		pd_c = new ProgressDialog(MyShouCang_ShopActivity.this);
		pd_c.setMessage("获取数据中...");
		pd_c.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("id", orderId);
					params.put("action", "del_CancelCollect");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_c.sendEmptyMessage(1);
						return;
					}
					JSONObject jsonBase = JSONObject.parseObject(jsonStr);
					if (jsonBase.getString("msgcode").equals("1")) {
						Message msg = Message.obtain();
						msg.obj = orderId;
						msg.what = 0;
						handler_c.sendMessage(msg);
					} else {
						handler_c.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					handler_c.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Holds no copy of the rows; it reads the activity's Temp_DataList by position, so it must be
	 * notified after every change to that list.
	 */
	private class ShopAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				MyShouCang_ShopActivity.this);

		public ShopAdapter() {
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
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflated only when no recycled view is offered; the children are still looked up on
			// every call.
			if (view == null)
				view = LayoutInflater.from(MyShouCang_ShopActivity.this)
						.inflate(R.layout.sc_shop_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//公司名称
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);//电话
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);//地址
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);//商家头像
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_tel.setText(Temp_DataList.get(position).getPhone());
			tv_address.setText(Temp_DataList.get(position).getAddress());
			// The row's logo path is appended to the HttpIp.Ip base to form the image URL.
			String url = HttpIp.Ip
					+ Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			ImageView img_renzhen = (ImageView) view
					.findViewById(R.id.img_renzhen);//认证图片
			// Quality "0" shows rz_ico_02; any other value shows rz_ico_01.
			if (Temp_DataList.get(position).getQuality().equals("0"))
				img_renzhen.setImageResource(R.drawable.rz_ico_02);
			else
				img_renzhen.setImageResource(R.drawable.rz_ico_01);
			
			
			ImageView le_vip= (ImageView) view
					.findViewById(R.id.le_vip);//等级和金牌会员
			ImageView img_star1 = (ImageView) view.findViewById(R.id.img_star1);//星级
			ImageView img_star2 = (ImageView) view.findViewById(R.id.img_star2);
			ImageView img_star3 = (ImageView) view.findViewById(R.id.img_star3);
			ImageView img_star4 = (ImageView) view.findViewById(R.id.img_star4);
			ImageView img_star5 = (ImageView) view.findViewById(R.id.img_star5);
			// Levels "1" to "5" hide le_vip and light that many stars; "6" to "10" show qg_vip and
			// light the level minus five, so "8" gives three star_01 and two star_02. Every branch
			// sets all five stars and the badge, so a recycled row keeps nothing from its previous
			// item.
			if(Temp_DataList.get(position).getLevel().equals("1")){//普通会员
				le_vip.setVisibility(View.GONE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);//星级
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("2")){//普通会员
				le_vip.setVisibility(View.GONE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("3")){//普通会员
				le_vip.setVisibility(View.GONE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("4")){//普通会员
				le_vip.setVisibility(View.GONE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("5")){//普通会员，五颗星
				le_vip.setVisibility(View.GONE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}else if(Temp_DataList.get(position).getLevel().equals("6")){//金牌会员
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_02);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("7")){//金牌会员
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_02);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("8")){//金牌会员
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_02);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("9")){//金牌会员
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_02);
			}else if(Temp_DataList.get(position).getLevel().equals("10")){//金牌会员，五颗星
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}else{//金牌会员，五颗星
				le_vip.setImageResource(R.drawable.qg_vip);
				le_vip.setVisibility(View.VISIBLE);//会员等级和金牌会员
				img_star1.setImageResource(R.drawable.star_01);
				img_star2.setImageResource(R.drawable.star_01);
				img_star3.setImageResource(R.drawable.star_01);
				img_star4.setImageResource(R.drawable.star_01);
				img_star5.setImageResource(R.drawable.star_01);
			}
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			// A new listener is set on each call, so a recycled button cancels the row it now
			// shows.
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					del(Temp_DataList.get(position).getId());
				}
			});
			return view;
		}
	}

	
}
