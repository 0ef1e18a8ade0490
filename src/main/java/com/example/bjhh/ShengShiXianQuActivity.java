/*
 * Lets the user pick province, city, county and district in turn, each from its own picker screen,
 * and returns the chosen ids to the calling screen. Touching a row launches a picker with request
 * code 101, and each lower level needs the id of the level above. Replies come back through
 * onActivityResult by result code and fill the eight string fields, which start empty. With type
 * "ss" or "mss" only the province and city rows are shown. Confirm returns the four ids plus the
 * city name with result code 102; cancel finishes without a result.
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

public class ShengShiXianQuActivity extends BaseActivity implements OnTouchListener{
	private LinearLayout lay_sheng,lay_shi,lay_xian,lay_qu;
	private TextView tv_sheng,tv_shi,tv_xian,tv_qu,tv_back,tv_cancel,tv_ok;
	/**
	 * An empty string means a level is unchosen, so the isEmpty guards in onTouch and on confirm
	 * treat it as missing; a reply lacking an extra leaves null here.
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
		// All four rows share this listener; onTouch branches on the view id.
		lay_sheng.setOnTouchListener(this);
		lay_shi.setOnTouchListener(this);
		lay_xian.setOnTouchListener(this);
		lay_qu.setOnTouchListener(this);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No setResult call precedes this, so the caller gets the default canceled result
				// with no data.
				ShengShiXianQuActivity.this.finish();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A city is required only for type "mss"; otherwise confirm returns whatever is
				// held, empty strings included.
				if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type").equals("mss")&&TextUtils.isEmpty(shiId)){
					PromptManager.showToast(getApplicationContext(), "请选择城市");
				}else{
					Intent intent = new Intent();
					// Only the city name goes back; the province, county and district names are
					// shown on screen but not returned.
					intent.putExtra("shengId", shengId);
					intent.putExtra("shiId", shiId);
					intent.putExtra("shiName", shiName);
					intent.putExtra("xianId", xianId);
					intent.putExtra("quId", quId);
					// Result code 102 tells the caller this screen confirmed a selection.
					ShengShiXianQuActivity.this.setResult(102,intent);
					ShengShiXianQuActivity.this.finish();
				}
			}
		});
		
		tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_xian = (TextView) findViewById(R.id.tv_xian);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		// Hiding the county and district rows means their pickers cannot be opened, so those ids
		// stay empty for these types; any other type shows all four rows.
		if(getIntent().getStringExtra("type")!=null&&(getIntent().getStringExtra("type").equals("ss")||getIntent().getStringExtra("type").equals("mss"))){
			lay_qu.setVisibility(View.GONE);
			lay_xian.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = null ;
		switch (event.getAction()) 
		{   
			case MotionEvent.ACTION_DOWN: 
				view.getBackground().setAlpha(100);//点击后透明度变淡 
				break;
			case MotionEvent.ACTION_UP:
				// Alpha is reset before the guards, so a press that is refused still looks
				// released.
				view.getBackground().setAlpha(255);
				switch (view.getId()) {
				
				case R.id.lay_sheng:
					intent = new Intent(ShengShiXianQuActivity.this,SelectSingleShengActivity.class);
					break;
				case R.id.lay_shi:
					intent = new Intent(ShengShiXianQuActivity.this,SelectSingleShiActivity.class);
					// The guard runs after the intent is built; returning early discards it
					// without starting anything.
					if(TextUtils.isEmpty(shengId))
					{
						PromptManager.showToast(getApplicationContext(), "请先选择省份");
						return false;
					}
					// Each picker gets its parent level's id under its own key: pid, cid or aid.
					intent.putExtra("pid", shengId);
					break;
				case R.id.lay_xian:
					intent = new Intent(ShengShiXianQuActivity.this,SelectSingleQuActivity.class);
					if(TextUtils.isEmpty(shiId))
					{
						PromptManager.showToast(getApplicationContext(), "请先选择城市");
						return false;
					}
					intent.putExtra("cid", shiId);
					break;
				case R.id.lay_qu:
					intent = new Intent(ShengShiXianQuActivity.this,SelectSingleXianActivity.class);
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
				// A touch on any view not listed above leaves intent null and launches nothing.
				if(null != intent) {
					// Request code 101 is shared by all four pickers, so onActivityResult branches
					// on the result code instead.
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
		// Replies without a data intent are ignored, whatever their result code.
		if(null != intent)
		{
			// Codes 4 to 7 fill province, city, county and district in turn; choosing a different
			// province, city or county clears the levels below it.
			switch (res) {
			case 4:
				// Example: replacing province "11" with "12" empties city, county and district;
				// choosing "11" again keeps them.
				if(!TextUtils.equals(shengId, intent.getStringExtra("id"))){
					shiName="";shiId="";xianName="";xianId="";quName="";quId="";
					tv_shi.setText("");tv_xian.setText("");tv_qu.setText("");
				}
				shengName = intent.getStringExtra("name");
				shengId = intent.getStringExtra("id");
				tv_sheng.setText(shengName);
				break;
			case 5:
				// Example: replacing city "1101" with "1102" empties county and district; choosing
				// "1101" again leaves them as they were.
				if(!TextUtils.equals(shiId, intent.getStringExtra("id"))){
					xianName="";xianId="";quName="";quId="";
					tv_xian.setText("");tv_qu.setText("");
				}
				shiName = intent.getStringExtra("name");
				shiId = intent.getStringExtra("id");
				tv_shi.setText(shiName);
				break;
			case 6:
				// A new county id clears only the district, the one level below it.
				if(!TextUtils.equals(xianId, intent.getStringExtra("id"))){
					quName="";quId="";
					tv_qu.setText("");
				}
				xianName = intent.getStringExtra("name");
				xianId = intent.getStringExtra("id");
				tv_xian.setText(xianName);
				break;
			case 7:
				// District is the last level, so its reply clears nothing.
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
