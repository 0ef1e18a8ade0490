// Replacement for the multi-image-selector library: lists the device's pictures (MediaStore), lets the user
// pick up to "max_select_count" of them (starting from "default_list") or, with "show_camera", take one with
// the camera, and returns their paths in "select_result".
package me.nereo.multiimageselector.library;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	private final ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> chosen = new ArrayList<String>();
	private int max;
	private Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("max_select_count", 9);
		if (getIntent().getStringArrayListExtra("default_list") != null) {
			chosen = new ArrayList<String>(getIntent().getStringArrayListExtra("default_list"));
		}
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				images.add(c.getString(0));
			}
			c.close();
		}
		final ImageLoader loader = new ImageLoader(this) {
			@Override
			protected Bitmap load(String path) {
				try {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					decode(new File(path), o);
					o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 256);
					o.inJustDecodeBounds = false;
					return decode(new File(path), o);
				} catch (IOException e) {
					return null;
				}
			}
		};
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView v = (ImageView) convertView;
				if (v == null) {
					v = new ImageView(MultiImageSelectorActivity.this);
					v.setLayoutParams(new GridView.LayoutParams(size, size));
					v.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				v.setImageDrawable(null);
				v.setAlpha(chosen.contains(images.get(position)) ? 0.4f : 1f);
				loader.DisplayImage(images.get(position), v, false);
				return v;
			}
		};
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String p = images.get(position);
				if (chosen.contains(p)) {
					chosen.remove(p);
				} else if (chosen.size() >= max) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					chosen.add(p);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(done);
		if (getIntent().getBooleanExtra("show_camera", false)) {
			Button camera = new Button(this);
			camera.setText("拍照");
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chosen.size() >= max) {
						Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
					} else {
						// In this stub, the camera is started without EXTRA_OUTPUT, so
						// onActivityResult receives only the small thumbnail Bitmap in the "data"
						// extra and saves that as the chosen JPEG. The multi-image-selector
						// library instead gives the camera a temporary file through EXTRA_OUTPUT
						// and returns that full-size photo.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
					}
				}
			});
			root.addView(camera);
		}
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
			File f = new File(getCacheDir(), "camera" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				return;
			}
			chosen.add(f.getPath());
			done.performClick();
		}
	}

	private void showCount() {
		done.setText("完成(" + chosen.size() + "/" + max + ")");
	}
}
