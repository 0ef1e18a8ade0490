/*
 * Shows a fixed-title screen and, on creation, sends one GET request to HttpIp.Ip_Base on a
 * background thread, passing action, type, site and the stored user id.
 */
package com.example.bjhh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class QiDaiActivity extends BaseActivity {

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qidai);
		changTitle("汽配大世界");

		// Must be assigned before DaShuJu runs, because its thread reads the uid from this
		// preference store.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		DaShuJu();
	}

	private void DaShuJu() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params1 = new HashMap<String, Object>();
					params1.put("action", "add_VisitData");
					params1.put("type", 0);
					params1.put("site", 8);
					// Falls back to "0" when no uid has been saved.
					params1.put("uid", sp.getString("uid", "0"));

					NetUtils.sendByGet(HttpIp.Ip_Base, params1);
					System.out.println();
				} catch (Exception e) {
				}
			};
		}.start();
	}
}
