/*
 * Shows the user's exhibitions in three tabs (type 0, 1 and 2) and loads them page by page from
 * the server into a pull-to-refresh list. Checking a tab clears the list, resets the page counter
 * and requests the first page. Pulling up from the bottom requests the next page of the same type.
 * getData runs the request on a worker thread and posts a result code to handler_get, which
 * appends any new page to Temp_DataList through showData. A row tap or its button opens
 * WoDeHuiZhanJieShaoActivity with the item id and the current type.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.qgxshz.WoDeHuiZhanJieShaoActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader2;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ZhanGuanM;
import com.selnolin.domain.ZhanGuanM.ZhanGuanInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoDeZhanHuiActivity extends BaseActivity implements
		OnCheckedChangeListener {
	/**
	 * One button per type; the checked one is drawn in App_Blue and the others in black.
	 */
	private RadioButton rb_jinxing, rb_yuding, rb_jieshu;
	private ProgressDialog pd_get;
	private PullToRefreshListView lv_zh;
	/**
	 * Holds the last parsed reply; it is written on the worker thread and read in showData, and
	 * handler_get clears it on failure so no page is appended twice.
	 */
	private ZhanGuanM zhanGuanData;
	private ZhuanHuiAdapter adapter;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo_de_zhan_hui);
		changTitle("我的展馆");
		// sp must be set before init, because init's performClick starts the first request, which
		// reads uid from sp.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();

	}

	/**
	 * 初始化组件及相关事件
	 */
	private void init() {
		rb_jinxing = (RadioButton) findViewById(R.id.rb_jinxing);
		rb_yuding = (RadioButton) findViewById(R.id.rb_yuding);
		rb_jieshu = (RadioButton) findViewById(R.id.rb_jieshu);
		rb_jinxing.setOnCheckedChangeListener(this);
		rb_yuding.setOnCheckedChangeListener(this);
		rb_jieshu.setOnCheckedChangeListener(this);
		// Checking the first tab runs onCheckedChanged and loads page 1 of type 0. lv_zh is found
		// only after this, which works because the reply is handled on the main thread after init
		// has returned.
		rb_jinxing.performClick();
		lv_zh = (PullToRefreshListView) findViewById(R.id.lv_zh);
		// Only a pull at the bottom fires onRefresh, so a refresh always fetches the next page
		// rather than reloading the first.
		lv_zh.setMode(Mode.PULL_FROM_END);
		lv_zh.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * 声明全局的变量 用来改变分页状态
	 */
	private int ye = 0;
	/**
	 * 0正在进行，1：以预订 ,2：结束
	 */
	private int type = 0;

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The button that loses its check also fires here with false and is skipped, so each tab
		// switch loads only once.
		if (isChecked) {
			setBlack();
			// For example, after two pages ye is 2; switching tabs sets it to 0, and the increment
			// in getData makes the request ask for index 1.
			ye = 0;
			Temp_DataList.clear();
			switch (buttonView.getId()) {
			case R.id.rb_jinxing:
				rb_jinxing.setTextColor(getResources().getColor(
						R.color.App_Blue));
				type = 0;
				break;
			case R.id.rb_yuding:
				rb_yuding
						.setTextColor(getResources().getColor(R.color.App_Blue));
				type = 1;
				break;
			case R.id.rb_jieshu:
				rb_jieshu
						.setTextColor(getResources().getColor(R.color.App_Blue));
				type = 2;
				break;
			}

			getData();
		}
	}

	/**
	 * 把所有选项的文字颜色重置为黑色
	 */
	private void setBlack() {
		rb_jinxing.setTextColor(Color.BLACK);
		rb_yuding.setTextColor(Color.BLACK);
		rb_jieshu.setTextColor(Color.BLACK);

	}

	/**
	 * Runs on the main thread; every reply code, including empty and failed replies, ends the pull
	 * refresh and hides the dialog. Codes 1 and 2 drop zhanGuanData before calling showData, so
	 * only the current list is shown.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_zh.onRefreshComplete();
			switch (msg.what) {
			case 0:

				showData();

				break;

			case 1:
				ye--;
				zhanGuanData = null;
				showData();
				break;
			case 2:
				ye--;
				zhanGuanData = null;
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
		// A new dialog is made for each request, and pd_get then points only to the newest one,
		// which handler_get dismisses.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// ye is changed on the worker thread; handler_get gives it back after a failed
					// request, so the next pull asks for the same page again.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("index", ye);
					params.put("type", type);
					// If no uid is stored, an empty uid is sent.
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_MyPavilion");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						zhanGuanData = gson.fromJson(jsonStr, ZhanGuanM.class);
						// A reply Gson cannot parse, or one with no msgcode, throws; the catch
						// below then sends code 2.
						if (zhanGuanData.getMsgcode().equals("1")) {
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
	 * Holds every loaded page of the current tab. It is changed only on the main thread, and the
	 * adapter and click handlers read it.
	 */
	private List<ZhanGuanInfo> Temp_DataList = new ArrayList<ZhanGuanInfo>();

	/**
	 * 显示数据
	 */
	private void showData() {
		try {
			// Pages accumulate: each successful reply is appended, and the list is emptied only on
			// a tab switch.
			if (zhanGuanData != null) {
				Temp_DataList.addAll(zhanGuanData.getData());
			}
			// setNull gets an empty text when there are rows, and the no-exhibition message when
			// there are none.
			if (Temp_DataList.size() > 0) {
				// 说明有数据
				setNull("");

			} else {
				// 说明没有数据
				setNull("您暂无展会信息");
			}
			// The adapter is made once and reads Temp_DataList on every call, so later pages only
			// need a notify.
			if (adapter == null) {
				adapter = new ZhuanHuiAdapter();
				lv_zh.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// 设置Item的事件
			lv_zh.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表头部占一个位置，所以减一
					Intent intent = new Intent(WoDeZhanHuiActivity.this,
							WoDeHuiZhanJieShaoActivity.class);
					// The list header takes position 0, so a tap on the first data row at position
					// 1 reads index 0.
					intent.putExtra("id", Temp_DataList.get(position - 1)
							.getId());
					intent.putExtra("type", type + "");
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

	}

	// 数据的适配器
	private class ZhuanHuiAdapter extends BaseAdapter {

		private ImageLoader2 mImageLoader = new ImageLoader2(
				WoDeZhanHuiActivity.this);

		public ImageLoader2 getImageLoader() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row keeps its old widgets, so every text, image, listener and tag is set
			// again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(WoDeZhanHuiActivity.this)
						.inflate(R.layout.zhanhui_item, null);
			}
			ImageView img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			// 把头像显示出来
			String url = HttpIp.Ip
					+ Temp_DataList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Temp_DataList.get(position).getName());
			tv_date.setText(Temp_DataList.get(position).getBeginTime() + "~"
					+ Temp_DataList.get(position).getEndTime());
			Button btn_in = (Button) convertView.findViewById(R.id.btn_in);
			// The final position is captured here, so the button opens the item for this row even
			// though the row view is reused.
			btn_in.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WoDeZhanHuiActivity.this,
							WoDeHuiZhanJieShaoActivity.class);
					intent.putExtra("id", Temp_DataList.get(position).getId());
					intent.putExtra("type", type + "");
					startActivity(intent);
				}
			});
			ImageView img_tag = (ImageView) convertView
					.findViewById(R.id.img_tag);
			// The tag image follows the current tab's type, not the item, so all rows on a tab
			// show the same tag.
			if (type == 0) {
				img_tag.setImageResource(R.drawable.jinxingzhong);
			} else if (type == 1) {
				img_tag.setImageResource(R.drawable.daikaishi);
			} else {
				img_tag.setImageResource(R.drawable.ending);
			}
			return convertView;
		}

	}
}
