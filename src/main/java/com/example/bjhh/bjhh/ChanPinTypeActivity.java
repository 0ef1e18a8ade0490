/*
 * Lists the categories of one kind, type "1" here or "2" when a subclass sets it before onCreate.
 * getData loads them on a worker thread and parses them with Gson into typeData. It reports the
 * outcome to handler_get, which runs on the UI thread, dismisses the dialog and either attaches
 * TypeAdapter or shows the empty text. typeData is written by the worker and read by the adapter
 * and the click listener, and both only come into play after message 0 has been handled. A tap
 * opens PingTaiJiaMengListActivity with the type and the row's category id and name.
 */
package com.example.bjhh.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.TypeM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

/**
 * The platform's product categories ("type" 1); a row lists the franchise shops of that category.
 * ShiTiJiaMengShangTypeActivity shows the franchise-shop categories ("type" 2) the same way.
 */
public class ChanPinTypeActivity extends BaseActivity {
	/**
	 * Protected and not final so that a subclass can assign it before calling super.onCreate; the
	 * worker thread reads it when the request is built.
	 */
	protected String type = "1";
	private ListView lv_type;
	private TypeM typeData;
	private ProgressDialog pd_get;
	/**
	 * Created with the activity, so it handles messages on the main thread. Message 0 means at
	 * least one category was received. Message 1 means the reply was empty, and 2 means a server
	 * code other than "1", no rows or an exception. Both 1 and 2 lead to the empty text.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			if (msg.what == 0) {
				lv_type.setAdapter(new TypeAdapter());
			} else {
				setNull("暂无分类");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chan_pin_type);
		changTitle("产品分类");
		lv_type = (ListView) findViewById(R.id.lv_type);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ChanPinTypeActivity.this, PingTaiJiaMengListActivity.class);
				intent.putExtra("type", type);
				// arg2 indexes typeData's list directly because the adapter shows that list in the
				// same order with no header rows.
				intent.putExtra("type_id", typeData.getData().get(arg2).getId());
				intent.putExtra("typename", typeData.getData().get(arg2).getName());
				startActivity(intent);
			}
		});
		// Runs after lv_type is set, since handler_get uses lv_type once the reply arrives.
		getData();
	}

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", type);
					params.put("action", "get_JoinCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						typeData = new Gson().fromJson(jsonStr, TypeM.class);
						// Both conditions are needed: a msgcode of "1" with an empty list still
						// sends 2, so the empty text appears instead of a blank list.
						if (typeData.getMsgcode().equals("1") && typeData.getData().size() > 0) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any failure, including malformed JSON or a missing data list, is reported as
					// 2.
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private class TypeAdapter extends BaseAdapter {
		/**
		 * One loader serves every row of this adapter.
		 */
		private ImageLoader mImageLoader = new ImageLoader(ChanPinTypeActivity.this);

		@Override
		public int getCount() {
			return typeData.getData().size();
		}

		@Override
		public Object getItem(int arg0) {
			// Nothing here needs getItem or getItemId, because the click listener reads typeData
			// itself.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(ChanPinTypeActivity.this).inflate(R.layout.type_pf_item, null);
			}
			// The server gives each logo as a path appended to HttpIp.Ip.
			mImageLoader.DisplayImage(HttpIp.Ip + typeData.getData().get(arg0).getLogo(), (ImageView) view.findViewById(R.id.img_head), false);
			((TextView) view.findViewById(R.id.tv_name)).setText(typeData.getData().get(arg0).getName());
			((TextView) view.findViewById(R.id.tv_desc)).setText(typeData.getData().get(arg0).getDesc());
			return view;
		}
	}
}
