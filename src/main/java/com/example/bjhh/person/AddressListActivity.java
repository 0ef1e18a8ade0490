/*
 * Shows the user's saved addresses and lets each row be made default, edited or deleted. The list
 * is fetched again on every onResume, which covers the first load and shows changes made in
 * AddressEditActivity. That screen opens with type "0" to add, or type "1" with the row's values
 * to edit. getData parses get_UserAddress into AddressM on a worker thread and passes it in the
 * message. mod posts one row action and, on success, calls getData again.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.AddressM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * The user's address book: like SelectAddressListActivity (add, edit, delete, set default) but
 * without picking.
 */
public class AddressListActivity extends BaseActivity {

	private ListView lv_address;
	private SharedPreferences sp;
	/**
	 * Each kind of request has its own dialog, and only its own handler dismisses it.
	 */
	private ProgressDialog pd_get, pd_mod;
	/**
	 * Replaced on every list reply. The adapter reads it on each call, so it must hold the new
	 * data before the adapter is set.
	 */
	private AddressM addressData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		sp = getSharedPreferences("info", 0);
		changTitle("地址管理");
		showTopWenZi();
		lv_address = (ListView) findViewById(R.id.lv_address);
		Button btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("新增");
		btn_wenzi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first load happens here too.
		getData();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// After an exception the message has no object and addressData becomes null. The list
			// then gets no adapter, so nothing reads it.
			addressData = (AddressM) msg.obj;
			// A null adapter empties the list on any failure.
			lv_address.setAdapter(msg.what == 0 ? new AddressAdapter() : null);
		}
	};

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// This action takes the user id as "id", while mod sends it as "uid" and uses
					// "id" for the address.
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_UserAddress");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// Any failure here, including a reply Gson cannot map to AddressM, ends in the
					// catch and clears the list.
					AddressM data = new Gson().fromJson(jsonStr, AddressM.class);
					handler_get.obtainMessage(data.getMsgcode().equals("1") ? 0 : 2, data).sendToTarget();
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressData.getData().size();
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
			if (view == null) {
				view = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.address_item, null);
			}
			((TextView) view.findViewById(R.id.tv_name)).setText(addressData.getData().get(position).getName());
			((TextView) view.findViewById(R.id.tv_tel)).setText(addressData.getData().get(position).getTel());
			((TextView) view.findViewById(R.id.tv_address)).setText(addressData.getData().get(position).getAddress());
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			// Only "1" marks the default row, which shows the tag image and a red label with no
			// click. Every other row gets a gray label that makes it the default.
			boolean isDefault = addressData.getData().get(position).getIsdefault().equals("1");
			view.findViewById(R.id.img_tag).setVisibility(isDefault ? View.VISIBLE : View.GONE);
			tv_statu.setText(isDefault ? "【默认】" : "【设为默认地址】");
			tv_statu.setTextColor(isDefault ? getResources().getColor(R.color.Red) : getResources().getColor(R.color.Gray));
			// The null listener also clears one left on a recycled row view by an earlier
			// non-default row.
			tv_statu.setOnClickListener(isDefault ? null : new OnClickListener() {
				@Override
				public void onClick(View v) {
					mod("mod_SetDefaultAddress", addressData.getData().get(position).getId(), "修改成功");
				}
			});
			view.findViewById(R.id.tv_edit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
					intent.putExtra("name", addressData.getData().get(position).getName());
					intent.putExtra("phone", addressData.getData().get(position).getTel());
					intent.putExtra("address", addressData.getData().get(position).getAddress());
					intent.putExtra("type", "1");
					intent.putExtra("id", addressData.getData().get(position).getId());
					startActivity(intent);
				}
			});
			view.findViewById(R.id.tv_del).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mod("del_DefaultAddress", addressData.getData().get(position).getId(), "删除成功");
				}
			});
			return view;
		}
	}

	private Handler handler_mod = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_mod.isShowing()) {
				pd_mod.dismiss();
			}
			PromptManager.showToast(AddressListActivity.this, (String) msg.obj);
			// Only a success reloads the list. The toast shows okText, the server's msg or the
			// preset failure text.
			if (msg.what == 0) {
				getData();
			}
		}
	};

	/**
	 * Deletes address id or makes it the default (action), then reloads the list.
	 */
	private void mod(final String action, final String id, final String okText) {
		pd_mod = new ProgressDialog(this);
		pd_mod.setMessage("提交中...");
		pd_mod.show();
		new Thread() {
			public void run() {
				// The message starts as a failure, so an empty reply or an exception sends it
				// unchanged.
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = "操作失败，请重试";
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("id", id);
					params.put("action", action);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							msg.what = 0;
							msg.obj = okText;
						} else {
							// A msgcode other than "1" keeps what 2 but shows the server's msg.
							msg.obj = job.getString("msg");
						}
					}
				} catch (Exception e) {
				}
				handler_mod.sendMessage(msg);
			}
		}.start();
	}
}
