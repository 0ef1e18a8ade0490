/*
 * Shows a tap-to-pick list whose parallel lists, ids and names, are either filled by the subclass
 * initializer (action null) or downloaded with the given action. Subclass instance initializers
 * set title, action, key and code before onCreate runs, and onCreate reads them. A tap passes the
 * entry at the same index of both lists to onPick. By default onPick returns that entry as the
 * result under code; the region chain subclasses override it to open the next step instead.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnolin.domain.ShengM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pick-one list (regions, delivery ways, carriers): rows come from action (the extra named key is
 * sent on under the same name) or are given by the subclass; a tap answers id and name with code.
 */
public abstract class SelectListActivity extends BaseActivity {

	protected String title, action, key;
	protected int code;
	/**
	 * Parallel lists: index i of ids belongs to index i of names.
	 */
	protected List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
	private ListView lv_list;
	private ProgressDialog pd_get;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_list);
		changTitle(title);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPick(ids.get(position), names.get(position));
			}
		});
		if (action == null) {
			showData();
		} else {
			getData();
		}
	}

	protected void onPick(String id, String name) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		setResult(code, intent);
		finish();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			if (msg.what == 0) {
				showData();
			} else {
				PromptManager.showToast(getApplicationContext(), "获取数据失败");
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
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", action);
					// key names both the extra read from the Intent and the request parameter. For
					// example, key "pid" sends on the pid that the previous screen put in.
					if (key != null) {
						params.put(key, getIntent().getStringExtra(key));
					}
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					ShengM data = new Gson().fromJson(jsonStr, ShengM.class);
					if (data.getMsgcode().equals("1")) {
						// Rows are appended on the worker thread before message 0 is sent; the
						// adapter over names is only made after that.
						for (int i = 0; i < data.getData().size(); i++) {
							ids.add(data.getData().get(i).getId());
							names.add(data.getData().get(i).getName());
						}
						handler_get.sendEmptyMessage(0);
					} else {
						handler_get.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					// A reply that cannot be read ends here and shows the failure toast.
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private void showData() {
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
