package com.selnolin.utils;

import android.content.Context;

import java.io.File;

public class CommonUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * versionName of the installed app, "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Size of the internal and external cache folders, e.g. "1.25MB".
	 */
	public static String getTotalCacheSize(Context context) {
		long size = cache(context.getCacheDir(), false) + cache(context.getExternalCacheDir(), false);
		return String.format("%.2fMB", size / 1048576.0);
	}

	public static void clearAllCache(Context context) {
		cache(context.getCacheDir(), true);
		cache(context.getExternalCacheDir(), true);
	}

	/**
	 * Bytes held by the files under f (a null f holds none); deletes those files when delete is
	 * true.
	 */
	private static long cache(File f, boolean delete) {
		long size = 0;
		if (f != null && f.isDirectory()) {
			for (File child : f.listFiles()) {
				size += cache(child, delete);
			}
		} else if (f != null) {
			size = f.length();
			if (delete) {
				f.delete();
			}
		}
		return size;
	}
}
