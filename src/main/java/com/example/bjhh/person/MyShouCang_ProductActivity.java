/*
 * Shows the signed-in user's favourite products as a paged list and lets each one be removed.
 * getData fetches one page on a worker thread, using the uid stored in the "info" preferences and
 * the search box text. It posts the parsed reply to handler_get on the main thread, which appends
 * it through showData to Temp_DataList, the list ProductAdapter reads. Pulling at the list end
 * asks for the next page, while a search or a successful removal clears the list and starts again
 * from page 1. Removal runs in del, and its reply reaches handler_c.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.BaseActivity;
import com.example.bjhh.ProductDetailActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.ShouCang_ProductM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShouCang_ProductActivity extends BaseActivity {
	private PullToRefreshListView lv_shop;
	private SharedPreferences sp;
	
	private ProgressDialog pd_get;
	private ProgressDialog pd_c;
	/**
	 * Created on the UI thread, so it can touch the dialog and list; replies to superseded requests
	 * are ignored. It always ends the refresh. Codes 0 and 2 both redraw from the page carried by
	 * the message; code 1 (empty reply) only stops the spinner.
	 */
	private Handler handler_get = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 != req)
				return;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			lv_shop.onRefreshComplete();
			// For code 1 and for the exception path msg.obj is null, so cang_ProductData becomes
			// null and showData's addAll throws inside its own try, leaving the list as it was.
			cang_ProductData = (ShouCang_ProductM) msg.obj;
			// Example: if the reply for page 2 has code 1 or 2, ye goes from 2 back to 1, so the
			// next pull asks for page 2 again.
			if (msg.what != 0) {
				ye--;
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 2:
            	showData();
                break;
			}
		};	
	};
	
	/**
	 * Holds every row shown so far, in page order. ProductAdapter reads it directly, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<ShouCang_ProductM.ShouCang_ProductInfo> Temp_DataList = new ArrayList<ShouCang_ProductM.ShouCang_ProductInfo>();
    /**
     * Number of the last page requested. 0 means nothing is loaded yet, and getData uses 0 to
     * decide whether to show the blocking dialog.
     */
    private int ye = 0;
    /**
     * Identifies the latest page request; only its reply is shown.
     */
    private int req = 0;
    private ShouCang_ProductM cang_ProductData;
    private EditText et_key;
    private String key = "";
	private ProductAdapter adapter;  
	
	private Handler handler_c = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_c.isShowing()) {
				pd_c.dismiss();
			}

			switch (msg.what) {
			case 0:
				// A removal succeeded, so the list is emptied and reloaded from page 1. The reload
				// shows pd_get again because ye is 0. Codes 1 and 2 only close the dialog.
				Temp_DataList.clear();
				adapter.notifyDataSetChanged();
				ye = 0;
				getData();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shou_cang__product);
		changTitle("收藏的宝贝");
		// Mode 0 is private mode. The "uid" stored here identifies the user in both requests.
		sp = getSharedPreferences("info", 0);
		init();
	}

	private void init() {
		et_key = (EditText) findViewById(R.id.et_key);
		lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
		// Only pulling up at the bottom triggers a refresh, and each refresh loads the next page
		// rather than reloading the first.
		lv_shop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

		});
		// Loads page 1 at once. ye is still 0, so the progress dialog is shown.
		getData();
	}
	
	public void On_Search(View v){
    	Temp_DataList.clear();
		// A search can run before any reply has created the adapter, so the adapter may still be
		// null here.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ye = 0;
    	getData();
    }
	
	private void getData(){
		// Only the first page blocks the screen with a dialog. Later pages rely on the
		// pull-to-refresh spinner.
		if (ye==0) {
			pd_get = new ProgressDialog(MyShouCang_ProductActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		// Incremented on the main thread before the request; if the request fails handler_get
		// gives the page back, so the next pull asks for it again.
		final int page = ++ye;
		// Both values are copied into finals so the worker thread sends the numbers for this call,
		// even if another call changes ye or req meanwhile.
		final int token = ++req;
		new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("ye", page);
                    // The search text is read when the thread runs, so a search and a pull both
                    // filter by the current box contents.
                    params.put("key", et_key.getText().toString());
                    params.put("id", sp.getString("uid", ""));
                    params.put("type", "0");
                    params.put("action", "get_MyCollect");
                    String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base,
                            params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.obtainMessage(1, token, 0).sendToTarget();
                    } else {
                        Gson gson = new Gson();
                        ShouCang_ProductM data = gson.fromJson(
                                jsonStr,
                                ShouCang_ProductM.class);
                        // Only msgcode "1" counts as success. Any other code sends 2, which still
                        // redraws the list with the page carried by the message.
                        if (data.getMsgcode().equals("1")) {
                            handler_get.obtainMessage(0, token, 0, data).sendToTarget();
                        } else {
                            handler_get.obtainMessage(2, token, 0, data).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                	handler_get.obtainMessage(2, token, 0).sendToTarget();
                }
            }
        }.start();
	}
	
	private void showData(){
		try {

            // Appends, never replaces. Callers that want a fresh list clear Temp_DataList and
            // reset ye first.
            Temp_DataList.addAll(cang_ProductData
            		.getData());

            if (Temp_DataList.size() > 0) {
                setNull("");
            } else {
                setNull("您暂无收藏的宝贝");
            }

            // The adapter is created on the first reply that reaches this point. After that the
            // same adapter is only notified.
            if (adapter == null) {
            	adapter = new ProductAdapter();
            	lv_shop.setAdapter(adapter);
            } else {
            	adapter.notifyDataSetChanged();
            }
            
            // The listener is set again on every page. Each one reads Temp_DataList at click time,
            // so replacing it changes nothing.
            lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyShouCang_ProductActivity.this,
							ProductDetailActivity.class);
					// One is subtracted because index 0 of the list view is treated as a header
					// row, not data. Tapping the first favourite arrives as position 1 and reads
					// item 0.
					intent.putExtra("id", Temp_DataList.get(position - 1)
							.getPid());
					intent.putExtra("sid", Temp_DataList.get(position - 1)
							.getShopid());
					intent.putExtra("name", Temp_DataList.get(position - 1)
							.getName());
					intent.putExtra("logo", 
							Temp_DataList.get(position - 1)
							.getLogo());
					startActivity(intent);
				}
			});

        } catch (Exception e) {
        }
	}
	
	private class ProductAdapter extends BaseAdapter {
    	/**
    	 * Created once per adapter and used for every row's logo.
    	 */
    	private ImageLoader mImageLoader;
    	
    	public ProductAdapter(){
    		mImageLoader = new ImageLoader(MyShouCang_ProductActivity.this);
    	}

    	public ImageLoader getImageLoader() {
    		return mImageLoader;
    	}
    	
		@Override
		public int getCount() {
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item. The click listener reads rows from Temp_DataList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old views, so every field and the cancel listener are set
			// again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyShouCang_ProductActivity.this).inflate(R.layout.sc_product_item, null);
			}
			
			ImageView img_head = (ImageView)convertView.findViewById(R.id.img_head);
			TextView tv_desc = (TextView)convertView.findViewById(R.id.tv_name);
			TextView tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			TextView tv_haoping = (TextView)convertView.findViewById(R.id.tv_haoping);

			tv_desc.setText(Temp_DataList.get(position).getName());
			tv_price.setText("￥"+Temp_DataList.get(position).getPrice());
			// The rating goes through Float.valueOf, so a whole value such as 98 prints as
			// "98.0%".
			tv_haoping.setText("好评率："+Float.valueOf(Temp_DataList.get(position).getHighcomment())+"%");
			
			mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_DataList.get(position).getLogo(), img_head, false);
			
			Button btn_cancel =(Button)convertView.findViewById(R.id.btn_cancel);
			// A new listener captures this row's current position, so a recycled button removes
			// the item now shown in it. It sends the favourite's record id, not the product id.
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					del(Temp_DataList.get(position).getId());
				
				}
			});
			return convertView;
		}
    	
    }
	private void del(final String orderId) {
		
				// A fresh dialog is made for each removal, and handler_c dismisses whichever one
				// is current.
				pd_c = new ProgressDialog(MyShouCang_ProductActivity.this);
				pd_c.setMessage("获取数据中...");
				pd_c.show();

				new Thread() {
					public void run() {
						try {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("uid", sp.getString("uid", ""));
							params.put("id", orderId);
							params.put("action", "del_CancelCollect");

							String jsonStr = NetUtils.sendByGet(
									HttpIp.Ip_Base, params);
							if (TextUtils.isEmpty(jsonStr)) {
								handler_c.sendEmptyMessage(1);
							} else {
								// Only msgcode "1" counts as success. A missing msgcode throws,
								// and the catch reports it as code 2.
								if (JSONObject.parseObject(jsonStr)
										.getString("msgcode").equals("1")) {
									Message msg = Message.obtain();
									msg.obj = orderId;
									msg.what = 0;
									handler_c.sendMessage(msg);
								} else {
									handler_c.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							handler_c.sendEmptyMessage(2);
						}
					}
				}.start();
			}

}
