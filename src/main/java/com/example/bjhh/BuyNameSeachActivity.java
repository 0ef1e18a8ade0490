/*
 * Searches users by keyword and lets the user pick one as the buyer. On_Search checks the text and
 * empties uList, then getData shows a progress dialog and fetches JSON on a background thread. The
 * thread reports back through the Handler, which closes the dialog and, on message 0, calls
 * showData to fill the list. Tapping a row stores the chosen name and uid in Params static fields
 * and closes the screen, unless that uid matches the "uid" saved in the "info" preferences.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.UserInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyNameSeachActivity extends BaseActivity{

	private EditText et_keyword;//关键字
	private String keyword;//关键字
	private Button btn_wenzi;
	private ProgressDialog pd_get;
	private UserInfoM data;//用户数据
	private SharedPreferences sp;
	private UserAdapter adapter;
	private TextView tv_nulltxt;
	private List<UserInfoM.User> uList =new ArrayList<UserInfoM.User>();
	private String uid;//uid
	private ListView lv_p;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. The 1 and 2 codes sent
	 * by getData for an empty reply, a non-"1" msgcode or an exception have no case here, so they
	 * only close the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing() ) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;

			
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_name_seach);
		sp = BuyNameSeachActivity.this.getSharedPreferences("info",
				BuyNameSeachActivity.this.MODE_PRIVATE);
		changTitle("买家");
		init();
	}
		private void init() {
			et_keyword=(EditText)findViewById(R.id.et_keyword);
			lv_p=(ListView)findViewById(R.id.lv_p);
			btn_wenzi=(Button)findViewById(R.id.btn_wenzi);
			tv_nulltxt=(TextView)findViewById(R.id.tv_nulltxt);
			btn_wenzi.setText("保存");
		}
		
		public void On_Search(View v){
			// keyword is read here on the UI thread before getData starts, and the background
			// thread then sends this value as the "name" parameter.
			keyword=et_keyword.getText().toString();
			if(TextUtils.isEmpty(et_keyword.getText().toString())){
				ToastUtil.showShort(this, "请输入关键字");
			}else{
				// Emptied before each fetch so showData's addAll does not stack new results on the
				// previous search.
				uList.clear();
			   getData();
			}
			
		}
		private void getData() {
			pd_get = new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("name", keyword);
						params.put("action", "get_UserInfoByKey");
						String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							data = gson.fromJson(jsonStr, UserInfoM.class);
							// Only msgcode "1" counts as success. A null msgcode throws inside the
							// try and is reported as code 2.
							if (data.getMsgcode().equals("1")) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}
				}
			}.start();

		}
		private void showData() {
			if(data!=null){
				uList.addAll(data.getData());
			}
					// The empty-result text follows uList, while the adapter below is built from
					// data.getData(). Row clicks read the adapter's own list.
					if (uList.size() > 0) {
						tv_nulltxt.setVisibility(View.GONE);
					} else {
						tv_nulltxt.setVisibility(View.VISIBLE);
					}
						adapter=new UserAdapter(data.getData());
			    	    lv_p.setAdapter(adapter);
			    	    lv_p.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int pos, long arg3) {
								// pos indexes the adapter's list, which is the same list the rows
								// are drawn from.
								uid=adapter.uList.get(pos).getUid();
								// If no uid has been saved, the stored value falls back to "", and
								// any real uid then passes this check.
								if(uid.equals(sp.getString("uid", ""))){
									ToastUtil.showShort(BuyNameSeachActivity.this, "对不起，您不能购买自己商铺商品！");
								}else{
									Params.Temp_userName=adapter.uList.get(pos).getName();
									Params.Temp_userId=uid;
									finish();
								}
								}
			    	    	
						});
			
		}	
		private class UserAdapter extends BaseAdapter {
			private List<UserInfoM.User> uList;

			public UserAdapter(List<UserInfoM.User> uList) {
				this.uList = uList;
			}

			@Override
			public int getCount() {
				return this.uList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View contentView, ViewGroup parent) {
				if (contentView == null) {
					contentView = View.inflate(BuyNameSeachActivity.this,
							R.layout.item_user, null);
				}
				TextView tv_info = (TextView) contentView.findViewById(R.id.tv_info);
				// Each row shows the phone and the name joined by a slash.
				tv_info.setText(uList.get(position).getPhone() + "/"
						+ uList.get(position).getName());
				return contentView;
			}

		}

	
	
}
