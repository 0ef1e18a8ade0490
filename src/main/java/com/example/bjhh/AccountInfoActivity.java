/*
 * Shows one bound withdrawal account, chosen by the "type" extra, and lets the user either open
 * ChangeAccountInfoActivity to edit it or unbind it. Unbinding first asks for the payment password
 * in a PopEnterPassword pop-up. save then posts a del_Account request on a worker thread and
 * reports the result through handler_save on the main thread. When the edit screen opens, this
 * activity stores itself in Params.Temp_AccountInfoActivity, so a later successful unbind can
 * finish that stored instance as well.
 */
package com.example.bjhh;

import alipaypasswordview.DialogWidget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsavan.pswkeyboard.widget.PopEnterPassword;
import com.melsavan.pswkeyboard.widget.PopEnterPassword.OnPayListener;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 
 * method desc：账户信息
 */
public class AccountInfoActivity extends BaseActivity {

	private DialogWidget mDialogWidget;
	private TextView tv_type;
	private String type = "";
	private TextView tv_name;
	private TextView tv_change;
	private TextView tv_cancel;
	private SharedPreferences sp;
	private ProgressDialog pd_upload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		init();
		sp = getSharedPreferences("info", 0);
		
		// The "type" extra must be present, because a missing extra makes equals throw here. Any
		// value other than "zfb" takes the else branch.
		if (getIntent().getStringExtra("type").equals("zfb")) {
			this.changTitle("支付宝账户");
			tv_type.setText("支付宝账户：");
			tv_name.setText(getIntent().getStringExtra("name"));
		} else {
			this.changTitle("微信账户");
			tv_type.setText("微信账户：");
			tv_name.setText(getIntent().getStringExtra("name"));
		}
	}

	private void init() {
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_change = (TextView)findViewById(R.id.tv_change);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		
		tv_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfoActivity.this,
						ChangeAccountInfoActivity.class);
				intent.putExtra("type", getIntent().getStringExtra("type"));
				startActivity(intent);
				
				// Stored after startActivity so that handler_save can later finish this instance
				// when an unbind succeeds.
				Params.Temp_AccountInfoActivity = AccountInfoActivity.this;
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = getIntent().getStringExtra("type");
				
				// The password reaches save only through onSurePay. Cancelling the pop-up does
				// nothing.
				PopEnterPassword popEnterPassword = new PopEnterPassword(AccountInfoActivity.this, null, null, new OnPayListener() {
					@Override
					public void onSurePay(String password) {
						save(password);
					}					
					@Override
					public void onCancelPay() {}
				});
				popEnterPassword.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);			
			}
		});
		
	}
	
	public void On_Cancel(View v) {
		finish();
	}
	
	
	
	
	
	
	
	/**
	 * The Handler is created on the main thread, so handleMessage runs there even though save's
	 * worker thread sends to it. Code 0 means success and code 2 carries the server's msg text.
	 * Code 1 (empty reply or exception) matches no case, so only the progress dialog is dismissed.
	 */
	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd_upload is created in save before the worker thread starts, so it is non-null
			// whenever a message arrives.
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(AccountInfoActivity.this, "解除成功");
				finish();
				// After the first finish(), this also finishes the instance stored by the edit
				// click. That can be this same activity or an earlier one.
				if (Params.Temp_AccountInfoActivity != null) {
					Params.Temp_AccountInfoActivity.finish();
				}
				break;
			case 2:
				PromptManager.showToast(AccountInfoActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * The request carries uid from the "info" preferences (an empty string if absent), a numeric
	 * type of 0 for "zfb" and 1 otherwise, action del_Account, and the entered password as ppwd.
	 */
	private void save(final String pwd) {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("解除中...");
		pd_upload.show();
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					params.put("uid", sp.getString("uid", ""));
					if (getIntent().getStringExtra("type").equals("zfb")) {
						params.put("type", 0);
					} else {
						params.put("type", 1);
					}
					params.put("action", "del_Account");
					params.put("ppwd", pwd);
					
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
			
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// Success requires "msgcode" to be the string "1". A reply without
						// "msgcode" makes getString return null and equals throw, and the catch
						// turns that into code 1.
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
