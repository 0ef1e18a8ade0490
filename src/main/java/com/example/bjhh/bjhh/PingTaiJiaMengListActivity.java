package com.example.bjhh.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShopItemM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The platform's franchise shops, all of them or (extras "type" "1" product / "2" shop category,
 * "type_id", "typename") those of one category; a row opens the shop.
 */
public class PingTaiJiaMengListActivity extends BaseActivity {
	private PullToRefreshListView lv_shop;
	private List<ShopItemM.ShopItemInfo> Temp_DataList = new ArrayList<ShopItemM.ShopItemInfo>();
	private ShopItemM shopItemData;
	private int ye = 0;
	private ProgressDialog pd_get;
	private ShopAdapter adapter;
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			switch (msg.what) {
			case 0:
				Temp_DataList.addAll(shopItemData.getData());
				break;
			case 2:
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			setNull(Temp_DataList.size() > 0 ? "" : "暂无加盟商");
			if (adapter == null) {
				adapter = new ShopAdapter();
				lv_shop.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			SystemClock.sleep(500);
			mBottomDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_tai_jia_meng_list);
		String typename = getIntent().getStringExtra("typename");
		changTitle(typename == null ? "平台加盟商" : typename);
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		lv_shop.setMode(Mode.DISABLED);
		lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PingTaiJiaMengListActivity.this, ShopActivity.class);
				intent.putExtra("id", Temp_DataList.get(position - 1).getId());
				startActivity(intent);
			}
		});
		getData();
	}

	private void getData() {
		if (ye == 0) {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			mBottomDialog.showAtLocation(lv_shop, Gravity.BOTTOM, 0, 0);
		}
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Filters are sent only when the launching intent carries them.
					if (getIntent().getStringExtra("type") != null) {
						params.put("type", getIntent().getStringExtra("type"));
						params.put("tid", getIntent().getStringExtra("type_id"));
					}
					params.put("index", ye);
					params.put("action", "get_JoinList");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						shopItemData = new Gson().fromJson(jsonStr, ShopItemM.class);
						if (shopItemData.getMsgcode().equals("1")) {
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

	private class ShopAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(PingTaiJiaMengListActivity.this);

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
			if (convertView == null) {
				convertView = LayoutInflater.from(PingTaiJiaMengListActivity.this).inflate(R.layout.fuwu_shop_item, null);
			}
			ShopItemM.ShopItemInfo info = Temp_DataList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.tv_tel)).setText(info.getPhone());
			((TextView) convertView.findViewById(R.id.tv_address)).setText(info.getAddress());
			mImageLoader.DisplayImage(HttpIp.Ip + info.getLogo(), (ImageView) convertView.findViewById(R.id.img_head), false);
			return convertView;
		}
	}
}
