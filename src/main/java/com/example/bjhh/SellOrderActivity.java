/*
 * Collects one goods item per page into the shared list Params.Temp_BuyOrderMs for an order
 * entered by the seller. Each page instance owns one slot: the page with counter value n
 * (Params.Temp_BuyOrderNum) stores its item at index n-1. On_Add stores the item and stacks a
 * fresh copy of this page. On_Submit stores it and moves on to SellOrder2Activity. Going back
 * removes this page's item, if stored, and lowers the counter, so list size and counter stay in
 * step.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.domain.BuyOrderM;
import com.selnolin.share.Params;
import com.selnolin.utils.PromptManager;
import com.whh.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SellOrderActivity extends BaseActivity  
{

	private LinearLayout lay_buy;
	private EditText et_proname;
	private EditText et_prodanwei;
	private EditText et_pronum;
	private EditText et_prodanjia;
	private EditText et_proguige;
	private EditText et_prochandi;
	private EditText et_projine;
	private EditText et_proliuyan;
	private MyListView lv_pro;
	private BuyOrderAdapter adapter;
	private List<BuyOrderM> Temp_BuyList = new ArrayList<BuyOrderM>();
	private TextView tv_sell;
	private TextView tv_buy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_order);
		
		changTitle("卖家报单");
		// Incremented once per page instance; leaving a page (onBackPressed) decrements it. A new
		// order starts without the items of an earlier one.
		Params.Temp_BuyOrderNum++;
		if (Params.Temp_BuyOrderNum == 1) {
			Params.Temp_BuyOrderMs.clear();
		}
		
		init();
	}
	
	private void init()
	{
		et_proname = (EditText) findViewById(R.id.et_proname);
		et_prodanwei = (EditText) findViewById(R.id.et_prodanwei);
		et_pronum = (EditText) findViewById(R.id.et_pronum);
		et_prodanjia = (EditText) findViewById(R.id.et_prodanjia);
		et_proguige = (EditText) findViewById(R.id.et_proguige);
		et_prochandi = (EditText) findViewById(R.id.et_prochandi);
		et_projine = (EditText) findViewById(R.id.et_projine);
		et_proliuyan = (EditText) findViewById(R.id.et_proliuyan);
		
		lv_pro = (MyListView) findViewById(R.id.lv_pro);
		
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		// Shop and buyer names are read from Params; the buyer name is read again in onResume.
		tv_sell.setText(Params.Temp_shopName);
		tv_buy.setText(Params.Temp_userName);
		
		lay_buy = (LinearLayout) findViewById(R.id.lay_buy);
		lay_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the buyer search page; onResume re-reads Params.Temp_userName when this
				// page comes back to the foreground.
				Intent intent = new Intent(SellOrderActivity.this, BuyNameSeachActivity.class);
				startActivity(intent);
			}
		});
		
		// the buyer can only be chosen on the first order page
		if(Params.Temp_BuyOrderNum > 1)
		{
			// Has to come after setOnClickListener, which makes the view clickable again; the
			// listener stays attached, but a view that is not clickable reports no clicks.
			lay_buy.setClickable(false);
		}
		
	}
	
	/**
	 * Checks name, unit, quantity and unit price in that order and shows the toast for the first
	 * one that fails; spec, origin, amount and note may be empty. Name, unit and quantity need
	 * only non-empty text, while the whole price must match the pattern: "12", "12.", "12.5" and
	 * ".5" pass, "", "-3" and "1.2.3" fail.
	 */
	public void On_Add(View v)
	{
		if(TextUtils.isEmpty(et_proname.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入商品名称");
		}
		else if(TextUtils.isEmpty(et_prodanwei.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入单位");
		}
		else if(TextUtils.isEmpty(et_pronum.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入数量");
		}
		else if(!et_prodanjia.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+"))
		{
			PromptManager.showToast(getApplicationContext(), "请输入单价");
		}
		else
		{
			BuyOrderM om = new BuyOrderM();
			om.setProName(et_proname.getText().toString().trim());
			om.setDanwei(et_prodanwei.getText().toString().trim());
			om.setNum(et_pronum.getText().toString().trim());
			om.setDanjia(et_prodanjia.getText().toString().trim());
			om.setGuige(et_proguige.getText().toString().trim());
			om.setChandi(et_prochandi.getText().toString().trim());
			om.setJine(et_projine.getText().toString().trim());
			om.setLiuyan(et_proliuyan.getText().toString().trim());
			
			// Stored in this page's slot (replaced if already stored): after this call the list
			// size equals this page's counter, which is what On_Submit and onBackPressed check.
			if (Params.Temp_BuyOrderNum == Params.Temp_BuyOrderMs.size()) {
				Params.Temp_BuyOrderMs.set(Params.Temp_BuyOrderNum - 1, om);
			} else {
				Params.Temp_BuyOrderMs.add(om);
			}

			// Stacks a new copy of this page, whose onCreate raises the counter; with one stored
			// item the counter goes from 1 to 2 and the new page fills index 1.
			Intent intent = new Intent(this,SellOrderActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Runs the same checks as On_Add, then stores this page's item and opens SellOrder2Activity
	 * while this page stays underneath. Returning from that step and submitting again finds size
	 * equal to the counter and replaces the item at index counter-1 instead of adding a second
	 * copy.
	 */
	public void On_Submit(View v)
	{
		if(TextUtils.isEmpty(et_proname.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入商品名称");
		}
		else if(TextUtils.isEmpty(et_prodanwei.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入单位");
		}
		else if(TextUtils.isEmpty(et_pronum.getText().toString()))
		{
			PromptManager.showToast(getApplicationContext(), "请输入数量");
		}
		else if(!et_prodanjia.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+"))
		{
			PromptManager.showToast(getApplicationContext(), "请输入单价");
		}
		else
		{
			// add this page's item, or replace it if it was already stored
			if(Params.Temp_BuyOrderNum != Params.Temp_BuyOrderMs.size())
			{
				BuyOrderM om = new BuyOrderM();
				om.setProName(et_proname.getText().toString().trim());
				om.setDanwei(et_prodanwei.getText().toString().trim());
				om.setNum(et_pronum.getText().toString().trim());
				om.setDanjia(et_prodanjia.getText().toString().trim());
				om.setGuige(et_proguige.getText().toString().trim());
				om.setChandi(et_prochandi.getText().toString().trim());
				om.setJine(et_projine.getText().toString().trim());
				om.setLiuyan(et_proliuyan.getText().toString().trim());
				
				Params.Temp_BuyOrderMs.add(om);
			}
			else
			{
				BuyOrderM om = new BuyOrderM();
				om.setProName(et_proname.getText().toString().trim());
				om.setDanwei(et_prodanwei.getText().toString().trim());
				om.setNum(et_pronum.getText().toString().trim());
				om.setDanjia(et_prodanjia.getText().toString().trim());
				om.setGuige(et_proguige.getText().toString().trim());
				om.setChandi(et_prochandi.getText().toString().trim());
				om.setJine(et_projine.getText().toString().trim());
				om.setLiuyan(et_proliuyan.getText().toString().trim());
				
				Params.Temp_BuyOrderMs.set(Params.Temp_BuyOrderNum - 1, om);
			}
			
			
			if(Params.Temp_BuyOrderMs.size() == 0)
			{
				PromptManager.showToast(getApplicationContext(), "无商品添加");
			}
			else
			{
				Intent intent = new Intent(this, SellOrder2Activity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Reuses a recycled row when one is passed in and fills it from Temp_BuyList with name, price
	 * prefixed by "X " and quantity; a price of "12.5" shows as "X 12.5".
	 */
	private class BuyOrderAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return Temp_BuyList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			if(view == null)
			{
				// Inflated with no parent, so layout parameters on the row's root element in the
				// XML are not applied.
				view = LayoutInflater.from(SellOrderActivity.this).inflate(R.layout.buyorder_item, null);
			}
			
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			
			tv_name.setText(Temp_BuyList.get(postion).getProName());
			tv_price.setText("X " + Temp_BuyList.get(postion).getDanjia());
			tv_num.setText(Temp_BuyList.get(postion).getNum());
			
			return view;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Removes this page's item only if it was stored, that is when the list holds as many
		// items as the counter. Trace: page 1 added an item (size 1) and page 2 is open (counter
		// 2); back on page 2 removes nothing and the counter drops to 1; back on page 1 removes
		// index 0 and the counter drops to 0.
		if(Params.Temp_BuyOrderNum == Params.Temp_BuyOrderMs.size())
		{
			Params.Temp_BuyOrderMs.remove(Params.Temp_BuyOrderMs.size() - 1);
		}
		
		// Lowered before the page finishes, so the page underneath again finds the counter equal
		// to its own slot number.
		Params.Temp_BuyOrderNum--;
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return to the foreground, so a buyer name changed while another page
		// was on top is shown.
		tv_buy.setText(Params.Temp_userName);
	}
}
