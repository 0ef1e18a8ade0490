/*
 * Converts between Bitmap images and Base64 text, compressing to JPEG at quality 100 before
 * encoding; JPEG is lossy and drops transparency, so a round trip does not give back identical
 * pixels.
 */
package com.selnolin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Bitmap2Base64 {


	public static String bitmapToBase64(Bitmap bitmap) {
		// This stays null when the bitmap is null or an IOException occurs.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// toByteArray still works after close, because closing a ByteArrayOutputStream has
				// no effect on its contents.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

	}
}
