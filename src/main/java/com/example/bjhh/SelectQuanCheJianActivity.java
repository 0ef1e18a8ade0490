/*
 * Shows the levels of a category picker fetched from the server and lets the user fill them from
 * the top down, with each level chosen in FenLei2Activity. getData fetches on a background thread,
 * parses the reply with Gson into cheData and posts to handler_get, which dismisses the progress
 * dialog and, on message 0, calls showData to fill the list. list_Temp holds one chosen id per
 * level, indexed by list position. Each returned choice clears the levels below it and rejoins the
 * chosen ids into Params.ShaiXuanId.
 */
package com.example.bjhh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bjhh.adapter.CheAdapter;
import com.google.gson.Gson;
import com.selnolin.domain.CheM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectQuanCheJianActivity extends BaseActivity{

	private CheM cheData;
	private ListView lv_chejian;
	private TextView tv_ok,tv_cancel,tv_titlename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_select_quan_che_jian);
		init();
	}

	private void init() {
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		// The id extra picks the title: "0" gives the whole-vehicle title and any other value the
		// brand/other title. The same id is sent as the request parameter in getData.
		if(getIntent().getStringExtra("id").equals("0")){
			tv_titlename.setText("全车件");
		}else{
			tv_titlename.setText("品牌/其他");
		}
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm closes the filter screen held in Params as well as this one, leaving
				// Params.ShaiXuanId as set by the last returned choice.
				if(Params.Temp_ShaiXuanActivity!=null){
					Params.Temp_ShaiXuanActivity.finish();
				}

				finish();
			}
		});
		lv_chejian = (ListView) findViewById(R.id.lv_chejian);
		getData();
	}

	private ProgressDialog pd_get;
	/**
	 * Runs on the main thread. Message 0 means the reply parsed with msgcode "1"; 1 means an empty
	 * reply and 2 any other code or exception. Messages 1 and 2 only dismiss the dialog, so the
	 * list stays empty.
	 */
	private Handler handler_get = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				try {
					showData();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void getData() {
		pd_get = new ProgressDialog(SelectQuanCheJianActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_PlatFormCategory");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						cheData = gson.fromJson(jsonStr, CheM.class);
						if (cheData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	private List<String> list_Temp=new ArrayList<String>();
	private void showData() {
		// Adds one empty slot per level so list_Temp can be read and set by position. An empty
		// string marks a level not chosen yet.
		for(int i=0;i<cheData.getData().size();i++){
			list_Temp.add("");
		}
		
		lv_chejian.setAdapter(new CheAdapter(cheData.getData(), SelectQuanCheJianActivity.this));
		lv_chejian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						Intent intent=new Intent(SelectQuanCheJianActivity.this, FenLei2Activity.class);
						intent.putExtra("id", cheData.getData().get(position).getId());
						if(position==0){
							intent.putExtra("fid", "0");
						}else{
							// a lower level can only be chosen after the level above it
							if(list_Temp.get(position-1).equals("")){
								PromptManager.showToast(getApplicationContext(), "请选择上级分类");
								return;
							}
							intent.putExtra("fid", list_Temp.get(position-1));
						}
						// The position is the request code, so onActivityResult knows which level
						// the choice belongs to. Level 0 sends fid "0", and level n sends the id
						// chosen at level n-1 as its parent.
						startActivityForResult(intent, position);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			list_Temp.set(requestCode, data.getStringExtra("id"));
			
			// Rows are found by the tag "name"+position. For a row that is not on screen only
			// list_Temp is updated.
			TextView tv_name=(TextView) lv_chejian.findViewWithTag("name"+requestCode);
			if(tv_name!=null){
				tv_name.setText(data.getStringExtra("name"));
			}
			
			// clear every level below the one just chosen
			for(int i=0;i<cheData.getData().size();i++){
				if(i>requestCode){
					TextView tv=(TextView) lv_chejian.findViewWithTag("name"+i);
					if(tv!=null){
						tv.setText("");
					}
					list_Temp.set(i, "");
				}
			}
			String Temp1="";
			// Ids are joined in level order, e.g. 5 at level 0 and 12 at level 1 give "5,12" once
			// the trailing comma is cut.
			for(int i=0;i<list_Temp.size();i++){
				if(!TextUtils.isEmpty(list_Temp.get(i))){
					Temp1=Temp1+list_Temp.get(i)+",";
				}
			}
			Temp1=Temp1.substring(0, Temp1.length()-1);

			Params.ShaiXuanId=Temp1;
		}
	}
}
