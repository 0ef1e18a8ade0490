/*
 * Lists the user's cars from the server and reloads them each time the screen resumes. A swipe
 * menu with a single delete item posts a delete for that car, then reloads on success. Tapping a
 * row opens AddCarActivity with all of that car's fields as extras, and the add icon opens it with
 * none. getData and delCar each run their request on a worker thread and report a result code to
 * their own Handler, which dismisses that request's dialog. myCarData holds the latest list, which
 * the adapter and the click handlers read.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.MyCarM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class WoShiCheZhuActivity extends BaseActivity {
	private ImageView img_add;
	private SwipeMenuListView lv_car;
	private SharedPreferences sp;
	/**
	 * pd_get belongs to the list request and pd_del to the delete request; each Handler dismisses
	 * only its own.
	 */
	private ProgressDialog pd_get, pd_del;
	/**
	 * Each successful parse replaces the whole object, and every list, menu and click path reads
	 * it from this field.
	 */
	private MyCarM myCarData;
	private MyCartAdapter adapter;
	private TextView tv_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo_shi_che_zhu);
		changTitle("我是车主");
		showTopAdd();
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();

	}

	/**
	 * 初始化组件及相关事件
	 */
	private void init() {
		lv_car = (SwipeMenuListView) findViewById(R.id.lv_car);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		// The menu has just one item, so index 0 in onMenuItemClick is always delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete2);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv_car.setMenuCreator(creator);
		// 设置菜单项点击的监听
		lv_car.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// No header is added here, so the swipe position indexes myCarData's list
					// directly.
					delCar(myCarData.getData().get(position).getId());
					break;
				}
			}
		});
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoShiCheZhuActivity.this,
						AddCarActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 
	 * 此方法获得dp的尺寸 转确定的像素
	 */
	private int dp2px(int dp) {
		// applyDimension returns a float and the cast truncates it; for example, 60 dp at density
		// 1.33 gives 79.8, which becomes 79 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on return from AddCarActivity, so additions and
		// edits show without a manual refresh.
		getData();
	}

	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Code 1 (an empty reply) only dismisses the dialog, and the list keeps what it showed
			// before.
			switch (msg.what) {
			case 0:

				showData();

				break;

			// Code 2 covers both a non-success reply and any exception; showData still runs on
			// whatever myCarData holds.
			case 2:
				showData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// This request sends the stored uid under the key "id", while delCar sends it
					// as "uid".
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_MyCarList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// myCarData is replaced before msgcode is checked, so a non-success reply
						// still becomes the shown data.
						myCarData = gson.fromJson(jsonStr, MyCarM.class);
						if (myCarData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}

					}

				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		try {
			// If myCarData is null or has no list, the exception is caught and the screen is left
			// unchanged.
			if (myCarData.getData().size() < 1) {
				tv_tag.setVisibility(View.VISIBLE);
			} else {
				tv_tag.setVisibility(View.GONE);
			}
			// The adapter reads the myCarData field on every call, so notifyDataSetChanged picks
			// up the newly parsed object.
			if (adapter == null) {
				adapter = new MyCartAdapter();
				lv_car.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Each tap reads the row straight from myCarData and passes the car's ids, names and
			// region fields to the editor.
			lv_car.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(WoShiCheZhuActivity.this,
							AddCarActivity.class);
					intent.putExtra("id", myCarData.getData().get(position)
							.getId());
					intent.putExtra("name", myCarData.getData().get(position)
							.getName());
					intent.putExtra("carnum", myCarData.getData().get(position)
							.getCarnumber());
					intent.putExtra("phone", myCarData.getData().get(position)
							.getPhone());
					intent.putExtra("carbrand", myCarData.getData()
							.get(position).getCarbrand());
					intent.putExtra("carmodels", myCarData.getData()
							.get(position).getCarmodels());
					intent.putExtra("CarColor", myCarData.getData()
							.get(position).getCarColor());
					intent.putExtra("CarFrame", myCarData.getData()
							.get(position).getCarFrame());
					intent.putExtra("address", myCarData.getData()
							.get(position).getAddress());
					// 省
					intent.putExtra("province", myCarData.getData()
							.get(position).getProvince());
					intent.putExtra("provincename", myCarData.getData()
							.get(position).getProvincename());
					// 市
					intent.putExtra("city", myCarData.getData().get(position)
							.getCity());
					intent.putExtra("cityname", myCarData.getData()
							.get(position).getCityname());
					// 区
					intent.putExtra("area", myCarData.getData().get(position)
							.getArea());
					intent.putExtra("areaname", myCarData.getData()
							.get(position).getAreaname());
					// 街道
					intent.putExtra("town", myCarData.getData().get(position)
							.getTown());
					intent.putExtra("townname", myCarData.getData()
							.get(position).getTownname());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

	}

	private Handler handler_del = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_del.isShowing()) {
				pd_del.dismiss();
			}
			// Code 0 shows a toast and reloads the list; code 2 shows the server's msg text; code
			// 1 only dismisses the dialog.
			switch (msg.what) {
			case 0:
				PromptManager.showToast(WoShiCheZhuActivity.this, "删除成功");
				getData();
				break;
			case 2:
				PromptManager.showToast(WoShiCheZhuActivity.this,
						(String) msg.obj);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 删除车辆
	 */
	private void delCar(final String id) {
		pd_del = new ProgressDialog(this);
		pd_del.setMessage("删除中...");
		pd_del.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("id", id);
					params.put("action", "del_MyCar");
					// The delete goes as a POST that carries the user uid and the car id.
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base,
							params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_del.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// A msgcode of "1" means success; any other code sends msg to the Handler
						// so the reason can be shown in a toast.
						if (job.getString("msgcode").equals("1")) {
							job.getJSONObject("data");
							handler_del.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_del.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// An exception (a failed request or unparseable JSON) gives code 1, so the
					// user sees no toast.
					handler_del.sendEmptyMessage(1);
				}

			}

		}.start();
	}

	private class MyCartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This is only reached after showData has run, which needs myCarData to have a list.
			return myCarData.getData().size();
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
				convertView = LayoutInflater.from(WoShiCheZhuActivity.this)
						.inflate(R.layout.mycart_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_index = (TextView) convertView
					.findViewById(R.id.tv_index);
			tv_name.setText(myCarData.getData().get(position).getCarnumber());
			// Rows are numbered from 1, so position 0 shows "1".
			tv_index.setText((position + 1) + "");
			return convertView;
		}

	}

}
