/*
 * Shows one purchase request whose header fields come from the launching intent's extras, and
 * below it a paged list of supplier quotes fetched from the server. onCreate fills the header
 * once, and each onResume resets paging and requests page 1; reaching the bottom of the scroll
 * view requests the next page. Each page is fetched on a worker thread and handed to
 * handler_qiugou, which appends the rows to Temp_qgDataList, the list that QiuGouAdapter renders.
 * While the request is unresolved, tapping its status label posts a status change through save(),
 * and handler_save closes the screen when that succeeds. Tapping a thumbnail opens
 * ImageDetailActivity with every image of the request.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.bjhh.person.LoginActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.domain.BaoJiaListM;
import com.selnolin.domain.BaoJiaListM.BaoJiaInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.AsyncImageLoader.ImageCallback;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;
import com.whh.view.MyListView;
import com.whh.view.MyNewScrollView;
import com.whh.view.MyNewScrollView.OnScrollToBottomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiuGouPersonDetailActivity extends BaseActivity {

	private TextView tv_tag;
	/**
	 * Holds the quote rows and sits inside the scroll view, which is why paging follows the scroll
	 * view's bottom event and not the list's own scrolling.
	 */
	private MyListView lv_baojia;
	private Button btn_baojia;
	private SharedPreferences sp;
	private AsyncImageLoader mAsyncImageLoader;
	CircularImage img_head;
	/**
	 * Image paths of the request in the order img1, img2, img3, counting only those extras that
	 * are present; it is passed whole to the image detail screen.
	 */
	private List<String> imgList = new ArrayList<String>();

	private QiuGouAdapter qgAdapter;

	private ProgressDialog pd_get, pd_upload;

	private MyNewScrollView scroll;
	/**
	 * Runs on the main thread, so views and both dialogs can be touched here. what 0 means a page
	 * arrived, 1 means an empty reply, and 2 means the server's msgcode was not "1" or the request
	 * threw. Every outcome of the current load dismisses both dialogs, whichever one was shown;
	 * replies to a load started before the last reset are ignored.
	 */
	private Handler handler_qiugou = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != loadGen) {
				return;
			}
			// Clearing the flag lets the next scroll-to-bottom event start another page request.
			loading = false;
			// Every accepted message overwrites the last reply, including what 1 and the exception
			// case of what 2, which carry no object and leave it null.
			qiugouData = (BaoJiaListM) msg.obj;
			// pd_get is created by the first-page request, which onResume always issues before any
			// later page, so it is set by the time a message arrives.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showQiuGou();
				break;
			case 1:
				// Gives the page number back so the next scroll retries the same page; for
				// example, an empty reply to page 2 takes ye from 2 to 1, and the next bottom
				// event asks for page 2 again.
				ye--;
				break;
			case 2: {
				ye--;
				// Still appends whatever rows a reply with a non-"1" msgcode carries, then
				// relabels the bottom dialog to say there is no more data.
				showQiuGou();
				mBottomDialog.setText("亲，别滑了，没有数据了");
			}
				break;
			default:
				break;
			}
			mBottomDialog.dismiss();
		}
	};
	/**
	 * The reply to the most recent accepted page, read by showQiuGou.
	 */
	private BaoJiaListM qiugouData;
	/**
	 * Rows from all pages loaded since the last reset, in arrival order; the adapter reads it
	 * directly.
	 */
	private List<BaoJiaInfo> Temp_qgDataList = new ArrayList<BaoJiaInfo>();
	/**
	 * The page number last requested. It is 0 before the first request and is incremented on the
	 * main thread before the request goes out, so the first request asks for page 1. A failed
	 * page (what 1 or 2) gives it back.
	 */
	private int ye = 0;
	/** Bumped on each reset so replies to an earlier load are ignored. */
	private int loadGen = 0;
	/** True while a page request is running. */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiu_gou_detail);
		changTitle("求购详情");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		mAsyncImageLoader = AsyncImageLoader.getInstance(this);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paging restarts on every resume, so coming back from another screen reloads the list
		// from page 1.
		ye = 0;
		// Bumping the generation makes handler_qiugou drop replies from requests still running
		// from before this reset, and clearing loading lets the new first-page request start even
		// while such a request is in flight.
		loadGen++;
		loading = false;
		Temp_qgDataList.clear();
		getQiuGouData();
	}

	private void init() {
		btn_baojia = (Button) findViewById(R.id.btn_baojia);
		btn_baojia.setVisibility(View.GONE);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		// The quote count arrives as a string extra and is shown as text only, never parsed.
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
		// The head image is fetched from HttpIp.ImgPath plus the logo extra; a null bitmap leaves
		// the view as it is.
		mAsyncImageLoader.downloadImage(HttpIp.ImgPath
				+ getIntent().getStringExtra("logo"),
				new ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_head.setImageBitmap(bitmap);
						}
					}
				});
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// The status extra must be present, because equals is called on it; "0" is treated as
		// unresolved and is the only case that makes the label tappable.
		if (getIntent().getStringExtra("status").equals("0")) {
			tv_status.setText("标记为已️解决");
			tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			tv_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			});
		} else {
			tv_status.setText("已解决");
			tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
		}
		tv_content.setText(getIntent().getStringExtra("content"));
		tv_time.setText(getIntent().getStringExtra("time"));
		tv_num.setText(getIntent().getStringExtra("bjCount"));
		// Each image extra that is present is added to imgList, makes its view visible and starts
		// its download; an absent extra leaves its view in its layout state.
		if (getIntent().getStringExtra("img1") != null) {
			imgList.add(getIntent().getStringExtra("img1"));
			img_1.setVisibility(View.VISIBLE);
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath
					+ getIntent().getStringExtra("img1"),
					new ImageCallback() {

						@Override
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
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath
					+ getIntent().getStringExtra("img2"),
					new ImageCallback() {

						@Override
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
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath
					+ getIntent().getStringExtra("img3"),
					new ImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								img_3.setImageBitmap(bitmap);
							}
						}
					});
		}
		scroll = (MyNewScrollView) findViewById(R.id.scroll);
		scroll.setOnScrollToBottomLintener(new OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// load the next page once the scroll view reaches the bottom
				if (isBottom) {
					getQiuGouData();
				}
			}
		});
		img_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QiuGouPersonDetailActivity.this,
						ImageDetailActivity.class);
				// The thumbnail's on-screen position and size go into the intent, and
				// overridePendingTransition(0, 0) suppresses the default activity animation.
				int[] location = new int[2];
				img_1.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img1"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_1.getWidth());
				intent.putExtra("height", img_1.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList) imgList);
				// The index is fixed per slot at 0, 1 or 2.
				intent.putExtra("index", 0);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		img_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QiuGouPersonDetailActivity.this,
						ImageDetailActivity.class);
				int[] location = new int[2];
				img_2.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img2"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_2.getWidth());
				intent.putExtra("height", img_2.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList) imgList);
				intent.putExtra("index", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		img_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QiuGouPersonDetailActivity.this,
						ImageDetailActivity.class);
				int[] location = new int[2];
				img_3.getLocationOnScreen(location);
				intent.putExtra("addr", getIntent().getStringExtra("img3"));
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", img_3.getWidth());
				intent.putExtra("height", img_3.getHeight());
				intent.putStringArrayListExtra("data", (ArrayList) imgList);
				intent.putExtra("index", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Only a signed-in user gets to the edit screen, which is opened with type "4" and this
	 * request's id.
	 */
	public void OnBaoJia(View v) {
		if (isLogin()) {
			Intent intent = new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
		}
	}

	public boolean isLogin() {
		// An empty or missing stored uid counts as signed out; the method returns false at once
		// and does not wait for the user's choice in the dialog.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(QiuGouPersonDetailActivity.this,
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
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The first page shows a blocking progress dialog, and later pages show the bottom dialog. The
	 * ye check and increment run on the main thread before the worker starts.
	 */
	private void getQiuGouData() {
		if (loading) {
			return;
		}
		loading = true;
		// ye is still 0 only for the first page after a reset.
		if (ye == 0) {
			pd_get = new ProgressDialog(QiuGouPersonDetailActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		} else {
			// Each call to this method starts a new thread. Reaching the bottom again before a
			// reply arrives is ignored.
			mBottomDialog.showAtLocation(lv_baojia, Gravity.BOTTOM, 0, 0);
		}
		// The page number and the generation are copied into final locals so the worker keeps the
		// values of this call even if onResume resets the fields while the request runs.
		ye++;
		final int page = ye;
		final int gen = loadGen;
		new Thread() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("action", "get_AskBuyReplyList");
					map.put("id", getIntent().getStringExtra("id"));
					// ruid is the request owner's uid from the intent, and uid is the viewer's
					// stored uid, which is empty when not signed in.
					map.put("ruid", getIntent().getStringExtra("uid"));
					map.put("uid", sp.getString("uid", ""));
					map.put("index", page);
					String url = HttpIp.Ip_Base;
					String jsonStr = NetUtils.sendByClientPost(url, map);// Post上传数据方式
					System.out.println(jsonStr);
					// An empty body is reported as what 1; it carries no object.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qiugou.sendMessage(handler_qiugou.obtainMessage(1, gen, 0));
					} else {
						Gson gson = new Gson();
						BaoJiaListM data = gson.fromJson(jsonStr, BaoJiaListM.class);
						// A reply without msgcode throws here and ends up in the catch as what 2
						// without data.
						if (data.getMsgcode().equals("1")) {
							handler_qiugou.sendMessage(handler_qiugou.obtainMessage(0, gen, 0, data));
						} else {
							handler_qiugou.sendMessage(handler_qiugou.obtainMessage(2, gen, 0, data));
						}
					}
				} catch (Exception e) {
					// Any failure, including a network error or a Gson parse error, is sent as
					// what 2 with the same generation, so the handler still clears the loading
					// flag and closes the dialogs.
					handler_qiugou.sendMessage(handler_qiugou.obtainMessage(2, gen, 0));
				}
			};
		}.start();
	}

	private void showQiuGou() {
		// A null qiugouData only refreshes the adapter; any exception, for example addAll on a
		// null data list, is swallowed and also skips the adapter step for that call.
		try {
			if (qiugouData != null) {
				Temp_qgDataList.addAll(qiugouData.getData());
			}
			// The adapter is created on the first page and only notified afterwards, since it
			// reads Temp_qgDataList live.
			if (qgAdapter == null) {
				qgAdapter = new QiuGouAdapter();
				lv_baojia.setAdapter(qgAdapter);
			} else {
				qgAdapter.notifyDataSetChanged();
			}
			lv_baojia.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Renders one quote row per element of Temp_qgDataList; rows are addressed only by position,
	 * so getItem and getItemId carry no data.
	 */
	private class QiuGouAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public QiuGouAdapter() {
			// 获取ImageLoader实例
			mImageLoader = new ImageLoader(QiuGouPersonDetailActivity.this);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, but the child views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						QiuGouPersonDetailActivity.this).inflate(
						R.layout.baojia_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			tv_price.setText(Temp_qgDataList.get(position).getMoney());
			tv_name.setText(Temp_qgDataList.get(position).getName());
			tv_content.setText(Temp_qgDataList.get(position).getContent());
			tv_time.setText(Temp_qgDataList.get(position).getTime());
			// All three images are hidden first so a recycled row does not keep pictures from the
			// item it showed before; then up to three images are shown, and any beyond the third
			// are ignored.
			img_1.setVisibility(View.GONE); img_2.setVisibility(View.GONE); img_3.setVisibility(View.GONE);
			if (Temp_qgDataList.get(position).getImgList().size() > 0) {
				img_1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_qgDataList.get(position).getImgList().get(0), img_1,
						false);
			}
			if (Temp_qgDataList.get(position).getImgList().size() > 1) {
				img_2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_qgDataList.get(position).getImgList().get(1), img_2,
						false);
			}
			if (Temp_qgDataList.get(position).getImgList().size() > 2) {
				img_3.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_qgDataList.get(position).getImgList().get(2), img_3,
						false);
			}
			return convertView;
		}

	}

	/**
	 * Marks the request as resolved on the server; the progress dialog stays up until handler_save
	 * receives a message.
	 */
	private void save() {
		pd_upload = new ProgressDialog(this);
		pd_upload.setMessage("保存中...");
		pd_upload.show();
		new Thread() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", getIntent().getStringExtra("id"));
					map.put("uid", sp.getString("uid", ""));
					map.put("action", "mdo_AskBuyStatus");
					String url = HttpIp.Ip_Base;
					String jsonStr = NetUtils.sendByClientPost(url, map);// Post上传数据方式
					System.out.println();
					// An empty body and any exception are both reported as what 1, which only
					// closes the dialog without a message.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// On a msgcode other than "1", the server's msg text is sent as what 2 so
						// it can be shown to the user.
						if (job.getString("msgcode").equals("1")) {
							job.getJSONObject("data");
							handler_save.sendEmptyMessage(0);

						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					handler_save.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The dialog is closed first on every outcome; only what 0 and what 2 then go on to
			// show a toast.
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();

			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(QiuGouPersonDetailActivity.this, "修改成功");
				// On success the screen closes, so the caller sees the changed status when it
				// reloads.
				finish();
				break;
			case 2:
				PromptManager.showToast(QiuGouPersonDetailActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};
}
