/*
 * Lists the products of an order that are waiting for a review, reading them from the shared
 * static list Params.Temp_PingJiaProductList, which is only read here. The adapter is rebuilt on
 * every onResume, so the rows follow the current contents of that list after the user returns from
 * another screen. Each row shows the product's logo, name, price and count, and a review button
 * when the product is not yet reviewed. Tapping the button stores the product id, the order id and
 * a mode value in static Params fields, then starts PublishedActivity.
 */
package com.example.bjhh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.PublishedActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;

/**
 * 
 * @ClassName: PingJiaProductListActivity 
 * @Description: 待评价商品列表
*
 */
public class PingJiaProductListActivity extends BaseActivity{
	
	private ListView lv_product;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_jia_product_list);
		changTitle("待评价商品");
		init();
		
	}
	private void init() {
		lv_product = (ListView) findViewById(R.id.lv_product);
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A new adapter is set on every resume, not only in onCreate, so changes made to the
			// static list while this screen was hidden show up, such as a product's isComm
			// changing.
			lv_product.setAdapter(new ProductAdapter());//进行数据适配
		} catch (Exception e) {
		}
	}
	
//----------------------------------------------------------------------------------------------------适配器以及类--------	
    /** 
     * 适配器
     */
	private class ProductAdapter extends BaseAdapter{
		private ImageLoader mImageLoader = new ImageLoader(PingJiaProductListActivity.this);
		public ProductAdapter(){
			
		}
		public ImageLoader getImageLoader(){
			return mImageLoader;
		}
		@Override
		public int getCount() {
			return Params.Temp_PingJiaProductList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(PingJiaProductListActivity.this).inflate(
						R.layout.order_product_item, null);
			}else {
				view = convertView;
			}
			//ImageView
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
			//TextView
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
			TextView tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
			//Button
			Button btn_pingjia = (Button) view.findViewById(R.id.btn_pingjia);
			
			String url = HttpIp.Ip + Params.Temp_PingJiaProductList.get(position).getLogo();
			mImageLoader.DisplayImage(url, img_head, false);
			tv_name.setText(Params.Temp_PingJiaProductList.get(position).getName());
			tv_price.setText(Params.Temp_PingJiaProductList.get(position).getPrice());
			// The same count appears twice; for example, a count of 2 gives "X  2" here and
			// "已选择2件商品" on the next line.
			tv_num2.setText("X  " + Params.Temp_PingJiaProductList.get(position).getCount());
			tv_num1.setText("已选择" + Params.Temp_PingJiaProductList.get(position).getCount() + "件商品");
			tv_price.setTextColor(getResources().getColor(R.color.Red));
			//判断是否评论了
			if (Params.Temp_PingJiaProductList.get(position).getIsComm().equals("0")) {
				btn_pingjia.setVisibility(View.VISIBLE);
			} else {
				btn_pingjia.setVisibility(View.GONE);
			}
			//评论按钮的点击事件
			btn_pingjia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PingJiaProductListActivity.this, PublishedActivity.class);
					// These static fields are written before startActivity so they are already set
					// when PublishedActivity is created; the order id comes from this screen's own
					// launching intent.
					Params.Temp_PingJiaId = Params.Temp_PingJiaProductList.get(position).getPid();
					Params.Temp_PingJiaOrderId = getIntent().getStringExtra("orderId");
					Params.Temp_PingJiOrTouSui = 1;
					startActivity(intent);
				}
			});
			return view;
		}
	}

}
