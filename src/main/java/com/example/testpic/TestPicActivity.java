/*
 * Lets the user pick up to 3 photos in total. A worker thread reads image paths from MediaStore,
 * newest first, and handler_get then attaches the grid's adapter on the UI thread. Taps toggle
 * paths in selected, limited so that Bimp.drr plus selected never exceeds 3. "完成" appends the
 * selection to Bimp.drr; leaving any other way drops it. Thumbnails are decoded for each visible
 * row as the grid draws.
 */
package com.example.testpic;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.bjhh.BaseActivity;
import com.example.bjhh.R;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's images (MediaStore) into Bimp.drr, at most 3 together with
 * those already picked; "完成" adds the chosen ones and closes.
 */
public class TestPicActivity extends BaseActivity {
	private GridView gv_pic;
	/**
	 * The worker replaces this list whole and nothing changes it afterwards, so the adapter always
	 * reads a finished list.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Kept local until "完成" so that backing out leaves Bimp untouched.
	 */
	private List<String> selected = new ArrayList<String>();
	private PicAdapter adapter = new PicAdapter();
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			// The adapter is attached only after the query finishes, so the grid stays empty until
			// then.
			setNull(paths.size() > 0 ? "" : "暂无图片");
			gv_pic.setAdapter(adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pic);
		changTitle("选择图片");
		showTopWenZi();
		Button btn_wenzi = (Button) findViewById(R.id.btn_wenzi);
		btn_wenzi.setText("完成");
		btn_wenzi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Paths are appended after those already picked, in tap order.
				Bimp.drr.addAll(selected);
				finish();
			}
		});
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String path = paths.get(arg2);
				// A second tap deselects a path, which is allowed even at the limit.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.drr.size() + selected.size() < 3) {
					selected.add(path);
				} else {
					PromptManager.showToast(getApplicationContext(), "最多选择3张图片");
				}
				// Redraws so that the check marks follow selected.
				adapter.notifyDataSetChanged();
			}
		});
		new Thread() {
			public void run() {
				List<String> list = new ArrayList<String>();
				try {
					// The DATA column holds each image's file path; sorting by DATE_ADDED
					// descending puts the newest first.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							MediaStore.Images.Media.DATE_ADDED + " DESC");
					while (cursor.moveToNext()) {
						list.add(cursor.getString(0));
					}
					cursor.close();
				} catch (Exception e) {
				}
				// Assigned before the message is sent, so the handler and adapter see the complete
				// list.
				paths = list;
				handler_get.sendEmptyMessage(0);
			}
		}.start();
	}

	private class PicAdapter extends BaseAdapter {
		public int getCount() {
			return paths.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_test_pic, parent, false);
			}
			String path = paths.get(position);
			// A small sample of the file: about 200 pixels on its longer side.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// For example, a 4000×3000 image gives 4000/200 = 20; the decoder rounds that down to
			// 16 and yields 250×187. A 100×80 image gives 0, which max raises to 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 200);
			opts.inJustDecodeBounds = false;
			((ImageView) view.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, opts));
			// The mark is set on every bind, so recycled views do not keep another row's state.
			view.findViewById(R.id.img_check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
