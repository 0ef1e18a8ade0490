/*
 * Shows one published post and the paged list of replies (quotes) to it, both loaded from the
 * server on worker threads whose results reach the main thread through two handlers. onCreate
 * fetches the detail once into compInfoData. onResume resets the paging state and requests the
 * first reply page, and each scroll to the bottom asks for the next one. Reply pages pile up in
 * Temp_qgDataList, which the inner adapter reads directly, while the ye and qgRequest counters
 * decide which page to ask for and which reply to accept. Up to three thumbnails open
 * ImageDetailActivity with the shared imgList, and the quote button leads, after a login check, to
 * an editor whose result bumps the shown quote count.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.person.LoginActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.FaBuReplyListM;
import com.selnolin.domain.QiuGouDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.whh.view.CircularImage;
import com.whh.view.MyListView;
import com.whh.view.MyNewScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         发布详情界面
 * 
 */
public class FaBuDetailActivity extends BaseActivity {

	/**
	 * Disabled and relabelled by showQiuGou once any loaded reply carries the phone number stored
	 * under "tel" in preferences.
	 */
	private Button btn_goumai;
	private TextView tv_tag, tv_name, tv_content, tv_time, tv_status;
	private AsyncImageLoader mAsyncImageLoader;
	private ProgressDialog pd_get;
	/**
	 * Detail response, written by the getData worker thread and read on the main thread only after
	 * handler_get receives what 0.
	 */
	private QiuGouDetailM compInfoData;
	private MyListView lv_baojia;
	private TextView tv_num;
	private CircularImage img_head;
	/**
	 * Preferences file "info": its "uid" decides login and is sent with reply requests, and its
	 * "tel" marks replies by the current user.
	 */
	private SharedPreferences sp;	
	private MyNewScrollView scroll;
	
	private ImageView img_1, img_2, img_3;
	/**
	 * Detail image paths, filled in showData in the order img_1, img_2, img_3, so each view's
	 * index extra matches its position here. It is an ArrayList instance, so the casts to
	 * ArrayList in the click handlers succeed.
	 */
	private List<String> imgList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_bu_detail);
		changTitle("发布详情");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		mAsyncImageLoader = AsyncImageLoader.getInstance(this);
		init();
		// The detail is fetched only here, once per activity instance. The reply list is fetched
		// from onResume, which the platform calls after onCreate, so both loads start on first
		// show.
		getData();

	}

	/**
	 * Runs on the main thread, where the activity is created. what 0 means a page with msgcode
	 * "1", what 2 a page with another msgcode or a failed request, and what 1 an empty response.
	 * arg1 carries the request number and arg2 the page asked for.
	 */
	private Handler handler_qiugou = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies to a request that a later one has superseded are ignored.
			if (msg.arg1 != qgRequest) {
				return;
			}
			// Also set for what 1 and for failed requests, when obj is null, so showQiuGou then
			// appends nothing and only refreshes.
			qiugouData = (FaBuReplyListM) msg.obj;
			if (msg.what == 0) {
				// Only a successful page advances the counter, so after a failure or an empty
				// reply the next scroll asks for the same page again. Example: page 2 arriving
				// with msgcode "1" sets ye to 2, and the next request sends index 3.
				ye = msg.arg2;
			}

			switch (msg.what) {
			case 0:
				showQiuGou();
				break;
			case 2:
				showQiuGou();
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			// Dismissed for every accepted reply, including what 1, which otherwise changes
			// nothing on screen.
			mBottomDialog.dismiss();
		}
	};
	/**
	 * All reply pages loaded since the last onResume, in arrival order. The adapter reads it by
	 * position, so change it only on the main thread and follow each change with
	 * notifyDataSetChanged.
	 */
	private List<FaBuReplyListM.FaBuReplyInfo> Temp_qgDataList = new ArrayList<FaBuReplyListM.FaBuReplyInfo>();
	private FaBuReplyListM qiugouData;
	private QiuGouAdapter qgAdapter;
	/**
	 * Page counter for the reply list. Each request asks for the page after it, and it is set on the
	 * main thread when that page arrives with msgcode "1", so the first request sends index 1.
	 */
	private int ye = 0;
	/**
	 * Number of the newest reply request, incremented on the main thread by each getQiuGouData
	 * call. Example: two bottom scrolls before any reply send requests 2 and 3 for the same page,
	 * and only request 3's reply is shown.
	 */
	private int qgRequest = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the return from the quote editor, reloads replies from page 1.
		// Clearing and notifying first removes stale rows, and the new request number makes any
		// reply still in flight be ignored.
		ye = 0;
		Temp_qgDataList.clear();
		if (qgAdapter != null) {
			qgAdapter.notifyDataSetChanged();
		}
		getQiuGouData();
	}

	/**
	 * 
	 * 控件初始化
	 */
	private void init() {
		btn_goumai = (Button) findViewById(R.id.btn_goumai);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		lv_baojia = (MyListView) findViewById(R.id.lv_baojia);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.tv_num);
		
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		
		scroll = (MyNewScrollView) findViewById(R.id.scroll);
		// Reaching the bottom of the scroll view requests the next page. Only the latest request's
		// reply is used.
		scroll.setOnScrollToBottomLintener(new MyNewScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom) {
					getQiuGouData();
				}
			}
		});

		// Initial handlers that read the image address from the launching intent's extras img1 to
		// img3. showData replaces all three with handlers that read the server's image list.
		img_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuDetailActivity.this,
						ImageDetailActivity.class);
				int[] location = new int[2];
				img_1.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img1"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_1.getWidth());
				intent.putExtra("height", img_1.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList<String>)imgList);
				intent.putExtra("index", 0);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		img_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuDetailActivity.this,
						ImageDetailActivity.class);
				int[] location = new int[2];
				img_2.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img2"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_2.getWidth());
				intent.putExtra("height", img_2.getHeight());
				intent.putStringArrayListExtra("data",(ArrayList<String>) imgList);
				intent.putExtra("index", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		img_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuDetailActivity.this,
						ImageDetailActivity.class);
				int[] location = new int[2];
				img_3.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img3"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_3.getWidth());
				intent.putExtra("height", img_3.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList<String>) imgList);
				intent.putExtra("index", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * 
	 * 报价
	 * 
	 * @param v
	 */
	public void OnBaoJia(View v) {
		// isLogin shows its own prompt when no user is stored, so nothing else is needed on false.
		// Request code 101 is matched in onActivityResult to bump the shown count.
		if (isLogin()) {
			Intent intent = new Intent(FaBuDetailActivity.this,
					QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "5");
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivityForResult(intent, 101);
		}
	}
	
	/**
	 * 
	 * 是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// An absent uid reads as the empty default, so a missing uid and an empty one both count
		// as logged out.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(FaBuDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			// Returns at once while the dialog is still open, and nothing reruns the caller, so
			// after logging in the user must tap again.
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 分页获取报价列表
	 */

	private void getQiuGouData() {
		// The bottom loading dialog appears only for pages after the first. On the first load the
		// counter is still 0 here, because it is set only when a page arrives.
		if (ye > 0) {
			mBottomDialog.showAtLocation(lv_baojia, Gravity.BOTTOM, 0, 0);
		}
		// Copied into finals so the worker thread uses this call's page and request number even if
		// a later call changes the counters first.
		final int page = ye + 1;
		final int req = ++qgRequest;
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_PublishGoodsReplyList");
					params.put("id", getIntent().getStringExtra("id"));
					params.put("ruid", getIntent().getStringExtra("uid"));
					// Empty string when no user is logged in.
					params.put("uid", sp.getString("uid", ""));
					params.put("index", page);
					String JSON = NetUtils
							.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println(JSON);
					if (TextUtils.isEmpty(JSON)) {
						// An empty response carries no payload, so the handler sets qiugouData to
						// null.
						handler_qiugou.obtainMessage(1, req, page).sendToTarget();
					} else {
						Gson gson = new Gson();
						FaBuReplyListM data = gson
								.fromJson(JSON, FaBuReplyListM.class);
						if (data.getMsgcode().equals("1")) {
							// Sends the parsed page as obj, together with the request number and
							// the page.
							handler_qiugou.obtainMessage(0, req, page, data).sendToTarget();
						} else {
							handler_qiugou.obtainMessage(2, req, page, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Any exception, including a parse failure or a null msgcode, is reported as
					// what 2 with no payload.
					handler_qiugou.obtainMessage(2, req, page).sendToTarget();
				}

			}
		}.start();

	}
	
	/**
	 * 
	 * 显示报价信息
	 */
	private void showQiuGou() {
		try {
			if (qiugouData != null) {
				// Appends rather than replaces, so each accepted page adds to the rows already
				// shown.
				Temp_qgDataList.addAll(qiugouData.getData());
			}
			// The adapter is created on the first page and reused afterwards, so one ImageLoader
			// serves the list for the activity's life.
			if (qgAdapter == null) {
				qgAdapter = new QiuGouAdapter();
				lv_baojia.setAdapter(qgAdapter);
			} else {
				qgAdapter.notifyDataSetChanged();
			}
			// Taps on a row do nothing; calling goes through each row's phone icon.
			lv_baojia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});
			
			// 当前用户已报过价时禁用报价按钮
			for(int i = 0; i < Temp_qgDataList.size(); i++){
				// Checked against every loaded reply after each page, so a match on any page
				// disables the button. The catch below ends the loop at the first exception, such
				// as a reply whose phone is null.
				if(Temp_qgDataList.get(i).getPhone().equals(sp.getString("tel", ""))){
					btn_goumai.setEnabled(false);
					btn_goumai.setText("已报价");
				}
			}
			
			
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 发布报价的适配器
	 * 
	 */
	private class QiuGouAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public QiuGouAdapter() {
			mImageLoader = new ImageLoader(FaBuDetailActivity.this);
		}

		@Override
		public int getCount() {
			return Temp_qgDataList.size();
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// Recycled rows are fully rebound below, including a new phone-icon listener, so
			// nothing from the row's previous position carries over.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(FaBuDetailActivity.this);
				convertView = inflater.inflate(R.layout.baojia_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_name.setText(Temp_qgDataList.get(position).getName());
			tv_content.setText(Temp_qgDataList.get(position).getContent());
			tv_time.setText(Temp_qgDataList.get(position).getTime());
			ImageView img_tel = (ImageView) convertView.findViewById(R.id.img_tel);
			img_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FaBuDetailActivity.this);
					// position is fixed when the row is bound, so the dialog and the call use the
					// reply shown in that row at bind time.
					builder.setMessage(Temp_qgDataList.get(position).getPhone());
					builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and it needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:"
											+ Temp_qgDataList.get(position)
													.getPhone()));
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			CircularImage img_head = (CircularImage) convertView
					.findViewById(R.id.img_head);
			// The avatar URL is the shared image path prefix followed by the reply's logo field.
			mImageLoader.DisplayImage(
							HttpIp.ImgPath + Temp_qgDataList.get(position).getLogo(),img_head, false);

			return convertView;
		}
	}

	/**
	 * 
	 * 加载发布详情数据
	 */
	private void getData() {
		// handler_get dismisses this modal dialog whatever the outcome.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {

			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_PublishGoodsDetails");
					// The detail is fetched with GET, while the reply list goes through the POST
					// helper.
					String JSON = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(JSON)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Written from this worker thread; the main thread reads it only after the
						// message below is handled.
						compInfoData = gson.fromJson(JSON, QiuGouDetailM.class);
						if (compInfoData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							handler_get.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();

	}

	/**
	 * Only what 0 shows data. For what 1 (empty response) and what 2 (another msgcode or an
	 * exception), the views keep their layout defaults.
	 */
	private Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			}

		}
	};

	/**
	 * 
	 * 显示数据
	 */
	private void showData() {
		// One try wraps the whole method, so an exception from any null field skips every later
		// step and leaves, for instance, the image handlers from init in place.
		try {

			tv_tag.setText("共有"
					+ compInfoData.getData().getBjCount() + "家供应商报价");
			tv_num.setText(compInfoData.getData().getBjCount());
			img_head = (CircularImage) findViewById(R.id.img_head);
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath
					+ compInfoData.getData().getLogo(), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						img_head.setImageBitmap(bitmap);
					}
				}
			});

			tv_name.setText(compInfoData.getData().getName());
			// Status "0" shows as open with a yellow badge; any other value shows as ended with a
			// gray badge.
			if (compInfoData.getData().getStatus().equals("0")) {
				tv_status.setText("未结束");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			} else {
				tv_status.setText("已结束");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
			}
			tv_content.setText(compInfoData.getData().getContent());
			tv_time.setText(compInfoData.getData().getTime());

			tv_num.setText(compInfoData.getData().getBjCount());
			
			// The three checks are cumulative, so imgList receives the images in order and at most
			// three; the shown code uses no image past the third.
			if(compInfoData.getData().getImgList().size() > 0){
				imgList.add((String) compInfoData.getData().getImgList().get(0));
				img_1.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + (String) compInfoData.getData().getImgList().get(0), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_1.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			if(compInfoData.getData().getImgList().size() > 1){
				imgList.add((String) compInfoData.getData().getImgList().get(1));
				img_2.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + (String) compInfoData.getData().getImgList().get(1), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_2.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			if(compInfoData.getData().getImgList().size() > 2){
				imgList.add((String) compInfoData.getData().getImgList().get(2));
				img_3.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + (String) compInfoData.getData().getImgList().get(2), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_3.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			
			// These replace the handlers set in init and read the address from the server list at
			// the same index the view was filled from.
			img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FaBuDetailActivity.this,
							ImageDetailActivity.class);
					int[] location = new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", (String) compInfoData.getData().getImgList().get(0));
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height", img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)imgList);
					intent.putExtra("index", 0);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			img_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FaBuDetailActivity.this,
							ImageDetailActivity.class);
					int[] location = new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", (String) compInfoData.getData().getImgList().get(1));
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height", img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)imgList);
					intent.putExtra("index", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			img_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FaBuDetailActivity.this,
							ImageDetailActivity.class);
					int[] location = new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", (String) compInfoData.getData().getImgList().get(2));
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height", img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>)imgList);
					intent.putExtra("index", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			
			
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any result that carries a data intent for request 101 counts as one new quote; the
		// result code is not checked. tv_num must hold a decimal integer: "3" becomes "4" and the
		// tag reads 共有4家供应商报价. onResume runs afterwards and reloads the reply list.
		if (arg2 != null) {
			if (arg0 == 101) {
				tv_num.setText(""
						+ (Integer.valueOf(tv_num.getText().toString()) + 1));
				tv_tag.setText("共有"
						+ tv_num.getText().toString()
						+ "家供应商报价");
			}
		}
	}
}
