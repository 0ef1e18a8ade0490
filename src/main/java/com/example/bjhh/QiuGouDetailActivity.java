/*
 * Shows one purchase request and the paged list of supplier quotes on it, fetching both on
 * background threads and handing results to main-thread handlers. getData loads the request itself
 * once per creation, and showData fills the header, status and up to three images. getQiuGouData
 * loads quote pages: onResume restarts from page 1 and each scroll to the bottom asks for the next
 * page. The page index ye, sequence number req and loading flag are shared between the request
 * thread and handler_qiugou, so only one page is in flight and stale replies are dropped. The
 * quote button opens the editor with request code 101, and a returned result raises the shown
 * quote count by one.
 */
package com.example.bjhh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.selnolin.domain.BaoJiaListM;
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

public class QiuGouDetailActivity extends BaseActivity {

	private MyNewScrollView scroll;
	private Button btn_baojia;
	private TextView tv_tag;// 共有?家供应商报价
	private MyListView lv_baojia;// 报价列表
	private TextView tv_name;// 用户名
	private TextView tv_status;// 是否解决
	private TextView tv_content;// 内容
	private TextView tv_time;
	private TextView tv_num;// 已有？条

	private AsyncImageLoader mAsyncImageLoader;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;

	private CircularImage img_head;

	private SharedPreferences sp;
	private List<String> imgList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiu_gou_detail);
		changTitle("求购详情");
		// sp is set before any request starts because isLogin, both loaders and showQiuGou read
		// "uid" or "tel" from it.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		mAsyncImageLoader = AsyncImageLoader.getInstance(this);
		// init must run before getData so the views exist when showData fills them. The first
		// quote page is not requested here: onResume, which follows onCreate, asks for it.
		init();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the page to 0 and clearing the list makes each return to this screen,
		// including after the quote editor closes, reload from page 1 instead of appending
		// duplicates. req is left alone, so the request started below gets a new number and any
		// reply still in flight from before is ignored by the handler.
		ye = 0;
		loading = false;
		Temp_qgDataList.clear();
		// The adapter is null until the first page has been shown, so it is only notified when it
		// exists.
		if (qgAdapter != null) {
			qgAdapter.notifyDataSetChanged();
		}
		getQiuGouData();

	}

	private void init() {
		scroll = (MyNewScrollView) findViewById(R.id.scroll);
		// The loading guard in getQiuGouData keeps repeated bottom events from starting parallel
		// requests.
		scroll.setOnScrollToBottomLintener(new MyNewScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom) {
					getQiuGouData();
				}
			}
		});
		btn_baojia = (Button) findViewById(R.id.btn_baojia);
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
		img_head = (CircularImage) findViewById(R.id.img_head);
	}

	// 我要报价
	public void OnBaoJia(View v) {
		// Only a logged-in user reaches the editor. It gets type "4" and the request id from this
		// screen's Intent, and 101 is the code onActivityResult checks.
		if (isLogin()) {
			Intent intent = new Intent(this, QiuGouFaBuEditActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivityForResult(intent, 101);
		}
	}

	// 判断是否已经登录
	public boolean isLogin() {
		// An empty stored "uid" counts as logged out. The dialog does not block, so the method
		// returns false at once and the caller stops. Choosing to log in starts LoginActivity from
		// the dialog.
		if (sp.getString("uid", "").equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(QiuGouDetailActivity.this, LoginActivity.class);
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
	 * Created by showQiuGou when the first page is shown, so it is null until then.
	 */
	private QiuGouAdapter qgAdapter;

	/**
	 * Built on the main thread as an activity field, so its messages run on the main thread, where
	 * the list and popup may be touched. arg1 carries the sequence number of the request that sent
	 * the message.
	 */
	private Handler handler_qiugou = new Handler() {
		public void handleMessage(Message msg) {
			// A reply whose number is not the latest req comes from a superseded request, for
			// example one started before onResume restarted paging. It is dropped without clearing
			// loading, because the current request still holds that flag.
			if (msg.arg1 != req) {
				return;
			}
			loading = false;
			qiugouData = (BaoJiaListM) msg.obj;
			// what 0 appends the page. what 1 (empty response) and what 2 (code other than "1", or
			// an exception) both give the page index back, so the next scroll retries the same
			// page. Example: with ye at 1, a bottom scroll sends index 2 and sets ye to 2; if the
			// reply is what 2, ye returns to 1 and the following scroll asks for page 2 again.
			// After an exception obj is null and showQiuGou adds nothing.
			switch (msg.what) {
			case 0:
				showQiuGou();
				break;
			case 1:
				ye--;
				break;
			case 2:
				ye--;
				showQiuGou();
				mBottomDialog.setText("亲，别滑了，没有数据了");
				break;
			}
			// Reached for every message that passes the sequence check.
			mBottomDialog.dismiss();
		}
	};

	/*
	 * 报价列表数据
	 */
	private BaoJiaListM qiugouData;// 报价列表的实体类对象
	/**
	 * Holds every loaded page in order. The adapter reads it by position, and it is changed only
	 * on the main thread.
	 */
	private List<BaoJiaListM.BaoJiaInfo> Temp_qgDataList = new ArrayList<BaoJiaListM.BaoJiaInfo>();// 报价列表数据

	/**
	 * Index of the last page requested; 0 means none has been requested since the last reset.
	 */
	private int ye = 0;
	/**
	 * Grows with each request and is never reset, so every request carries a distinct number.
	 */
	private int req = 0;
	/**
	 * True while a quote request is outstanding. Set in getQiuGouData, cleared by the handler for
	 * the current request or by onResume.
	 */
	private boolean loading = false;

	private void getQiuGouData() {
		if (loading) {
			return;
		}
		// The bottom popup is shown only for later pages; page 1 loads without it.
		if (ye > 0) {
			mBottomDialog.showAtLocation(lv_baojia, Gravity.BOTTOM, 0, 0);
		}
		// The page index is raised before the request is built, so the first request
		// sent carries index 1 and each scroll to the bottom asks for the next page. A failed
		// page gives it back in the handler.
		final int index = ++ye;
		final int seq = ++req;
		loading = true;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", "get_AskBuyReplyList");
					// "id" is this request's id and "ruid" is the "uid" extra this screen was
					// opened with. "uid" is the logged-in user's stored id, which is empty when
					// logged out.
					params.put("id", getIntent().getStringExtra("id"));
					params.put("ruid", getIntent().getStringExtra("uid"));
					params.put("uid", sp.getString("uid", ""));
					params.put("index", index);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Ip_Base, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						// An empty response is sent as what 1. The handler only gives the page
						// back and dismisses the bottom popup.
						handler_qiugou.obtainMessage(1, seq, 0).sendToTarget();
					} else {
						Gson gson = new Gson();
						BaoJiaListM result = gson.fromJson(jsonStr, BaoJiaListM.class);
						// A parse failure or a missing msgcode throws here and falls into the
						// catch, which reports what 2 with no data.
						if (result.getMsgcode().equals("1")) {
							handler_qiugou.obtainMessage(0, seq, 0, result).sendToTarget();
						} else {
							handler_qiugou.obtainMessage(2, seq, 0, result).sendToTarget();
						}
					}
				} catch (Exception e) {
					handler_qiugou.obtainMessage(2, seq, 0, null).sendToTarget();
				}
			}
		}.start();
	}

	private void showQiuGou() {
		try {
			if (qiugouData != null) {
				// Each reply's data is appended to what earlier pages loaded. A null qiugouData
				// adds nothing but still refreshes the list.
				Temp_qgDataList.addAll(qiugouData.getData());
			}
			if (qgAdapter == null) {
				qgAdapter = new QiuGouAdapter();
				lv_baojia.setAdapter(qgAdapter);
			} else {
				qgAdapter.notifyDataSetChanged();
			}
			lv_baojia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 列表项点击暂无操作
				}
			});

			// The whole accumulated list is scanned each time, so once any loaded quote carries
			// the phone stored under "tel", the button stays disabled as already quoted. An
			// exception here is swallowed and the method simply stops.
			for (int i = 0; i < Temp_qgDataList.size(); i++) {
				if (Temp_qgDataList.get(i).getPhone().equals(sp.getString("tel", ""))) {
					btn_baojia.setEnabled(false);
					btn_baojia.setText("已报价");
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reads Temp_qgDataList directly instead of keeping its own copy, so changes to that list show
	 * after notifyDataSetChanged. One ImageLoader per adapter serves the quote images and avatars
	 * of every row.
	 */
	private class QiuGouAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public QiuGouAdapter() {
			mImageLoader = new ImageLoader(QiuGouDetailActivity.this);
		}

		@Override
		public int getCount() {
			return Temp_qgDataList.size();
		}

		/**
		 * getItem and getItemId return fixed placeholders; the item click listener set in
		 * showQiuGou does not use them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; their image views are hidden again below before the
				// row's own images are shown.
				convertView = LayoutInflater.from(QiuGouDetailActivity.this).inflate(R.layout.baojia_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			final ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tv_price.setText("¥" + Temp_qgDataList.get(position).getMoney());
			tv_name.setText(Temp_qgDataList.get(position).getName());
			tv_content.setText(Temp_qgDataList.get(position).getContent());
			tv_time.setText(Temp_qgDataList.get(position).getTime());
			// 显示图片
			img_1.setVisibility(View.GONE); img_2.setVisibility(View.GONE); img_3.setVisibility(View.GONE);
			// At most three images per quote are shown. Entries past the third are not displayed
			// here but still reach the preview through "data".
			if (Temp_qgDataList.get(position).getImgList().size() > 0) {
				img_1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(0), img_1, false);
			}
			if (Temp_qgDataList.get(position).getImgList().size() > 1) {
				img_2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(1), img_2, false);
			}
			if (Temp_qgDataList.get(position).getImgList().size() > 2) {
				img_3.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getImgList().get(2), img_3, false);
			}
			ImageView img_tel = (ImageView) convertView.findViewById(R.id.img_tel);
			// The listener is set again on each bind, so a recycled row dials the phone of the
			// quote it now shows. ACTION_CALL places the call directly once the user confirms in
			// this dialog.
			img_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(QiuGouDetailActivity.this);
					builder.setMessage(Temp_qgDataList.get(position).getPhone());
					builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Temp_qgDataList.get(position).getPhone()));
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
			ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);// 头像
			mImageLoader.DisplayImage(HttpIp.ImgPath + Temp_qgDataList.get(position).getLogo(), img_head, false);
			// The preview receives the tapped view's screen position and size, the trimmed path,
			// the quote's full image list and the tapped index. The cast relies on Gson building
			// List fields as ArrayList.
			img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height", img_1.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 0);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			// Same hand-off as for img_1, with the second path and index 1.
			img_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height", img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			// Same hand-off as for img_1, with the third path and index 2.
			img_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", Temp_qgDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height", img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_qgDataList.get(position).getImgList());
					intent.putExtra("index", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			return convertView;
		}
	}

	/*
	 * 求购内容详情
	 */

	private ProgressDialog pd_get; // 获取加载信息
	/**
	 * Written by the detail thread before it sends what 0, and read afterwards on the main thread
	 * by showData and its click listeners.
	 */
	private QiuGouDetailM compInfoData;

	private void getData() {
		// The dialog is created and shown before the thread starts, so handler_get always finds it
		// set.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					params.put("action", "get_AskBuyDetails");
					String jsonStr = NetUtils.sendByGet(HttpIp.Ip_Base, params);
					if (TextUtils.isEmpty(jsonStr)) {
						// what 1 means an empty response, 0 success, and 2 a code other than "1"
						// or any exception.
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						compInfoData = gson.fromJson(jsonStr, QiuGouDetailM.class);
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

	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed for every outcome. On 1 and 2 the header stays unfilled and no
			// message is shown.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;
			default:
				break;
			}
		}
	};

	private void showData() {
		try {
			// Any exception in this method is swallowed, and the header is left filled only up to
			// the failing step.
			tv_tag.setText("共有" + compInfoData.getData().getBjCount() + "家供应商报价");
			tv_num.setText("" + compInfoData.getData().getBjCount());
			// The callbacks set a bitmap only when one arrives; a null bitmap leaves the view as
			// it was.
			mAsyncImageLoader.downloadImage(HttpIp.ImgPath + compInfoData.getData().getLogo(), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						img_head.setImageBitmap(bitmap);
					}
				}
			});
			tv_name.setText(compInfoData.getData().getName());
			// Any status other than "0" counts as resolved, and the quote button is disabled so no
			// new quote can be started.
			if (compInfoData.getData().getStatus().equals("0")) {
				tv_status.setText("未解决");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			} else {
				tv_status.setText("已解决");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
				btn_baojia.setText("问题已解决");
				btn_baojia.setEnabled(false);
			}
			tv_content.setText(compInfoData.getData().getContent());
			tv_time.setText(compInfoData.getData().getTime());
			tv_num.setText(compInfoData.getData().getBjCount());
			// imgList gathers the first three or fewer paths in order, so its positions match
			// img_1 to img_3 and the indexes 0 to 2 sent to the preview. Only image views that
			// have a path are made visible.
			if (compInfoData.getData().getImgList().size() > 0) {
				imgList.add(compInfoData.getData().getImgList().get(0));
				img_1.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + compInfoData.getData().getImgList().get(0), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_1.setImageBitmap(bitmap);
						}
					}
				});
			}
			if (compInfoData.getData().getImgList().size() > 1) {
				imgList.add(compInfoData.getData().getImgList().get(1));
				img_2.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + compInfoData.getData().getImgList().get(1), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_2.setImageBitmap(bitmap);
						}
					}
				});
			}
			if (compInfoData.getData().getImgList().size() > 2) {
				imgList.add(compInfoData.getData().getImgList().get(2));
				img_3.setVisibility(View.VISIBLE);
				mAsyncImageLoader.downloadImage(HttpIp.ImgPath + compInfoData.getData().getImgList().get(2), new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							img_3.setImageBitmap(bitmap);
						}
					}
				});
			}
			// 跳转到图片预览界面
			img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_1.getLocationOnScreen(location);
					intent.putExtra("addr", compInfoData.getData().getImgList().get(0));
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
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr", compInfoData.getData().getImgList().get(1));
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
					Intent intent = new Intent(QiuGouDetailActivity.this, ImageDetailActivity.class);
					int[] location = new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr", compInfoData.getData().getImgList().get(2));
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
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that came back with an Intent, for the code 101 used by OnBaoJia, counts
		// as a new quote.
		if (data != null) {
			if (requestCode == 101) {
				// Example: "3" becomes "4" and the tag then reads 共有4家供应商报价. tv_num must hold a
				// plain integer, or Integer.valueOf throws NumberFormatException. The list itself
				// is reloaded from page 1 by onResume, which runs after this callback.
				tv_num.setText("" + (Integer.valueOf(tv_num.getText().toString()) + 1));
				tv_tag.setText("共有" + tv_num.getText().toString() + "家供应商报价");
			}
		}
	}

}
