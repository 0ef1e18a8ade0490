/*
 * Splash screen that opens MainActivity after about 200 ms and finishes itself. On the first
 * launch, as recorded by the "isfirstlogin" flag in the "info" preferences, it also sends a
 * one-off download report to the server from a background thread.
 */
package com.example.bjhh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.HashMap;

public class SplishActivity extends BaseActivity {
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除软件标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_splish);	
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		//统计第一次启动app
		if (!sp.getString("isfirstlogin", "").equals("1")) {
			DaShuJu();//大数据
			SharedPreferences.Editor editor = sp.edit();  
	        editor.putString("isfirstlogin","1");  
	        editor.commit();  
		}
		new Thread(){  
		    @Override  
		    public void run() {  
		        // The sleep runs on a worker thread; starting MainActivity and finishing go back
		        // to the UI thread through runOnUiThread.
		        SystemClock.sleep(200);  
		        runOnUiThread(new Runnable() {  
		            @Override  
		            public void run() {
		            	Intent intent = new Intent(SplishActivity.this, MainActivity.class);
		        		startActivity(intent);
		        		finish();
		            }  
		        });
		    }  
		 }.start();  
	}
	
	//大数据  第一次启动app
	private void DaShuJu() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "add_DownLoadData");
					params.put("type", 0);
					// uid falls back to "0" when none is stored. The response and any exception
					// are ignored.
					params.put("uid", sp.getString("uid", "0"));
					NetUtils.sendByGet(HttpIp.Ip_Base, params);
					System.out.println();
				} catch (Exception e) {}
			}
		}.start();
	}
}
