// Replacement for the lazyload demo's ImageLoader: loads an image from its URL off the main thread (memory
// and file cache) and sets it on the ImageView on the main thread; on failure the view is left as it is.
package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final Map<String, Bitmap> memory = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > 60;
		}
	});
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final File dir;

	public ImageLoader(Context context) {
		dir = new File(context.getCacheDir(), "lazyload");
		dir.mkdirs();
	}

	/**
	 * isLoadOnlyFromCache is ignored, so a missing image is always fetched, whereas the demo's
	 * loader skips the network when it is true.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		DisplayImage2(url, imageView, isLoadOnlyFromCache, null);
	}

	// tag: the view's tag when asked; the image is set only if the view still has it
	public void DisplayImage2(final String url, final ImageView imageView, boolean isLoadOnlyFromCache, final String tag) {
		views.put(imageView, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url);
				if (b == null) {
					return;
				}
				memory.put(url, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(views.get(imageView)) && (tag == null || tag.equals(imageView.getTag()))) {
							imageView.setImageBitmap(b);
						}
					}
				});
			}
		});
	}

	protected Bitmap load(String url) {
		try {
			File f = new File(dir, Integer.toHexString(url.hashCode()));
			if (!f.exists()) {
				File tmp = new File(f.getPath() + ".part");
				URLConnection c = new URL(url).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				InputStream in = c.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(f);
			}
			return decode(f, null);
		} catch (Exception e) {
			return null;
		}
	}

	protected static Bitmap decode(File f, BitmapFactory.Options options) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(f));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
