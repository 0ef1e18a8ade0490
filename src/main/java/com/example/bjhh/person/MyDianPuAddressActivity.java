/*
 * Loads the user's shop locations from the server and shows them. onCreate opens the "info"
 * preferences and binds the views, then getData shows a progress dialog. getData runs a GET
 * request with the stored uid on a worker thread, parses the JSON with Gson into the shared
 * dianPuWeiZhiData field and posts a result code to handler_get. On the main thread, the handler
 * closes the dialog, and only code 0 leads to showData. showData reveals one of three rows for
 * each entry type.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.DianPuWeiZhiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class MyDianPuAddressActivity extends BaseActivity {

	private SharedPreferences sp;

	private ProgressDialog pd_get;

	private DianPuWeiZhiM dianPuWeiZhiData;

	private LinearLayout lay_cj, lay_pf, lay_zd;

	private TextView tv_sccjchengshi, tv_sccjfenlei, tv_pfchengshi,
			tv_pffenlei, tv_zdchengshi, tv_zdfenlei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dian_pu_address);
		changTitle("我的店铺位置");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
	}

	private void init() {
		lay_cj = (LinearLayout) findViewById(R.id.lay_cj);
		lay_pf = (LinearLayout) findViewById(R.id.lay_pf);
		lay_zd = (LinearLayout) findViewById(R.id.lay_zd);

		tv_sccjchengshi = (TextView) findViewById(R.id.tv_sccjchengshi);
		tv_sccjfenlei = (TextView) findViewById(R.id.tv_sccjfenlei);
		tv_pfchengshi = (TextView) findViewById(R.id.tv_pfchengshi);
		tv_pffenlei = (TextView) findViewById(R.id.tv_pffenlei);
		tv_zdchengshi = (TextView) findViewById(R.id.tv_zdchengshi);
		tv_zdfenlei = (TextView) findViewById(R.id.tv_zdfenlei);

		getData();
	}

	// 获取我的店铺位置信息
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// Android forbids network calls on the main thread, so the request runs on a plain
		// background thread.
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// A missing uid is sent as an empty string rather than skipping the request.
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_cardinfo");

					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					// A null or empty response becomes code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// The field is written here and read later by showData on the main thread,
						// after the message has been posted.
						dianPuWeiZhiData = gson.fromJson(jsonStr,
								DianPuWeiZhiM.class);
						// Only msgcode "1" counts as success. Any other code, and any exception
						// from parsing or a null msgcode, becomes code 2.
						if (dianPuWeiZhiData.getMsgcode().equals("1")) {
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
	 * This Handler is built during activity construction on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes for every code. Codes 1 and 2 do nothing else, so the screen stays
			// empty.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				break;

			case 2:
				break;

			}
		}
	};

	private void showData() {
		// Any exception here, such as a null list or type, is swallowed, and the rows keep
		// whatever state they had reached.
		try {
			// An empty list shows the "no shop" placeholder instead of the rows.
			if (dianPuWeiZhiData.getData().size() == 0) {
				setNull("暂无店铺");
			} else {
				for (int i = 0; i < dianPuWeiZhiData.getData().size(); i++) {
					// Type "0" fills lay_cj, "1" fills lay_pf and "2" fills lay_zd, and any other
					// type is ignored. With two entries of type "1", the later entry overwrites
					// the first's city and category text.
					if (dianPuWeiZhiData.getData().get(i).getType().equals("0")) {
						lay_cj.setVisibility(View.VISIBLE);
						tv_sccjchengshi.setText(dianPuWeiZhiData.getData()
								.get(i).getCname());
						tv_sccjfenlei.setText(dianPuWeiZhiData.getData()
								.get(i).getTname());
					}
					if (dianPuWeiZhiData.getData().get(i).getType().equals("1")) {
						lay_pf.setVisibility(View.VISIBLE);
						tv_pfchengshi.setText(dianPuWeiZhiData.getData().get(i)
								.getCname());
						tv_pffenlei.setText(dianPuWeiZhiData.getData().get(i)
								.getTname());
					}
					if (dianPuWeiZhiData.getData().get(i).getType().equals("2")) {
						lay_zd.setVisibility(View.VISIBLE);
						tv_zdchengshi.setText(dianPuWeiZhiData.getData().get(i)
								.getCname());
						tv_zdfenlei.setText(dianPuWeiZhiData.getData().get(i)
								.getTname());
					}
				}
			}

		} catch (Exception e) {

		}
	}

}
