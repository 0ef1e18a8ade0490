/*
 * Decides where a trade password change starts. onCreate shows only a progress dialog and fetches
 * the account on a worker thread, storing its ppwd in Params.Temp_Acount_PSW. handler_get then
 * opens the set or change screen, or shows a toast, and always finishes this screen, so it does
 * not stay on the back stack.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.AcountM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * Trade password entry: asks the account's state and goes on to SetJiaoYiPwdActivity when no
 * trade password is set (ppwd "0"), else to ChangeJiaoYiPwdActivity.
 */
public class XiuGaiJiJiaoYiPwdActivity extends BaseActivity {

	private ProgressDialog pd_get;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", getSharedPreferences("info", 0).getString("uid", ""));
					params.put("action", "get_AccountInfo");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					JSONObject job = JSONObject.parseObject(jsonStr);
					if (job.getString("msgcode").equals("1")) {
						// Kept in Params for the screen opened next.
						Params.Temp_Acount_PSW = new Gson().fromJson(jsonStr, AcountM.class).getData().getPpwd();
						handler_get.sendEmptyMessage(0);
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = job.getString("msg");
						handler_get.sendMessage(msg);
					}
				} catch (Exception e) {
					// Every failure carries a text in obj, so the toast in handler_get has a
					// message for both kinds of error.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = "获取数据失败";
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			pd_get.dismiss();
			if (msg.what == 0) {
				// The password counts as set only when it is non-empty and not "0". So "0" or an
				// empty value opens SetJiaoYiPwdActivity, and any other value opens
				// ChangeJiaoYiPwdActivity.
				boolean isSet = !TextUtils.isEmpty(Params.Temp_Acount_PSW) && !Params.Temp_Acount_PSW.equals("0");
				startActivity(new Intent(XiuGaiJiJiaoYiPwdActivity.this, isSet ? ChangeJiaoYiPwdActivity.class : SetJiaoYiPwdActivity.class));
			} else {
				PromptManager.showToast(XiuGaiJiJiaoYiPwdActivity.this, (String) msg.obj);
			}
			finish();
		}
	};
}
