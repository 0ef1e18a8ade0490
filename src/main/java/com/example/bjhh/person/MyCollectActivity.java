/*
 * Shows a favorites menu of three touchable rows and gives each one press feedback by dimming its
 * background while a finger is down. Lifting the finger restores full opacity and opens the
 * product favorites screen or the shop favorites screen. Both shop rows open the same screen and
 * differ only by a "type" string extra. A cancelled touch restores the background without
 * navigating.
 */
package com.example.bjhh.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;

public class MyCollectActivity extends BaseActivity implements View.OnTouchListener {

	private LinearLayout lay_baobei, lay_dianpu, lay_shangjia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		changTitle("我的收藏");
		init();
	}

	private void init() {
		lay_baobei = (LinearLayout) findViewById(R.id.lay_baobei);
		lay_dianpu = (LinearLayout) findViewById(R.id.lay_dianpu);
		lay_shangjia = (LinearLayout) findViewById(R.id.lay_shangjia);
		lay_baobei.setOnTouchListener(this);
		lay_dianpu.setOnTouchListener(this);
		lay_shangjia.setOnTouchListener(this);
	}

	/**
	 * Returning false leaves each event unconsumed, so the view's own touch handling still runs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 点下去
			// Alpha ranges from 0 to 255, so 100 is about 40% opacity, used as the pressed look.
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			view.getBackground().setAlpha(255);
			// The released view's id decides the target screen.
			switch (view.getId()) {
			case R.id.lay_baobei:
				intent = new Intent(MyCollectActivity.this,
						MyShouCang_ProductActivity.class);
				// 收藏宝贝
				break;
			case R.id.lay_dianpu:
				intent = new Intent(MyCollectActivity.this,
						MyShouCang_ShopActivity.class);
				// The receiving screen tells shops from merchants only by this string, "1" here
				// and "2" below.
				intent.putExtra("type", "1");
				// 收藏店铺
				break;
			case R.id.lay_shangjia:
				intent = new Intent(MyCollectActivity.this,
						MyShouCang_ShopActivity.class);
				intent.putExtra("type", "2");
				// 收藏商家
				break;
			}
			// The intent stays null if the released view is none of the three rows.
			if (intent != null) {
				startActivity(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:// 划出
			view.getBackground().setAlpha(255);
			break;
		}
		return false;
	}
}
