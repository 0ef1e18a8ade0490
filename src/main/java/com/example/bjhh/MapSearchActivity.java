/*
 * Lets the user choose a map search keyword, which it returns to the caller as the "name" extra
 * with result code 102 before finishing. A keyword comes from typed text, a history row, or one of
 * eight category tiles. Typed keywords are added to the string set "search" in the "info"
 * preferences, and the history panel shows at most five of those entries. The clear link writes an
 * empty set back and hides the panel.
 */
package com.example.bjhh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MapSearchActivity extends BaseActivity implements View.OnTouchListener{
	private EditText et_key;
	private Button btn_search;
	private LinearLayout lay_meishi;
	private LinearLayout lay_jiudian;
	private LinearLayout lay_gongjiao;
	private LinearLayout lay_yinhang;
	private LinearLayout lay_jingdian;
	private LinearLayout lay_jiayou;
	private LinearLayout lay_qipei;
	private LinearLayout lay_gouwu;
	private LinearLayout lay_data;
	private ListView lv_data;
	private TextView tv_clear;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_search);
		sp=getSharedPreferences("info", MODE_PRIVATE);
		init();
	}
	/**
	 * Filled from the stored set in its iteration order; a Set promises no order, so "last five"
	 * means the last five iterated.
	 */
	List<String> list=new ArrayList<String>();
	private void init() {
		SharedPreferences.Editor editor=sp.edit();
		Set<String> searchList=new HashSet<String>();
		lay_data=(LinearLayout) findViewById(R.id.lay_data);
		lv_data=(ListView) findViewById(R.id.lv_data);
		tv_clear=(TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 复制一份，直接修改getStringSet返回的集合不会被保存
				Set<String> searchList=new HashSet<String>(sp.getStringSet("search", new HashSet<String>()));
				// commit writes synchronously, so a later read of "search" sees the empty set. The
				// list field itself is left unchanged.
				searchList.clear();
				SharedPreferences.Editor editor=sp.edit();
				editor.putStringSet("search", searchList);
				editor.commit();
				lay_data.setVisibility(View.GONE);
			}
		});
		//获取搜索记录
		if(sp.getStringSet("search", new HashSet<String>()).size()!=0){
			lay_data.setVisibility(View.VISIBLE);
			Set<String> strList=sp.getStringSet("search", new HashSet<String>());
			Iterator<String> it = strList.iterator();
			while (it.hasNext()) {
				String str = it.next();
				list.add(str);
			}
			// More than four entries shows only the last five; for example, 7 entries gives
			// subList(2, 7). The click listener below must compute the same start offset.
			if(list.size()>4){
				lv_data.setAdapter(new SearchAdapter(list.subList(list.size()-5, list.size())));
			}else{
				lv_data.setAdapter(new SearchAdapter(list));
			}
			
			
		}else{
			lay_data.setVisibility(View.GONE);
		}
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表只显示部分记录时，位置要加上起始偏移
				int offset = list.size() > 4 ? list.size() - 5 : 0;
				Intent intent=new Intent();
				// With 7 stored entries, tapping row 0 returns list.get(2).
				intent.putExtra("name", list.get(offset + position));
				setResult(102, intent);
				finish();
			}
		});
		et_key=(EditText) findViewById(R.id.et_key);
		btn_search=(Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input only shows a toast, so nothing is saved and the activity stays open.
				if (TextUtils.isEmpty(et_key.getText().toString())) {
					PromptManager
							.showToast(getApplicationContext(), "请输入关键字");
				} else {
					SharedPreferences.Editor editor=sp.edit();
					// Because the history is a set, entering the same keyword twice stores it
					// once.
					Set<String> m = new HashSet<String>(sp.getStringSet("search", new HashSet<String>()));
					m.add(et_key.getText().toString());
					editor.putStringSet("search", m);
					editor.commit();
					Intent intent=new Intent();
					intent.putExtra("name", et_key.getText().toString());
					setResult(102, intent);
					finish();
					
				}
				
			}
		});
		lay_meishi=(LinearLayout) findViewById(R.id.lay_meishi);
		lay_jiudian=(LinearLayout) findViewById(R.id.lay_jiudian);
		lay_gongjiao=(LinearLayout) findViewById(R.id.lay_gongjiao);
		lay_yinhang=(LinearLayout) findViewById(R.id.lay_yinhang);
		lay_jingdian=(LinearLayout) findViewById(R.id.lay_jingdian);
		lay_jiayou=(LinearLayout) findViewById(R.id.lay_jiayou);
		lay_qipei=(LinearLayout) findViewById(R.id.lay_qipei);
		lay_gouwu=(LinearLayout) findViewById(R.id.lay_gouwu);
		lay_meishi.setOnTouchListener(this);
		lay_jiudian.setOnTouchListener(this);
		lay_gongjiao.setOnTouchListener(this);
		lay_yinhang.setOnTouchListener(this);
		lay_jingdian.setOnTouchListener(this);
		lay_jiayou.setOnTouchListener(this);
		lay_qipei.setOnTouchListener(this);
		lay_gouwu.setOnTouchListener(this);
		
		
		
	}


	/**
	 * Dims the touched tile on press and restores it on release or cancel. On release it maps the
	 * tile's id to a fixed keyword and returns it. It returns false so the event is not consumed,
	 * and every tile needs a background drawable.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent=new Intent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			switch(view.getId()){
			case R.id.lay_meishi:
				intent.putExtra("name", "汽配汽修");
				break;
			case R.id.lay_jiudian:
				intent.putExtra("name", "酒店");
				break;
			case R.id.lay_gongjiao:
				intent.putExtra("name", "公交站");
				break;
			case R.id.lay_yinhang:
				intent.putExtra("name", "银行");
				break;
			case R.id.lay_jingdian:
				intent.putExtra("name", "景点");
				break;
			case R.id.lay_jiayou:
				intent.putExtra("name", "加油站");
				break;
			case R.id.lay_qipei:
				intent.putExtra("name", "美食");
				break;
			case R.id.lay_gouwu:
				intent.putExtra("name", "购物");
				break;
				
			}
			if (intent != null) {
				setResult(102, intent);
				finish();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;

		}
		return false;
	}
	/**
	 * Shows the strings it is given; for long histories this is the subList view, which is backed
	 * by the activity's list.
	 */
	private class SearchAdapter extends BaseAdapter {
		private List<String> listStr;
		public SearchAdapter(List<String> listStr){
			this.listStr=listStr;
		}
		@Override
		public int getCount() {
			return listStr.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MapSearchActivity.this).inflate(
						R.layout.searchitem_item, null);
			}
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(listStr.get(position));
						
			return convertView;
		}

	}
	
	

}
