/*
 * Shows the user's rebate wallet. Each time the screen resumes, it fetches the balances on a
 * worker thread and stores them in fields and in shared Params values. It then hands control to
 * the main-thread handler, which closes the progress dialog and fills the three amount labels. The
 * top button opens the withdrawal screen, and four touchable rows open the related detail screens.
 * Other screens read the Params values, so they hold the latest figures only after a successful
 * fetch here.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class FanXianQianBaoActivity  extends BaseActivity implements View.OnTouchListener{
	private LinearLayout lay_leiji,lay_fanxianjilu,lay_tixianjilu,lay_guize;
	private Button btn_wenzi;

	private TextView tv_Rmoney,tv_canDraw,tv_arMoney;

	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private String rmb,rMoney,arMoney,canDraw;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fan_xian_qian_bao);
		changTitle("返现钱包");
		// The uid read from these preferences is the only user parameter sent; an absent key sends
		// an empty string.
		sp = getSharedPreferences("info", 0);
		showTopWenZi();
		((Button)findViewById(R.id.btn_wenzi)).setText("提现");
		init();
	}

	/**
	 * 获取个人钱包
	 */
	private void getPersonMoney() {
		
		// A new dialog is made for each fetch, because onResume can call this many times; the
		// handler dismisses whichever one is current.
		pd_get = new ProgressDialog(this); // 实例化进度框
		pd_get.setMessage("获取数据中..."); // 设置进度框的消息
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					String mUrl = HttpIp.Ip_Base;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("uid", ""));
					params.put("action", "get_RebateBag");
					String jsonStr = NetUtils.sendByGet(mUrl, params);

					// Outcomes reach the handler as message codes: 0 for success, 1 for an empty
					// reply or any exception, and 2 for a server error carrying its msg text.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// Only msgcode "1" counts as success; the four amounts are written before
						// code 0 is sent, so the handler reads filled fields.
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobdata = (JSONObject) job.get("data");
							rmb = jobdata.getString("rmb");
							Params.Temp_QianBaoYuE=rmb;
							rMoney = jobdata.getString("rMoney");
							Params.Temp_FanLiJinE=rMoney;
							arMoney = jobdata.getString("arMoney");
							Params.Temp_FanLiZongE=arMoney;
							canDraw = jobdata.getString("canDraw");
							Params.Temp_CanDraw=canDraw;
							handler.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	/**
	 * The handler is built on the thread that creates the activity, so messages run on the UI
	 * thread where the labels may be touched. Codes 1 and 2 only close the dialog and leave the
	 * labels as they were.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				tv_Rmoney.setText("￥" + rMoney);
				tv_arMoney.setText("返现总额：￥" + arMoney);
				tv_canDraw.setText("可提现：￥" + canDraw);
				break;
			default:
				break;
			}
		}
	};

	private void init(){
		lay_leiji = (LinearLayout)findViewById(R.id.lay_leiji);
		lay_fanxianjilu = (LinearLayout)findViewById(R.id.lay_fanxianjilu);
		lay_tixianjilu = (LinearLayout)findViewById(R.id.lay_tixianjilu);
		lay_guize = (LinearLayout)findViewById(R.id.lay_guize);
		btn_wenzi=(Button)findViewById(R.id.btn_wenzi);
		
		lay_leiji.setOnTouchListener(this);
		lay_fanxianjilu.setOnTouchListener(this);
		lay_tixianjilu.setOnTouchListener(this);
		lay_guize.setOnTouchListener(this);
		
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(FanXianQianBaoActivity.this,TiXianActivity.class);
				startActivity(intent);
			}
		});
		
		tv_Rmoney=(TextView)findViewById(R.id.tv_RMoney);
		tv_canDraw=(TextView)findViewById(R.id.tv_canDraw);
		tv_arMoney=(TextView)findViewById(R.id.tv_arMoney);
	}

	/**
	 * Dims the pressed row on down and restores full alpha on up or cancel; returning false leaves
	 * the event to the view's other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent = null;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;

		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			// Only a release picks a destination, chosen by the row's id; a view that is not one
			// of the four rows leaves intent null, and nothing starts.
			switch (v.getId()) {

			case R.id.lay_leiji:
				intent = new Intent(this, LeiJiFanXianActivity.class);
				break;
			case R.id.lay_fanxianjilu:
				intent = new Intent(this, FanXianJiLuActivity.class);
				break;
			case R.id.lay_tixianjilu:
				intent = new Intent(this, TiXianDetailActivity.class);
				break;
			case R.id.lay_guize:
				intent = new Intent(this, FanXianGuiZeActivity.class);
				break;

			}
			if (intent != null) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume keeps the labels current after returning from the withdrawal
		// or a detail screen.
		getPersonMoney();
	}

}
