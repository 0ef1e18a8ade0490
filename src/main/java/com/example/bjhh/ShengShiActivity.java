/*
 * Lets the user pick a province and then a city, each from its own picker screen, and hands the
 * choices back to the calling screen. Touching a row launches a picker with request code 101.
 * Replies arrive in onActivityResult, keyed by result code, and fill the eight name and id fields,
 * which start empty. A lower level can be opened only once the id of the level above is held.
 * Confirm returns all eight values with result code 102; cancel finishes without setting a result.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.utils.PromptManager;

public class ShengShiActivity extends BaseActivity implements OnTouchListener{
	private LinearLayout lay_sheng,lay_shi,lay_xian,lay_qu;
	private TextView tv_sheng,tv_shi,tv_xian,tv_qu,tv_back,tv_cancel,tv_ok;
	/**
	 * An empty string marks an unchosen level, which the TextUtils.isEmpty guards rely on; a
	 * picker reply without an "id" or "name" extra stores null here instead.
	 */
	private String shengName="",shengId="",shiName="",shiId="",xianName="",xianId="",quName="",quId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shengshixianqu);
		init();
	}
	
	private void init() {
		lay_sheng = (LinearLayout) findViewById(R.id.lay_sheng);
		lay_shi = (LinearLayout) findViewById(R.id.lay_shi);
		lay_xian = (LinearLayout) findViewById(R.id.lay_xian);
		lay_qu = (LinearLayout) findViewById(R.id.lay_qu);		
		
		//仅保留省市，去除区县
		lay_xian.setVisibility(View.GONE);
		lay_qu.setVisibility(View.GONE);
		
		// One listener serves all four rows and onTouch tells them apart by view id, so the hidden
		// county and district rows keep handlers they cannot receive while gone.
		lay_sheng.setOnTouchListener(this);
		lay_shi.setOnTouchListener(this);
		lay_xian.setOnTouchListener(this);
		lay_qu.setOnTouchListener(this);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Finishing without setResult leaves the caller with the default canceled result
				// and no data intent.
				ShengShiActivity.this.finish();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only type "mss" demands a city before confirming; any other type, or none,
				// returns the values even when some or all are still empty.
				if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type").equals("mss")&&TextUtils.isEmpty(shiId)){
					PromptManager.showToast(getApplicationContext(), "请选择城市");
				}else{
					Intent intent = new Intent();
					intent.putExtra("shengId", shengId);
					intent.putExtra("shengName", shengName);
					intent.putExtra("shiId", shiId);
					intent.putExtra("shiName", shiName);
					intent.putExtra("xianId", xianId);
					intent.putExtra("xianName", xianName);
					intent.putExtra("quId", quId);
					intent.putExtra("quName", quName);
					// The county and district keys are sent as well, holding empty strings unless
					// a reply with code 6 or 7 set them.
					ShengShiActivity.this.setResult(102,intent);
					ShengShiActivity.this.finish();
				}
			}
		});
		
		tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_xian = (TextView) findViewById(R.id.tv_xian);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		if(getIntent().getStringExtra("type")!=null&&(getIntent().getStringExtra("type").equals("ss")||getIntent().getStringExtra("type").equals("mss"))){
			lay_qu.setVisibility(View.GONE);
			lay_xian.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null ;
		// Only the background alpha and, on release, the picker launch happen here; every path
		// returns false, so the event is never reported as consumed.
		switch (event.getAction()) 
		{   
			case MotionEvent.ACTION_DOWN: 
				view.getBackground().setAlpha(100);//点击后透明度变淡 
				break;
			case MotionEvent.ACTION_UP:
				// Alpha is restored before the guards below, so a refused press still shows the
				// row as released.
				view.getBackground().setAlpha(255);
				switch (view.getId()) {
				
				case R.id.lay_sheng:
					intent = new Intent(ShengShiActivity.this,SelectSingleShengActivity.class);
					break;
				case R.id.lay_shi:
					intent = new Intent(ShengShiActivity.this,SelectSingleShiActivity.class);
					// The picker intent is already built but is dropped here, because returning
					// skips startActivityForResult.
					if(TextUtils.isEmpty(shengId))
					{
						PromptManager.showToast(getApplicationContext(), "请先选择省份");
						return false;
					}
					// Each picker receives its parent level's id under its own key: pid for
					// cities, cid for counties, aid for districts.
					intent.putExtra("pid", shengId);
					break;
				case R.id.lay_xian:
					intent = new Intent(ShengShiActivity.this,SelectSingleQuActivity.class);
					if(TextUtils.isEmpty(shiId))
					{
						PromptManager.showToast(getApplicationContext(), "请先选择城市");
						return false;
					}
					intent.putExtra("cid", shiId);
					break;
				case R.id.lay_qu:
					intent = new Intent(ShengShiActivity.this,SelectSingleXianActivity.class);
					if(TextUtils.isEmpty(xianId))
					{
						PromptManager.showToast(getApplicationContext(), "请先选择区县");
						return false;
					}
					intent.putExtra("aid", xianId);
					break;
					
				default:
					break;
				}
				// The intent stays null only for a view id not listed above, and then nothing is
				// launched.
				if(null != intent) {
					// Every picker shares request code 101; onActivityResult tells their replies
					// apart by result code instead.
					startActivityForResult(intent, 101);
				}
					break;
				
			case MotionEvent.ACTION_CANCEL: 
				view.getBackground().setAlpha(255);
				break;
				default:
				    break;
		} 
		return false;
	}

	@Override
	protected void onActivityResult(int req, int res, Intent intent) {
		super.onActivityResult(req, res, intent);
		// A reply without a data intent changes nothing, whatever its result code.
		if(null != intent)
		{
			// Result codes 4-7 map to province, city, county and district. Picking a different province
			// clears the lower ids already held.
			switch (res) {
			case 4:
				// Example: with province "11" and city "1101" held, a reply with id "12" empties
				// city, county and district; a reply with "11" again keeps them.
				if(!TextUtils.equals(shengId, intent.getStringExtra("id"))){
					shiName="";shiId="";xianName="";xianId="";quName="";quId="";
					tv_shi.setText("");tv_xian.setText("");tv_qu.setText("");
				}
				shengName = intent.getStringExtra("name");
				shengId = intent.getStringExtra("id");
				tv_sheng.setText(shengName);
				break;
			case 5:
				// Unlike case 4, a new city clears no county or district values already held.
				shiName = intent.getStringExtra("name");
				shiId = intent.getStringExtra("id");
				tv_shi.setText(shiName);
				break;
			case 6:
				xianName = intent.getStringExtra("name");
				xianId = intent.getStringExtra("id");
				tv_xian.setText(xianName);
				break;
			case 7:
				quName = intent.getStringExtra("name");
				quId = intent.getStringExtra("id");
				tv_qu.setText(quName);
				break;

			default:
				break;
			}
		}
	}
	
}
