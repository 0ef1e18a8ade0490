/*
 * Shows up to three rows, each opening VisitActivity for one role, with the visible rows picked by
 * the caller's "tag" extra. onCreate loads the "info" preferences and reads the tag before init,
 * because init uses the tag to set visibility. onClick then reads each role's id from those
 * preferences when a row is tapped.
 */
package com.example.bjhh.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

public class ChoiceActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout lay_shengchan;
	private LinearLayout lay_pifa;
	private LinearLayout lay_zhongduan;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		changTitle("选择查看对应访客");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		tag = getIntent().getStringExtra("tag");
		init();
	}

	private void init()
	{
		lay_shengchan = (LinearLayout) findViewById(R.id.lay_shengchan);
		lay_pifa = (LinearLayout) findViewById(R.id.lay_pifa);
		lay_zhongduan = (LinearLayout) findViewById(R.id.lay_zhongduan);
		// Each digit in tag turns on one row: 1 for lay_shengchan, 2 for lay_pifa and 3 for
		// lay_zhongduan. For example, "13" hides lay_pifa. A null, empty or unlisted value keeps
		// the visibility set in the layout.
		if (!TextUtils.isEmpty(tag)) {
			if (tag.equals("123")) {
				lay_shengchan.setVisibility(View.VISIBLE);
				lay_pifa.setVisibility(View.VISIBLE);
				lay_zhongduan.setVisibility(View.VISIBLE);
			} else if (tag.equals("12")) {
				lay_shengchan.setVisibility(View.VISIBLE);
				lay_pifa.setVisibility(View.VISIBLE);
				lay_zhongduan.setVisibility(View.GONE);
			} else if (tag.equals("13")) {
				lay_shengchan.setVisibility(View.VISIBLE);
				lay_pifa.setVisibility(View.GONE);
				lay_zhongduan.setVisibility(View.VISIBLE);
			} else if (tag.equals("23")) {
				lay_shengchan.setVisibility(View.GONE);
				lay_pifa.setVisibility(View.VISIBLE);
				lay_zhongduan.setVisibility(View.VISIBLE);
			}
		}
		
		lay_shengchan.setOnClickListener(this);
		lay_pifa.setOnClickListener(this);
		lay_zhongduan.setOnClickListener(this);
		
	}

	/**
	 * Set from the launching intent's "tag" extra in onCreate, and may be null.
	 */
	String tag;
	@Override
	public void onClick(View v)
	{
		// Each row passes its own stored id to VisitActivity: "Manufacturers", "Wholesaler" or
		// "Retailers", each defaulting to "0". It also passes role "0", "1" or "2".
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.lay_shengchan:
				intent = new Intent(this, VisitActivity.class);
				intent.putExtra("id", sp.getString("Manufacturers", "0"));
				intent.putExtra("role", "0");
				break;
			case R.id.lay_pifa:
				intent = new Intent(this, VisitActivity.class);
				intent.putExtra("id", sp.getString("Wholesaler", "0"));
				intent.putExtra("role", "1");
				break;
			case R.id.lay_zhongduan:
				intent = new Intent(this, VisitActivity.class);
				intent.putExtra("id", sp.getString("Retailers", "0"));
				intent.putExtra("role", "2");
				break;

			default:
				break;
		}
		// A click on any other view leaves intent null, so nothing is started.
		if (intent != null)
			startActivity(intent);
	}
}
