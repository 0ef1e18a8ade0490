package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Folder holding compressed copies of the photos picked for a rating or complaint.
 */
public class FileUtils {

	private static final File SDPATH = new File(Environment.getExternalStorageDirectory(), "bjhh_photo");

	/**
	 * Saves bm as SDPATH/name.JPEG; a failure leaves no file and is ignored.
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			SDPATH.mkdirs();
			// An existing file of the same name is overwritten, so names must differ per photo.
			FileOutputStream out = new FileOutputStream(new File(SDPATH, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Discards the picked photos: Bimp's paths, bitmaps and count, and their files.
	 */
	public static void deleteDir() {
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		// listFiles gives null when the folder does not exist yet. Only files directly in the
		// folder are removed.
		File[] files = SDPATH.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
