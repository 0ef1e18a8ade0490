/*
 * Saves Serializable objects to private files in internal app storage with Java serialization and
 * reads them back, returning false or null rather than throwing. readObject first checks that the
 * file exists and shows a toast if it does not. A file whose stored class no longer matches is
 * deleted. The class also reports whether a network connection is active.
 */
package com.selnolin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileCacheUtils {

	/**
	 * 保存对象
	 * @param ser
	 * @param file
	 */
	public static boolean saveObject(Serializable ser, String file, Context context) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean isSuccess = false;
		try {
			// MODE_PRIVATE overwrites any existing file of the same name.
			fos = context.openFileOutput(file, context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			try {
				// If opening failed, oos or fos is still null and close throws
				// NullPointerException, which the empty catch absorbs.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	/**
	 * 读取对象
	 * @param file
	 * @return
	 */
	public static Serializable readObject(String file, Context context) {
		if (!isExistDataCache(file, context)) {
			Toast.makeText(context, "离线数据为空", Toast.LENGTH_LONG).show();
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			Serializable data = null;
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
			return data;
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// An InvalidClassException means the stored class differs from the current one, so the
			// file is deleted and later reads stop failing on it.
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	private static boolean isExistDataCache(String cachefile, Context context) {
		boolean exist = false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	public static boolean isNetworkConnected(Context context) { //检测网络是否可用 
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A connection that is still connecting also counts, so true does not guarantee that data
		// can flow yet.
		return ni != null && ni.isConnectedOrConnecting();
	}

}
