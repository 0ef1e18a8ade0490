/*
 * Shows the shop linked to the user's 五折 mall and lets the user ask to close it. onCreate and the
 * confirm dialog of On_Close both call send, which runs one request on a worker thread with the
 * uid from the "info" preferences. send answers handler with 0 (shop loaded), 3 (close accepted),
 * 2 (server message) or 1 (empty reply or failure). The shop reply is parsed into shopInfoData
 * before message 0 is posted, so the handler reads a filled object.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.ShopInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * The user's opened 五折 mall (isOpen "3"): the shop it belongs to, and the request to close it
 * (isOpen "4", 关闭申请中).
 */
public class WuZheActivity extends BaseActivity {

	private SharedPreferences sp;
	private ShopInfoM shopInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wu_zhe);
		changTitle("五折商城");
		sp = getSharedPreferences("info", 0);
		send("get_StoreInfo");
	}

	public void On_Close(View v) {
		// The close request is sent only after the user confirms; cancel does nothing.
		new AlertDialog.Builder(this).setMessage("确定申请关闭五折返利？").setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send("close_FiveRebate");
					}
				}).show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((TextView) findViewById(R.id.tv_shopname)).setText("店铺名称：" + shopInfoData.getData().getName());
				((TextView) findViewById(R.id.tv_name)).setText("联系人：" + shopInfoData.getData().getUname());
				((TextView) findViewById(R.id.tv_phone)).setText("联系电话：" + shopInfoData.getData().getPhone());
				break;
			case 3:
				// Once the close request is accepted, the stored isOpen becomes "4" before this
				// screen closes.
				sp.edit().putString("isOpen", "4").commit();
				PromptManager.showToast(WuZheActivity.this, "关闭申请已提交");
				finish();
				break;
			case 2:
				PromptManager.showToast(WuZheActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Loads the shop (get_StoreInfo, message 0) or asks to close the mall (message 3).
	 */
	private void send(final String action) {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("action", action);
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// A msgcode other than "1" is reported with the server's msg, whichever
						// action was sent.
						if (!job.getString("msgcode").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						} else if (action.equals("get_StoreInfo")) {
							shopInfoData = new Gson().fromJson(jsonStr, ShopInfoM.class);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
