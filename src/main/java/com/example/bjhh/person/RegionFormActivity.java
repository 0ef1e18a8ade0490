/*
 * Base for forms with a region picker and a POST save. Tapping tv_diqu clears the shared
 * Params.IsOK_SSAT flag and opens SelectShengActivity. When the form resumes with the flag at 1,
 * it resets the flag, lets the subclass copy the ids in onRegion and shows the joined names. save
 * sends the uid plus the subclass's fields on a worker thread, and handler_save reports the result
 * on the UI thread.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.SelectShengActivity;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * A form whose region (tv_diqu) is picked through SelectShengActivity and that is saved for the
 * user by a POST: closed on success, the server's msg shown otherwise.
 */
public abstract class RegionFormActivity extends BaseActivity {

	/**
	 * Set by initDiQu; subclasses must call initDiQu in onCreate because onResume and save read
	 * this view.
	 */
	protected TextView tv_diqu;
	private ProgressDialog pd_save;

	protected void initDiQu() {
		tv_diqu = (TextView) findViewById(R.id.tv_diqu);
		tv_diqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so that a 1 left from an earlier pick cannot be mistaken for this
				// one.
				Params.IsOK_SSAT = 0;
				startActivity(new Intent(RegionFormActivity.this, SelectShengActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before onRegion, so a pick is applied only once even if onResume runs
		// again.
		if (Params.IsOK_SSAT == 1) {
			Params.IsOK_SSAT = 0;
			// onRegion runs before the label changes, so subclasses read the pick from Params, not
			// from the label.
			onRegion();
			tv_diqu.setText(Params.ShengName + Params.ShiName + Params.QuName + Params.TownName);
		}
	}

	/** The region picked is in Params (ShengId, ShiId, QuId, TownId). */
	protected void onRegion() {
	}

	/** Puts the action and the form's fields (the uid is put already). */
	protected abstract void putParams(HashMap<String, Object> params);

	/**
	 * Message 0 shows success and closes the form, and 2 shows the server's msg. Message 1, for an
	 * empty reply or an exception, only dismisses the dialog.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_save.isShowing()) {
				pd_save.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(RegionFormActivity.this, "保存成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(RegionFormActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	protected void save() {
		pd_save = new ProgressDialog(this);
		pd_save.setMessage("保存中...");
		pd_save.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The uid goes in before putParams. Mode 0 is MODE_PRIVATE.
					params.put("uid", getSharedPreferences("info", 0).getString("uid", ""));
					// Runs on the worker thread, so a subclass's putParams reads its views' text
					// from there.
					putParams(params);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// A reply with no msgcode makes equals throw; the catch turns that into
						// message 1.
						if (job.getString("msgcode").equals("1")) {
							handler_save.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
