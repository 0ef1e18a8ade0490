package com.whh.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows a local picture ("file:/" + path) in an ImageView, scaled down and decoded off the main thread. */
public class ImageLoaderl {
	private static final int MAX_SIDE = 300;

	public void showImage(String uri, final ImageView view) {
		final String path = uri.replaceFirst("^file:/+", "/");
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, o);
				o.inSampleSize = 1;
				while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
					o.inSampleSize *= 2;
				}
				o.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, o);
				if (bitmap != null) {
					view.post(() -> view.setImageBitmap(bitmap));
				}
			}
		}.start();
	}
}
