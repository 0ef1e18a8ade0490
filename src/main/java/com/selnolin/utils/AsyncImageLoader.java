package com.selnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images on a new thread each, keeps them in a memory cache by URL and hands them to
 * the callback on the main thread; a failed download gives a null bitmap.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void downloadImage(final String imageUrl, final ImageCallback callback) {
		new Thread() {
			public void run() {
				Bitmap bitmap = cache.get(imageUrl);
				if (bitmap == null) {
					try {
						InputStream in = new URL(imageUrl).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
					}
					if (bitmap != null) {
						cache.put(imageUrl, bitmap);
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
