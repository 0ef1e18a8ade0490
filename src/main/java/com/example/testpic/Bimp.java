package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a rating or complaint: drr their paths, bmp the bitmaps decoded so far
 * (max of the paths).
 */
public class Bimp {

	/**
	 * Number of drr entries whose bitmaps are already in bmp, between 0 and drr.size().
	 */
	public static int max = 0;

	public static List<String> drr = new ArrayList<String>();

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * Decodes the image at path scaled down by powers of two until both sides are at most 1000
	 * pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. The stream is opened again because that decode
		// consumes it.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Each doubling halves both sides. For example, 4000x3000 needs scale 4 to get to
		// 1000x750.
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
