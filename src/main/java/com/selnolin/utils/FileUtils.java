/*
 * Reports whether external storage is currently mounted.
 */
package com.selnolin.utils;

import android.os.Environment;

public class FileUtils {

	/**
	 * Compares the state string with MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
