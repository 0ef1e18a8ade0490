/*
 * Lists the current user's published posts, page by page, in a pull-to-refresh list. onResume
 * resets the page counter, bumps a generation number, clears the list and calls getFaBuData. That
 * method runs the request on a background thread and tags the reply with its generation.
 * handler_fabu, on the main thread, drops stale replies, clears the loading flag, closes dialogs
 * and lets showFaBu append the page to the list that FaBuAdapter reads. Stopping a scroll on the
 * last row asks for the next page, and tapping a row or a thumbnail opens a detail screen filled
 * from that list.
 */
package com.example.bjhh.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.FaBuPersonDetailActivity;
import com.example.bjhh.ImageDetailActivity;
import com.example.bjhh.QiuGouFaBuEditActivity;
import com.example.bjhh.R;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.QiuGouListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.whh.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPersonFaBuActivity extends BaseActivity {
	private SharedPreferences sp;
	private PullToRefreshListView lv_fabu;
	private FaBuAdapter fbAdapter;
	private QiuGouListM fabuData;
	/**
	 * Holds every post loaded since the last onResume, pages appended in order; the adapter reads
	 * it directly, so it is changed only on the main thread and then followed by a notify.
	 */
	private List<QiuGouListM.QiuGouInfo> Temp_fbDataList;
	private ProgressDialog pd_get;
	/**
	 * Number of the last page requested; 0 means nothing is loaded yet and picks the full-screen
	 * progress dialog. It is raised before each request and lowered again when a request fails.
	 */
	private int ye = 0;
	/**
	 * True while a request is in flight, so repeated idle-at-bottom scroll events cannot start a
	 * second thread.
	 */
	private boolean loading;
	/**
	 * Generation tag that onResume raises; replies carrying an older value are ignored. Example:
	 * page 2 is requested with gen 3, the user leaves and returns so loadGen becomes 4, and the
	 * late reply tagged 3 is dropped.
	 */
	private int loadGen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person_fa_bu);
		changTitle("我的发布");
		Temp_fbDataList = new ArrayList<QiuGouListM.QiuGouInfo>();
		// Supplies the uid sent with each request; an empty string is sent if none is stored.
		sp = getSharedPreferences("info", MODE_PRIVATE);

		init();
	}

	private void init() {
		lv_fabu = (PullToRefreshListView) findViewById(R.id.lv_fabu);
		// Pull gestures are off, so paging comes only from the scroll listener below.
		lv_fabu.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_fabu.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("");
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// load the next page once scrolling stops at the last item
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Returns at once if a page is already loading, so repeated idle events
						// here start nothing new.
						getFaBuData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start as well as on return, so the first page loads here rather than in
		// onCreate, and coming back from another screen reloads from page 1.
		ye = 0;
		loadGen++;
		loading = false;
		Temp_fbDataList.clear();
		if (fbAdapter != null)
			fbAdapter.notifyDataSetChanged();
		getFaBuData();
	}

	private void getFaBuData() {
		if (loading)
			return;
		loading = true;
		// The first page gets a modal ProgressDialog, replacing any one still showing; later pages
		// show mBottomDialog at the bottom of the list instead.
		if (ye == 0) {
			if (pd_get != null && pd_get.isShowing())
				pd_get.dismiss();
			pd_get = new ProgressDialog(MyPersonFaBuActivity.this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}else {
			mBottomDialog.showAtLocation(lv_fabu, Gravity.BOTTOM, 0, 0);
		}

		// Page and generation are copied into finals on the main thread, so the worker does not
		// read fields that onResume may reset meanwhile. Example: ye 0 becomes page 1.
		final int page = ++ye;
		final int gen = loadGen;
		new Thread() {
			public void run() {
				try {
					// The page counter is bumped on the main thread before the request, so the
					// first request sends index 1; a failed page gives it back in handler_fabu, so
					// the next scroll asks for it again.
					String action = "get_PublishGoodsList";
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("action", action);
					map.put("uid", sp.getString("uid", ""));
					map.put("index", page);
					String dataJson = NetUtils.sendByClientPost(
							HttpIp.Ip_Base, map);
					// An empty response becomes message 1, which only gives the page number back,
					// with no text shown.
					if (TextUtils.isEmpty(dataJson)) {
						handler_fabu.obtainMessage(1, gen, 0).sendToTarget();
					} else {
						Gson gsonGson = new Gson();
						QiuGouListM data = gsonGson.fromJson(dataJson,
								QiuGouListM.class);

						// msgcode "1" sends the parsed page as message 0; any other code sends
						// message 2 along with the parsed data.
						if (data.getMsgcode().equals("1")) {
							handler_fabu.obtainMessage(0, gen, 0, data).sendToTarget();
						} else {
							handler_fabu.obtainMessage(2, gen, 0, data).sendToTarget();
						}
					}
				} catch (Exception e) {
					// Failures send message 2 with no object, so fabuData becomes null and
					// showFaBu appends nothing.
					handler_fabu.obtainMessage(2, gen, 0).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Appends the latest page, shows a toast when the whole list is still empty, then creates the
	 * adapter on the first call or notifies it on later calls; the item click listener is set
	 * again on each call.
	 */
	private void showFaBu() {
		try {
			if (fabuData != null) {
				Temp_fbDataList.addAll(fabuData.getData());
			}

			if (Temp_fbDataList.size() == 0) {
				PromptManager.showToast(getApplicationContext(), "暂无信息");
			}

			if (fbAdapter == null) {
				fbAdapter = new FaBuAdapter();
				lv_fabu.setAdapter(fbAdapter);
			} else {
				fbAdapter.notifyDataSetChanged();
			}

			lv_fabu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int arg2, long id) {
					Intent intent = new Intent(MyPersonFaBuActivity.this,
							FaBuPersonDetailActivity.class);
					intent.putExtra("id",
							Temp_fbDataList.get(arg2 - 1).getId());
					intent.putExtra("uid",
							Temp_fbDataList.get(arg2 - 1).getUid());
					intent.putExtra("phone",
							Temp_fbDataList.get(arg2 - 1).getPhone());
					intent.putExtra("name",
							Temp_fbDataList.get(arg2 - 1).getName());
					intent.putExtra("logo",
							Temp_fbDataList.get(arg2 - 1).getLogo());
					intent.putExtra("status",
							Temp_fbDataList.get(arg2 - 1).getStatus());
					intent.putExtra("content",
							Temp_fbDataList.get(arg2 - 1).getContent());
					intent.putExtra("time",
							Temp_fbDataList.get(arg2 - 1).getTime());
					intent.putExtra("bjCount",
							Temp_fbDataList.get(arg2 - 1).getBjCount());
					intent.putExtra("money",
							Temp_fbDataList.get(arg2 - 1).getMoney());

					// Passes img1 to img3 only for as many images as the item has, up to three.
					if (Temp_fbDataList.get(arg2 - 1).getImgList().size() > 0) {
						intent.putExtra("img1", Temp_fbDataList
								.get(arg2 - 1).getImgList().get(0));
					}
					if (Temp_fbDataList.get(arg2 - 1).getImgList().size() > 1) {
						intent.putExtra("img2", Temp_fbDataList
								.get(arg2 - 1).getImgList().get(1));
					}
					if (Temp_fbDataList.get(arg2 - 1).getImgList().size() > 2) {
						intent.putExtra("img3", Temp_fbDataList
								.get(arg2 - 1).getImgList().get(2));
					}

					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Created as a field while the activity is built, so this handler runs its messages on the
	 * main thread, where the list and the flags are safe to touch.
	 */
	private Handler handler_fabu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the generation the request started with; a mismatch means onResume has
			// reset since then.
			if (msg.arg1 != loadGen)
				return;
			loading = false;
			// obj is null for message 1 and for the exception case, which showFaBu treats as
			// nothing to add.
			fabuData = (QiuGouListM) msg.obj;
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv_fabu.onRefreshComplete();

			switch (msg.what) {
			case 0:
				showFaBu();
				break;
			case 1:
				// Giving back the page number makes the next scroll to the bottom request the same
				// page again.
				ye--;
				break;
			// Code 2 covers both a non-"1" msgcode and any exception during fetch or parsing;
			// showFaBu still runs and appends only what that response carried, if anything.
			case 2:
				ye--;
				// The text appears in the bottom dialog, which the dismiss below closes after 500.
				mBottomDialog.setText("亲，别滑了，没有数据了");
				showFaBu();
				break;
			}

			// Runs for every reply that is accepted, including first-page replies when the bottom
			// dialog was never shown.
			mBottomDialog.dismiss(500);
		}
	};

	/**
	 * Builds one row per entry of Temp_fbDataList, with a name, a status badge, text, a time, a
	 * count and up to three thumbnails.
	 */
	private class FaBuAdapter extends BaseAdapter {
		/**
		 * One loader is shared by all rows of this adapter.
		 */
		private ImageLoader mImageLoader = new ImageLoader(
				MyPersonFaBuActivity.this);

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return Temp_fbDataList.size();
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
				ViewGroup parent) {
			// A recycled row is reused as it is, so every field below is set again to avoid
			// showing the previous item's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyPersonFaBuActivity.this)
						.inflate(R.layout.fabu_item, null);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			final ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			final ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			final ImageView img_3 = (ImageView) convertView.findViewById(R.id.img_3);

			CircularImage img_head = (CircularImage) convertView
					.findViewById(R.id.img_head);
			// Image URLs are HttpIp.ImgPath followed by the stored path.
			mImageLoader.DisplayImage(
					HttpIp.ImgPath
							+ Temp_fbDataList.get(position).getLogo(),
					img_head, false);
			tv_name.setText(Temp_fbDataList.get(position).getName());
			// Status "0" shows the yellow not-finished badge; any other value shows the gray
			// finished badge.
			if (Temp_fbDataList.get(position).getStatus().equals("0")) {
				tv_status.setText("未结束");
				tv_status.setBackgroundResource(R.drawable.yellow_yuanjiao_bg);
			} else {
				tv_status.setText("已结束");
				tv_status.setBackgroundResource(R.drawable.gray_yuanjiao_g);
			}

			tv_content.setText(Temp_fbDataList.get(position).getContent());
			tv_time.setText(Temp_fbDataList.get(position).getTime());
			tv_num.setText(Temp_fbDataList.get(position).getBjCount());

			// A recycled row's image views are hidden first, then shown for this item's images.
			img_1.setVisibility(View.GONE); img_2.setVisibility(View.GONE); img_3.setVisibility(View.GONE);
			if (Temp_fbDataList.get(position).getImgList().size() > 0) {
				img_1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_fbDataList.get(position).getImgList().get(0),
						img_1, false);
			}
			if (Temp_fbDataList.get(position).getImgList().size() > 1) {
				img_2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_fbDataList.get(position).getImgList().get(1),
						img_2, false);
			}
			if (Temp_fbDataList.get(position).getImgList().size() > 2) {
				img_3.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(HttpIp.ImgPath
						+ Temp_fbDataList.get(position).getImgList().get(2),
						img_3, false);
			}

			// 发布图片
			img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonFaBuActivity.this,
							ImageDetailActivity.class);

					// The thumbnail's screen position and size go with the intent so the detail
					// screen can start from where it was tapped; the zero transition turns off the
					// default window animation.
					int[] location = new int[2];
					img_1.getLocationOnScreen(location);

					intent.putExtra(
							"addr",
							Temp_fbDataList.get(position).getImgList()
									.get(0).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_1.getWidth());
					intent.putExtra("height", img_1.getHeight());
					// The item's whole image list goes along, and index picks which image to open
					// first.
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 0);

					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			// Same as the first thumbnail, but it opens image 1 of the list.
			img_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonFaBuActivity.this,
							ImageDetailActivity.class);

					int[] location = new int[2];
					img_2.getLocationOnScreen(location);
					intent.putExtra("addr",
							Temp_fbDataList.get(position).getImgList().get(1).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_2.getWidth());
					intent.putExtra("height", img_2.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 1);

					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			// Same again for the third thumbnail, opening image 2.
			img_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPersonFaBuActivity.this,
							ImageDetailActivity.class);

					int[] location = new int[2];
					img_3.getLocationOnScreen(location);
					intent.putExtra("addr",
							Temp_fbDataList.get(position).getImgList().get(2).trim());
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", img_3.getWidth());
					intent.putExtra("height", img_3.getHeight());
					intent.putStringArrayListExtra("data", (ArrayList<String>) Temp_fbDataList.get(position).getImgList());
					intent.putExtra("index", 2);

					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens the edit screen with type "2"; a new post appears on return because onResume reloads
	 * from page 1.
	 */
	public void On_Fabu(View v) {
		Intent intent = new Intent(this, QiuGouFaBuEditActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
	}
}
