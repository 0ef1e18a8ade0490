/*
 * Shows a hall with no loadable detail: the intent's "desc" HTML goes straight into a WebView, and
 * a top button tells the user to apply on the website.
 */
package com.example.bjhh.qgxshz;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.PromptManager;

public class HuiZhanNoLoadActivity extends BaseActivity
{
	private WebView web;
	private Button btn_wenzi;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_zhan_no_load);
		changTitle("线上会展");
		// A "type" extra must be present, or equals throws. Only "2" calls showTopWenZi, before
		// init sets up the button.
		if ( getIntent().getStringExtra("type").equals("2") )
		{
			showTopWenZi();
		}

		init();
	}


	private void init()
	{
		// Any exception during setup is swallowed, which leaves the page partly built.
		try
		{
			btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
			btn_wenzi.setText("申请参展");
			btn_wenzi.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View arg0 )
				{
					PromptManager.showToast(getApplicationContext(), "请去网站进行申请\n" + "http://www.expo-site.example");
				}
			});

			web = (WebView) findViewById(R.id.web);

			web.getSettings().setJavaScriptEnabled(true);
			web.loadDataWithBaseURL(HttpIp.Ip, getIntent().getStringExtra("desc"), "text/html", "utf-8", "");
		}
		catch ( Exception e )
		{
		}
	}
}
