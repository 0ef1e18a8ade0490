/*
 * Shows the detail of one published request, taken from the launching Intent's extras, and pages
 * in the supplier replies to it from the server below. onResume resets the page counter and reply
 * list and calls getQiuGouData. That method posts on a worker thread and returns the parsed page
 * through handler_qiugou, and showQiuGou appends it to Temp_qgDataList, the list QiuGouAdapter
 * reads. Scrolling to the bottom asks for the next page. If the status extra is "0", tapping the
 * status label runs save, which posts a status change and closes the screen on success.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.LoginActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.FaBuReplyListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;
import com.whh.view.MyListView;
import com.whh.view.MyNewScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaBuPersonDetailActivity extends BaseActivity {

	/**
	 * Holds the last page object handed to handler_qiugou; it is null after an empty response or a
	 * failure.
	 */
	private FaBuReplyListM qiugouData;
	private SharedPreferences sp;
	private QiuGouAdapter qgAdapter;
	private MyNewScrollView scroll;
	/**
	 * pd_get is created only when the first page is requested and pd_upload only in save, so each
	 * exists before its handler dismisses it.
	 */
	private ProgressDialog pd_get, pd_upload;
	private Button btn_goumai;
	private TextView tv_tag;
	private AsyncImageLoader mAsyncImageLoader;
	private MyListView lv_baojia;
	/**
	 * This handler runs on the main thread and receives results from getQiuGouData. Message 0
	 * appends a page. Message 2 also appends, then shows an end-of-data notice. Message 1 only
	 * closes the dialogs. Messages 1 and 2 give the page number back.
	 */
	private Handler handler_qiugou = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply whose generation is not the latest reqGen belongs to a superseded request,
			// for example one still running when onResume restarted from page 1. Such a reply is
			// dropped without touching loading, the dialogs or ye.
			if (msg.arg1 != reqGen) {
				return;
			}
			loading = false;
			qiugouData = (FaBuReplyListM) msg.obj;
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showQiuGou();
				break;

			case 1:
				// Undoing the advance made in getQiuGouData makes the next bottom event ask for
				// the same page again: a failed page 3 leaves ye at 2, and the retry asks for 3.
				ye--;
				break;

			case 2:
				ye--;
				showQiuGou();
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			mBottomDialog.dismiss();
		};
	};
	/**
	 * Collects every reply appended since the last onResume, in page order.
	 */
	private List<FaBuReplyListM.FaBuReplyInfo> Temp_qgDataList=new ArrayList<FaBuReplyListM.FaBuReplyInfo>();
	/**
	 * Number of the last page requested; 0 means nothing has been requested since onResume, which
	 * getQiuGouData treats as a first load.
	 */
	private int ye=0;
	/**
	 * True from the moment a request starts until the reply of the current generation arrives.
	 */
	private boolean loading;
	/**
	 * Incremented once per request and carried in arg1 of each reply, so the handler can tell
	 * which request is the newest.
	 */
	private int reqGen;
	/**
	 * Holds the image extras that are non-null, in img1, img2, img3 order, and is passed to
	 * ImageDetailActivity.
	 */
	private List<String> imgList=new ArrayList<String>();
	CircularImage img_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_bu_detail);
		changTitle("发布详情");
		// The "info" preferences supply the signed-in uid used by isLogin, the reply request and
		// save.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		mAsyncImageLoader = AsyncImageLoader.getInstance(this);
		init();

	}

	
	

	@Override
	protected void onResume() {
		super.onResume();
		ye=0;
		Temp_qgDataList.clear();
		getQiuGouData();
	}
	




	private void init() {
		btn_goumai = (Button) findViewById(R.id.btn_goumai);
		btn_goumai.setVisibility(View.GONE);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		tv_tag.setText("共有" + getIntent().getStringExtra("bjCount") + "家供应商报价");
		lv_baojia = (MyListView) findViewById(R.id.lv_baojia);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_status = (TextView) findViewById(R.id.tv_status);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		final ImageView img_1 = (ImageView) findViewById(R.id.img_1);
		final ImageView img_2 = (ImageView) findViewById(R.id.img_2);
		final ImageView img_3 = (ImageView) findViewById(R.id.img_3);
		 img_head = (CircularImage) findViewById(R.id.img_head);
		// The callback skips a null bitmap, so a failed download leaves the view as the layout set
		// it.
		mAsyncImageLoader.downloadImage(HttpIp.ImgPath+getIntent().getStringExtra("logo"),	new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_head.setImageBitmap(bitmap);
						}
					}
				});
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// Status "0" marks an open post, so the label offers to end it and a tap runs save. Any
		// other value shows the post as ended and sets no listener.
		if (getIntent().getStringExtra("status").equals("0")) {
			tv_status.setText("标记为已结束");
			tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			
			tv_status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					save();
				}
			});
		} else {
			tv_status.setText("已结束");
			tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
		}
		tv_content.setText(getIntent().getStringExtra("content"));
		tv_time.setText(getIntent().getStringExtra("time"));
		tv_num.setText(getIntent().getStringExtra("bjCount"));
		// Each image view is made visible only when its extra is present.
		if (getIntent().getStringExtra("img1") != null) {
			imgList.add(getIntent().getStringExtra("img1"));
			img_1.setVisibility(View.VISIBLE);
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath+getIntent().getStringExtra("img1"),	new AsyncImageLoader.ImageCallback() {
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								img_1.setImageBitmap(bitmap);
							}
						}
					});
		} 
		if (getIntent().getStringExtra("img2") != null) {
			imgList.add(getIntent().getStringExtra("img2"));
			img_2.setVisibility(View.VISIBLE);
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath+getIntent().getStringExtra("img2"),	new AsyncImageLoader.ImageCallback() {
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								img_2.setImageBitmap(bitmap);
							}
						}
					});
		} 
		if (getIntent().getStringExtra("img3") != null) {
			imgList.add(getIntent().getStringExtra("img3"));
			img_3.setVisibility(View.VISIBLE);
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath+getIntent().getStringExtra("img3"),	new AsyncImageLoader.ImageCallback() {
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								img_3.setImageBitmap(bitmap);
							}
						}
					});
		} 
		scroll=(MyNewScrollView) findViewById(R.id.scroll);
		scroll.setOnScrollToBottomLintener(new MyNewScrollView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// Each bottom event starts another request and advances ye, unless a page is
				// still loading.
				if(isBottom){
					getQiuGouData();
				}
			}
		});
		img_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuPersonDetailActivity.this, ImageDetailActivity.class);
				// The screen position and size of the tapped view go with the Intent, and
				// overridePendingTransition(0, 0) turns off the system transition animation.
				int[] location = new int[2];  
				img_1.getLocationOnScreen(location);  
				intent.putExtra("addr", getIntent().getStringExtra("img1"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_1.getWidth());
				intent.putExtra("height", img_1.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList<String>) imgList);
				intent.putExtra("index", 0);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		img_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuPersonDetailActivity.this, ImageDetailActivity.class);
				int[] location = new int[2];  
				img_2.getLocationOnScreen(location);  
				intent.putExtra("addr", getIntent().getStringExtra("img2"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_2.getWidth());
				intent.putExtra("height", img_2.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList<String>) imgList);
				intent.putExtra("index", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		img_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaBuPersonDetailActivity.this, ImageDetailActivity.class);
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
	 * Opens QiuGouFaBuEditActivity with type "5" and this post's id, but only when isLogin finds a
	 * stored uid.
	 */
	public void OnBaoJia(View v) {
		if (isLogin()) {
			Intent intent = new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "5");
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
		}
	}

	/**
	 * An empty or missing uid counts as signed out. In that case the method shows a dialog whose
	 * confirm button opens LoginActivity, and it returns false at once without waiting for the
	 * user's choice.
	 */
	public boolean isLogin() {
		boolean isLogin = false;
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(FaBuPersonDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			isLogin = false;
		} else {
			isLogin = true;
		}
		return isLogin;
	}

	private void getQiuGouData() {
		// Later pages are refused while a request is in flight. A first load at ye 0 always goes
		// ahead and supersedes any older request through reqGen.
		if(ye!=0 && loading){
			return;
		}
		// The first page shows a blocking progress dialog; later pages show mBottomDialog at the
		// bottom of the list instead.
		if(ye==0){
			pd_get=new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}else{
			mBottomDialog.showAtLocation(lv_baojia, Gravity.BOTTOM, 0, 0);
		}
		loading=true;
		ye=ye+1;
		// page and gen are copied into finals, so the worker sends the values of this call even if
		// ye or reqGen change before it runs.
		final int page=ye;
		final int gen=++reqGen;
		new Thread() {
			@Override
			public void run() {
				try {
					// The page counter is advanced on the main thread before this worker starts,
					// so the first request asks for page 1. onResume resets it to 0 and
					// clears the list, which sets up a full reload.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_PublishGoodsReplyList");
					params.put("id", getIntent().getStringExtra("id"));
					params.put("ruid", getIntent().getStringExtra("uid"));
					// ruid comes from the Intent, while uid is the signed-in user from preferences
					// and is empty when nobody is signed in.
					params.put("uid", sp.getString("uid", ""));
					params.put("index",page);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println(jsonStr);
					// An empty body becomes message 1, and a msgcode of "1" becomes message 0 with
					// the page. Any other msgcode becomes message 2 with the page, and an
					// exception in the request or parsing becomes message 2 with no page.
					if (TextUtils.isEmpty(jsonStr)) {
						Message.obtain(handler_qiugou, 1, gen, 0, null).sendToTarget();
					} else {
						Gson gson = new Gson();
						FaBuReplyListM data = gson.fromJson(jsonStr, FaBuReplyListM.class);
						if (data.getMsgcode().equals("1")) {
							Message.obtain(handler_qiugou, 0, gen, 0, data).sendToTarget();
						} else {
							
							Message.obtain(handler_qiugou, 2, gen, 0, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					Message.obtain(handler_qiugou, 2, gen, 0, null).sendToTarget();
				}
			}
		}.start();
	}

	private void showQiuGou() {
		try {
			// The page carried by the message is appended on message 0 or 2. A message 2 from a
			// network or parse error carries no page, so nothing is added.
			if(qiugouData!=null){
				Temp_qgDataList.addAll(qiugouData.getData());
			}
			// The adapter is created on the first delivered page and set on the list, which then
			// draws the items already appended; later pages only need notifyDataSetChanged.
			if (qgAdapter == null) {
				qgAdapter = new QiuGouAdapter();
				lv_baojia.setAdapter(qgAdapter);
			} else {
				qgAdapter.notifyDataSetChanged();
			}
			// This item click listener is set again on each call and does nothing when a row is
			// tapped.
			lv_baojia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
				}
			});
		} catch (Exception e) {
		}
	}

	private Handler handler_save = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			// Message 1, sent for an empty body or an exception, matches no case and only closes
			// the dialog.
			switch (msg.what) {
			case 0:
				PromptManager.showToast(FaBuPersonDetailActivity.this,"修改成功");
				finish();
				break;

			case 2:
				PromptManager.showToast(FaBuPersonDetailActivity.this,(String)msg.obj);
				break;
			}
		};
	};
	private void save() {
		pd_upload=new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("uid", sp.getString("uid", ""));
					// A msgcode of "1" in the reply means success; any other code has its msg text
					// shown as a toast.
					params.put("action", "mdo_PublishGoodsStatus");
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if(job.getString("msgcode").equals("1")){
							job.getJSONObject("data");
							handler_save.sendEmptyMessage(0);
						}else{
							Message msg=Message.obtain();
							msg.what=2;
							msg.obj=job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	/**
	 * Draws one row per entry in Temp_qgDataList and reads the list at draw time, so appended
	 * pages appear after notifyDataSetChanged. getItem returns null and getItemId returns 0.
	 */
	private class QiuGouAdapter extends BaseAdapter {
		private ImageLoader mImageLoader = new ImageLoader(FaBuPersonDetailActivity.this);

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public QiuGouAdapter( ) {
		}

		@Override
		public int getCount() {
			return Temp_qgDataList.size();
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
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			// A row is inflated only when no recycled view is offered. Its child views are looked
			// up again on every call, so every field of a recycled row is overwritten.
			if (convertView == null) {
				
				convertView = LayoutInflater.from(FaBuPersonDetailActivity.this).inflate(R.layout.baojia_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_name.setText(Temp_qgDataList.get(position).getName());
			tv_content.setText(Temp_qgDataList.get(position).getContent());
			tv_time.setText(Temp_qgDataList.get(position).getTime());
			CircularImage img_head = (CircularImage) convertView.findViewById(R.id.img_head);
			// The logo loads through this adapter's own ImageLoader, which is created once per
			// adapter instance.
			mImageLoader.DisplayImage(HttpIp.ImgPath
					+ Temp_qgDataList.get(position).getLogo(), img_head, false);
			
			return convertView;
		}

	}
}
