/*
 * Shows the signed-in user's saved addresses and returns the tapped one to the caller. Each
 * network call (load, delete, set default) runs on a new thread and reports through its own
 * Handler with a code: 0 for success, 1 for an empty reply, 2 for a server refusal or error. That
 * handler dismisses the call's progress dialog on the main thread. addressData holds the latest
 * loaded reply, and the adapter and every row click read it directly. Delete and set-default both
 * end by calling getData again, and onResume reloads each time the screen returns to the front.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
 * 选择地址
 *
 */
public class SelectAddressListActivity extends BaseActivity {

	private ListView lv_address;
	private Button btn_wenzi;
	private AddressAdapter adapter;

	/**
	 * "info" preferences; their "uid" entry is sent with every request, as an empty string when
	 * absent.
	 */
	private SharedPreferences sp;
	/**
	 * The call that shows each dialog creates it anew, so its handler dismisses only the latest
	 * one.
	 */
	private ProgressDialog pd_del, pd_get, pd_moren;
	/**
	 * Latest load reply; it is null until the first reply with a body, so the adapter counts zero
	 * rows until then.
	 */
	private AddressM addressData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changTitle("地址管理");
		showTopWenZi();
		init();
	}

	private void init() {
		lv_address = (ListView) findViewById(R.id.lv_address);
		btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("新增");
		btn_wenzi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SelectAddressListActivity.this, AddressEditActivity.class);
				// type "0" asks the edit screen for a new address; the row edit link sends "1"
				// with the address fields.
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the front, so an address added or edited on
		// AddressEditActivity appears on return.
		getData();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			// Code 1 and the exception path send no object, so the previous addressData stays;
			// code 2 with a body still replaces it.
			if (msg.obj != null) {
				addressData = (AddressM) msg.obj;
			}
			// Codes 0 and 2 both redraw; code 1 only closes the dialog.
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
				showData();
				break;
			}
		}
	};

	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					// The list is keyed by the stored uid, sent under the "id" parameter.
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_UserAddress");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// The reply travels in the message; the handler stores it in addressData on
						// the main thread, right before the adapter is notified.
						AddressM data = gson.fromJson(jsonStr, AddressM.class);
						// A missing msgcode throws here, and the catch below then reports code 2
						// with no data.
						if (data.getMsgcode().equals("1")) {
							handler_get.obtainMessage(0, data).sendToTarget();
						} else {
							handler_get.obtainMessage(2, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	private void showData() {
		// Any exception while attaching or notifying is swallowed, leaving the list as it was.
		try {
			// The first load attaches the adapter; later loads just tell it that addressData
			// changed.
			if (adapter == null) {
				adapter = new AddressAdapter();
				lv_address.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The listener is set again on every load, and it reads addressData at click time, so
			// a tap uses the list from the latest load.
			lv_address.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("id", addressData.getData().get(position).getId());
					intent.putExtra("name", addressData.getData().get(position).getName());
					intent.putExtra("tel", addressData.getData().get(position).getTel());
					intent.putExtra("address", addressData.getData().get(position).getAddress());
					// Hands the chosen address back under result code 101 with id, name, tel and
					// address extras, then closes.
					setResult(101, intent);
					finish();
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Rows are drawn straight from addressData.getData(); a missing list is shown as no rows.
	 */
	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (addressData == null || addressData.getData() == null) {
				return 0;
			}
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
			// Recycled rows are reused as they are, so every field and listener below is set again
			// for each position.
			if (view == null) {
				view = LayoutInflater.from(SelectAddressListActivity.this).inflate(R.layout.address_item, null);
			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_name.setText(addressData.getData().get(position).getName());
			tv_tel.setText(addressData.getData().get(position).getTel());
			tv_address.setText(addressData.getData().get(position).getAddress());

			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			ImageView img_tag = (ImageView) view.findViewById(R.id.img_tag);
			// isdefault must be non-null; only "1" counts as default, and any other value shows
			// the set-default link.
			if (addressData.getData().get(position).getIsdefault().equals("1")) {
				img_tag.setVisibility(View.VISIBLE);
				tv_statu.setText("【默认】");
				tv_statu.setTextColor(getResources().getColor(R.color.Red));
				// Clearing the listener matters because a recycled view may still carry the
				// set-default click from a non-default row.
				tv_statu.setOnClickListener(null);
			} else {
				img_tag.setVisibility(View.GONE);
				tv_statu.setTextColor(tv_tel.getTextColors());
				tv_statu.setText("【设为默认地址】");
				tv_statu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						moren(addressData.getData().get(position).getId());
					}
				});
			}

			TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
			tv_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SelectAddressListActivity.this, AddressEditActivity.class);
					// The tel value goes under the "phone" key here, while the pick result sent on
					// item click uses "tel".
					intent.putExtra("name", addressData.getData().get(position).getName());
					intent.putExtra("phone", addressData.getData().get(position).getTel());
					intent.putExtra("address", addressData.getData().get(position).getAddress());
					intent.putExtra("type", "1");
					intent.putExtra("id", addressData.getData().get(position).getId());
					startActivity(intent);
				}
			});

			TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
			tv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rows with an empty id are never sent for deletion.
					if (!TextUtils.isEmpty(addressData.getData().get(position).getId())) {
						del(addressData.getData().get(position).getId());
					}
				}
			});
			return view;
		}
	}

	private void del(final String id) {
		pd_del = new ProgressDialog(this);
		pd_del.setMessage("删除中...");
		pd_del.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("uid", sp.getString("uid", ""));
					params.put("id", id);
					// Sent by POST with the uid, the row id and the delete action; msgcode "1"
					// means success, and anything else carries the server's msg text for the
					// toast.
					params.put("action", "del_DefaultAddress");

					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_del.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// A missing msgcode throws here, and the catch reports code 1, the same as
						// an empty reply.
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
					handler_del.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private void moren(final String id) {
		pd_moren = new ProgressDialog(this);
		pd_moren.setMessage("设置中...");
		pd_moren.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("uid", sp.getString("uid", ""));
					params.put("id", id);
					// Same request shape and reply codes as del; only the action differs.
					params.put("action", "mod_SetDefaultAddress");

					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_moren.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							job.getJSONObject("data");
							handler_moren.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_moren.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_moren.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Code 1 only closes the dialog; code 2 shows the server's message.
	 */
	private Handler handler_del = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_del.isShowing()) {
				pd_del.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(SelectAddressListActivity.this, "删除成功");
				// Emptying the list first blanks the rows at once, so the deleted row is gone
				// before the reload reply arrives.
				addressData.getData().clear();
				adapter.notifyDataSetChanged();
				getData();
				break;
			case 2:
				PromptManager.showToast(SelectAddressListActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	private Handler handler_moren = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_moren.isShowing()) {
				pd_moren.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(SelectAddressListActivity.this, "修改成功");
				// Reloads so the rows show the server's new default flags.
				getData();
				break;
			case 2:
				PromptManager.showToast(SelectAddressListActivity.this, (String) msg.obj);
				break;
			}
		}
	};
}
