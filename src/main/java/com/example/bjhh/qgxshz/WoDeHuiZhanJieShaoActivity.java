/*
 * Detail page for a hall reached from the user's own list. It follows the same flow as the public
 * detail page, but asks get_MyPavilionInfo with both the intent's "id" and "type" extras. A worker
 * thread parses the reply into huiJieShaoData, and handler_get then closes the progress dialog and
 * renders the info HTML on success. On_In uses the mId and mType fields of the same reply to open
 * the shop page.
 */
package com.example.bjhh.qgxshz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.example.bjhh.ShopJieShaoActivity;
import com.google.gson.Gson;
import com.selnolin.domain.ZhanHuiJieShaoM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 我的会展里面
 */
public class WoDeHuiZhanJieShaoActivity extends BaseActivity
{
	private WebView web;


	// 进度条
	private ProgressDialog pd_get;


	/**
	 * Set by the worker thread as soon as the JSON parses, before msgcode is checked; On_In checks
	 * msgcode again for that reason.
	 */
	private ZhanHuiJieShaoM huiJieShaoData;
	@SuppressLint("HandlerLeak")
	private Handler handler_get = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes are 0 for success, 1 for an empty body, and 2 for a msgcode other than "1" or
			// an exception. Only 0 renders; the others just close the dialog.
			if ( pd_get.isShowing() ) pd_get.dismiss();
			switch ( msg.what )
			{
				case 0:
					showData();
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_zhan_jie_shao);
		changTitle("会展详情");

		init();
		getData();
	}


	private void getData()
	{
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// 请求数据
		new Thread()
		{
			public void run()
			{


				try
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					// type is sent as the raw string extra, so a missing extra puts a null value
					// into the parameter map.
					params.put("type", getIntent().getStringExtra("type"));

					params.put("action", "get_MyPavilionInfo");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if ( TextUtils.isEmpty(jsonStr) )
					{
						handler_get.sendEmptyMessage(1);
					}
					else
					{
						Gson gson = new Gson();
						huiJieShaoData = gson.fromJson(jsonStr, ZhanHuiJieShaoM.class);
						if ( huiJieShaoData.getMsgcode().equals("1") )
						{
							handler_get.sendEmptyMessage(0);
						}
						else
						{
							handler_get.sendEmptyMessage(2);
						}
					}
				}
				catch ( Exception e )
				{
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();


	}


	private void init()
	{
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
	}


	/**
	 * Runs only for code 0. Any exception, such as a null data object, leaves the WebView empty.
	 */
	private void showData()
	{
		try
		{
			// Same template as the public detail page. The server HTML goes in unescaped, and the
			// string is used as is, without a formatter.
			String html = "<!doctype html><html>\n" +
					"<meta charset=\"utf-8\"><style type=\"text/css\">" +
					"body{padding:0; margin:0;display:block; border:0;}\n" +
					".view_h1{ width:90%;display:block; overflow:hidden; margin:0 auto; " +
					"font-size:1.3em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
					".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
					".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0;" +
					" overflow:hidden; display:block;border:0;font-size:0.92em; line-height:1.8em;}\n" +
					".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
					" .con img{width: auto; max-width: 100%;" +
					"height: auto;margin:0 auto;}\n</style>\n" +
					"<body style=\"padding:0; margin:0; \"><div class=\"con\">" + huiJieShaoData.getData().getInfo() + "</div></body></html>";
			// HttpIp.Ip as base URL lets relative paths in the info HTML resolve against the
			// server.
			web.loadDataWithBaseURL(HttpIp.Ip, html, "text/html", "utf-8", "");
		}
		catch ( Exception e )
		{
		}
	}


	/**
	 * Checks msgcode before navigating and shows "无信息" if it is not "1". It also shows "无信息" if
	 * tapped before any reply has been parsed, since huiJieShaoData is then null.
	 */
	public void On_In( View v )
	{
		if ( huiJieShaoData == null || !huiJieShaoData.getMsgcode().equals("1") )
		{

			PromptManager.showToast(getApplicationContext(), "无信息");
		}
		else
		{
			Intent intent = new Intent(this, ShopJieShaoActivity.class);
			// sid here comes from getmId(), not the typeId the public detail page uses, and the
			// static Params.Temp_Type is filled from getmType().
			intent.putExtra("sid", huiJieShaoData.getData().getmId());
			Params.Temp_Type = Integer.valueOf(huiJieShaoData.getData().getmType());
			startActivity(intent);
		}
	}
}
