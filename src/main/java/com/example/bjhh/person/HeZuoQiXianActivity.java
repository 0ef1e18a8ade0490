/*
 * Shows the user's cooperation periods in three labels. init looks up the labels and then starts
 * getData, whose worker thread fetches the reply and parses it with Gson into heZuoQiXianData. The
 * handler then closes the progress dialog and, only on success, calls showData to fill the labels
 * from that parsed object.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.google.gson.Gson;
import com.selnolin.domain.HeZuoQiXianM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class HeZuoQiXianActivity extends BaseActivity {
	private TextView tv_1,tv_2,tv_3;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	private HeZuoQiXianM heZuoQiXianData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_he_zuo_qi_xian);
		changTitle("合作期限");
		sp = getSharedPreferences("info", 0);
		init();
	}

	private void init() {
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_2=(TextView)findViewById(R.id.tv_2);
		tv_3=(TextView)findViewById(R.id.tv_3);
		// Called after the three labels are found, so they exist when the handler's showData runs.
		getData();
	}

	/**
	 * 获取显示数据
	 */
	private void getData() {
		pd_get = new ProgressDialog(this); // 实例化进度框
		pd_get.setMessage("获取数据中..."); // 设置进度框的消息
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					String mUrl = HttpIp.Ip_Base;

					HashMap<String, Object> params = new HashMap<String, Object>();
					// The stored uid is sent under the key id.
					params.put("id", sp.getString("uid", ""));
					params.put("action", "get_Cooperation");
					String jsonStr = NetUtils.sendByGet(mUrl, params);

					// An empty reply sends code 1; a msgcode other than "1", or any exception,
					// sends 2. Both codes only close the dialog and leave the labels untouched.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						heZuoQiXianData = gson.fromJson(jsonStr,
								HeZuoQiXianM.class);

						if (heZuoQiXianData.getMsgcode().equals("1")) {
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
	 * 显示数据
	 */
	private void showData(){
		try{
			// Each entry's type picks its label: "0" fills tv_1, "1" fills tv_2 and "2" fills
			// tv_3, each with begin~end text. Entries of other types are ignored, and a later
			// entry of the same type overwrites an earlier one. For example, a single entry of
			// type "1" running from A to B sets tv_2 to A~B and leaves tv_1 and tv_3 to the
			// fallback below.
			for(int i=0;i<heZuoQiXianData.getData().size();i++){
				if(heZuoQiXianData.getData().get(i).getType().equals("0")){
					tv_1.setText(heZuoQiXianData.getData().get(i).getBegintime()+"~"+heZuoQiXianData.getData().get(i).getEndtime());
				}
				if(heZuoQiXianData.getData().get(i).getType().equals("1")){
					tv_2.setText(heZuoQiXianData.getData().get(i).getBegintime()+"~"+heZuoQiXianData.getData().get(i).getEndtime());
				}
				if(heZuoQiXianData.getData().get(i).getType().equals("2")){
					tv_3.setText(heZuoQiXianData.getData().get(i).getBegintime()+"~"+heZuoQiXianData.getData().get(i).getEndtime());
				}
			}
			// Any label the loop left empty gets the not-opened placeholder; an exception in the
			// loop skips this step, because the catch below swallows it.
			if (TextUtils.isEmpty(tv_1.getText().toString())) {
				tv_1.setText("未开通");
			}
			if (TextUtils.isEmpty(tv_2.getText().toString())) {
				tv_2.setText("未开通");
			}
			if (TextUtils.isEmpty(tv_3.getText().toString())) {
				tv_3.setText("未开通");
			}
		}catch(Exception e){
		}
	}
	
	
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;

			default:
				break;
			}
		}

	};
}
