/*
 * Lets the user pick which bound account a withdrawal goes to and returns that choice to the
 * calling screen. On start, init wires the views and getAccountInfo fetches the account data on a
 * worker thread. It stores the wx, zfb and ppwd values in the static Params fields, and handler
 * then shows a row for each bound account and an add button for each missing one. Checking a box
 * sets Params.Temp_DrawType, returns result code 2000 with a NAME extra and finishes. Pressing
 * back returns the same code with an empty NAME.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ZhangHuManagerActivity;
import com.google.gson.Gson;
import com.selnolin.domain.AcountM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;

import java.util.HashMap;

/**
 * 提现方式选择
 * 
 */
public class TiXianStyle2Activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private SharedPreferences sp;
	private CheckBox ck_zfb;
	private CheckBox ck_wx;
	private LinearLayout lay_zfb;
	private LinearLayout lay_wx;
	private LinearLayout lay_tianjiawx;
	private LinearLayout lay_tianjiazfb;
	private ProgressDialog pd_get;
	private AcountM acountM;
	private TextView tv_zfb;
	private TextView tv_wx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_style2);
		changTitle("选择到账账户");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		getAccountInfo();
	}

	/**
	 * The Params fields are filled before handler gets what 0, so handler reads them on the UI
	 * thread. An empty reply or an exception sends code 1, which handler ignores.
	 */
	private void getAccountInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("uid", sp.getString("uid", ""));
					param.put("action", "get_AccountInfo");
					String result = NetUtils.sendByGet(HttpIp.Ip_Base, param);

					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(1);
					} else {
						com.alibaba.fastjson.JSONObject job = JSONObject.parseObject(result);
						if (job.getString("msgcode").equals("1")) {
							Gson gson=new Gson();
							acountM=gson.fromJson(result, AcountM.class);
							Params.Temp_Acount_WX=acountM.getData().getWxAccount();
							Params.Temp_Acount_ZFB=acountM.getData().getZfbAccount();
							Params.Temp_Acount_PSW=acountM.getData().getPpwd();
							handler.sendEmptyMessage(0);
							
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							// The server's msg text is passed along so that handler can show it as
							// a toast.
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// With neither account bound, the binding screen is opened. None of the following
				// branches matches that case, so the layout is left as it is.
				if(TextUtils.isEmpty(Params.Temp_Acount_WX)&&TextUtils.isEmpty(Params.Temp_Acount_ZFB)){
					Intent intent=new Intent(TiXianStyle2Activity.this, BangDingActivity.class);
					startActivity(intent);
				}
				// Exactly one of the four branches applies for a given pair of values. A missing
				// account gets its add button shown in place of its row.
				if(TextUtils.isEmpty(Params.Temp_Acount_ZFB)&&!TextUtils.isEmpty(Params.Temp_Acount_WX)){
					lay_wx.setVisibility(View.VISIBLE);
					tv_wx.setText("微信账户："+Params.Temp_Acount_WX);
					lay_zfb.setVisibility(View.GONE);
					lay_tianjiazfb.setVisibility(View.VISIBLE);
					lay_tianjiawx.setVisibility(View.GONE);
				}
				if(TextUtils.isEmpty(Params.Temp_Acount_WX)&&!TextUtils.isEmpty(Params.Temp_Acount_ZFB)){
					lay_zfb.setVisibility(View.VISIBLE);
					lay_wx.setVisibility(View.GONE);
					tv_zfb.setText("支付宝账户："+Params.Temp_Acount_ZFB);
					lay_tianjiawx.setVisibility(View.VISIBLE);
					lay_tianjiazfb.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(Params.Temp_Acount_WX)&&!TextUtils.isEmpty(Params.Temp_Acount_ZFB)){
					lay_wx.setVisibility(View.VISIBLE);
					lay_zfb.setVisibility(View.VISIBLE);
					tv_wx.setText("微信账户："+Params.Temp_Acount_WX);
					tv_zfb.setText("支付宝账户："+Params.Temp_Acount_ZFB);
					lay_tianjiawx.setVisibility(View.GONE);//隐藏添加按钮。
					lay_tianjiazfb.setVisibility(View.GONE);
				}
				Params.Temp_Acount_PSW=acountM.getData().getPpwd();
				break;
			case 2:
				String msg_err = (String) msg.obj;
				ToastUtil.showShort(TiXianStyle2Activity.this, msg_err);
				break;
			}

		};
	};

	public void init() {
		lay_zfb = (LinearLayout) findViewById(R.id.lay_zfb);
		lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
		lay_tianjiawx = (LinearLayout) findViewById(R.id.lay_tianjiawx);
		lay_tianjiazfb = (LinearLayout) findViewById(R.id.lay_tianjiazfb);
		tv_zfb = (TextView) findViewById(R.id.tv_zfb);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		ck_zfb = (CheckBox) findViewById(R.id.ck_zfb);
		ck_wx = (CheckBox) findViewById(R.id.ck_wx);
		ck_zfb.setOnCheckedChangeListener(this);
		ck_wx.setOnCheckedChangeListener(this);
		// Both add buttons open the same account-management screen.
		lay_tianjiawx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TiXianStyle2Activity.this,ZhangHuManagerActivity.class);
				startActivity(intent);
			}
		});
		lay_tianjiazfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TiXianStyle2Activity.this,ZhangHuManagerActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Unchecking also fires this listener with false, which is ignored. So only the box just
		// picked drives the result.
		if (isChecked) {
			// Clearing both boxes first leaves only the chosen one checked.
			setCheckFalse();
			Intent intent = new Intent();
			switch (compoundButton.getId()) {
			case R.id.ck_zfb:
				ck_zfb.setChecked(true);
				intent.putExtra("NAME", "支付宝账户");
				// The label shown to the caller comes from NAME, while the draw type here is 0 for
				// the zfb account and 1 for the wx account.
				Params.Temp_DrawType="0";//0支付宝
				break;
			case R.id.ck_wx:
				ck_wx.setChecked(true);
				intent.putExtra("NAME", "微信账户");
				Params.Temp_DrawType="1";//1微信
				break;
			}
			// The caller reads code 2000 whether or not an account was picked. An empty NAME from
			// On_Back means nothing was chosen.
			setResult(2000, intent);
			finish();
		}
	}

	private void setCheckFalse() {
		ck_zfb.setChecked(false);
		ck_wx.setChecked(false);
	}

	@Override
	public void On_Back(View v) {
		Intent intent = new Intent();
		intent.putExtra("NAME", "");
		setResult(2000, intent);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
