/*
 * Form for binding a withdrawal account. The user picks an account type, enters the account and
 * real name, confirms with the payment password, and the data is posted as add_Account. The type
 * starts as "0", can be preset from the "type" extra, and can be changed through a pop-up opened
 * by touching lay_zhanghu. save sends the request from a worker thread, and handler_save shows the
 * result on the main thread, finishing the screen on success.
 */
package com.example.bjhh;

import alipaypasswordview.DialogWidget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsavan.pswkeyboard.widget.PopEnterPassword;
import com.melsavan.pswkeyboard.widget.PopEnterPassword.OnPayListener;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class BangDingZhangHuActivity extends BaseActivity implements OnTouchListener {

	private DialogWidget mDialogWidget;
	private LinearLayout lay_zhanghu;
	private TextView tv_type;
	private EditText et_zhanghu;
	private EditText et_xingming;
	/** 支付宝 0，微信 1 */
	private String type;
	/**
	 * Same "info" preferences file that BaseActivity reads; only "uid" is used here.
	 */
	private SharedPreferences sp;
	private ProgressDialog pd_upload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_ding_zhang_hu);
		changTitle("绑定提现账户");
		sp = getSharedPreferences("info", 0);
		init();
		
		// The default "0" applies when no "type" extra is given. A "zfb" extra keeps "0", and any
		// other value sets "1".
		type = "0";
		if (null != getIntent().getStringExtra("type")) {
			if (getIntent().getStringExtra("type").equals("zfb")) {
				tv_type.setText("支付宝");
				et_zhanghu.setHint("请输入支付宝账户");
				type = "0";
			} else {
				tv_type.setText("微信");
				et_zhanghu.setHint("请输入微信账户");
				type = "1";
			}
		}
	}

	private void init() {
		lay_zhanghu = (LinearLayout)findViewById(R.id.lay_zhanghu);
		tv_type = (TextView)findViewById(R.id.tv_type);
		et_zhanghu = (EditText)findViewById(R.id.et_zhanghu);
		et_xingming = (EditText)findViewById(R.id.et_xingming);
		
		lay_zhanghu.setOnTouchListener(this);
	}
	
	/**
	 * Gives press feedback by dimming the row background to alpha 100 on down and restoring 255 on
	 * up or cancel. The type pop-up opens only on ACTION_UP. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isGo = false;
        Intent intent = null;
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch (view.getId()) {
			case R.id.lay_zhanghu:
				ShowTIShi1();
				break;
			default:
				break;
			}
			if (isGo) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		}
        return false;
	}
	
	/**
	 * Reuses the pop_camera1 layout: the first button is relabelled for type "0" and the second
	 * for type "1". Each button updates tv_type, the hint and type before dismissing the window.
	 */
	public void ShowTIShi1() {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_camera1, null);
		TextView tv_takephoto = (TextView)v.findViewById(R.id.tv_takephoto);
		TextView tv_choosepic = (TextView)v.findViewById(R.id.tv_choosepic);
		TextView tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
		
		tv_takephoto.setText("支付宝");
		tv_choosepic.setText("微信");

		final PopupWindow pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		// An empty BitmapDrawable background together with setOutsideTouchable lets a touch
		// outside the content dismiss the window.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(et_zhanghu, Gravity.CENTER, 0, 0);

		tv_choosepic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				tv_type.setText("微信");
				et_zhanghu.setHint("请输入微信账户");
				type = "1";
			}
		});

		tv_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				tv_type.setText("支付宝");
				et_zhanghu.setHint("请输入支付宝账户");
				type = "0";
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
	}

	
	/**
	 * Checks run in order: type, then account text, then real name. The password prompt appears
	 * only when all three are non-empty, and the first failing check shows its own toast.
	 */
	public void On_Save(View v) {
		if (TextUtils.isEmpty(type)) {
			PromptManager.showToast(getApplicationContext(), "请选择账户类型");
		} else if (TextUtils.isEmpty(et_zhanghu.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入账户");
		} else if (TextUtils.isEmpty(et_xingming.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入真实姓名");
		} else {
			PopEnterPassword popEnterPassword = new PopEnterPassword(this, null, null, new OnPayListener() {
				
				@Override
				public void onSurePay(String password) {
					save(password);
				}
				
				@Override
				public void onCancelPay() {}
			});
			popEnterPassword.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	
	
    
    /**
     * Handles the codes save sends: 0 is success, 2 carries the server msg, and 1 (empty reply or
     * exception) only dismisses the dialog.
     */
    private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(BangDingZhangHuActivity.this, "保存成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(BangDingZhangHuActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * The worker thread reads the EditText contents and type at send time, so edits made while the
	 * dialog shows are not guarded against. type is sent as the string "0" or "1", and success
	 * needs msgcode "1".
	 */
	private void save(final String pwd) {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					params.put("uid", sp.getString("uid", ""));
					params.put("type", type);
					params.put("account", et_zhanghu.getText().toString());
					params.put("rname", et_xingming.getText().toString());
					params.put("ppwd", pwd);
					
					params.put("action", "add_Account");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
			
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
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
