/*
 * Reads an input stream to its end in 1 KB chunks and decodes the bytes with the platform default
 * charset; on a read error it returns an empty string.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	/*
	 * 将字节输入流转换成字符串
	 */
	public static String StreamToString(InputStream is){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = 0;
		try {
			while ((len=is.read(buff))!=-1) {
				out.write(buff,0,len);
			}
			out.flush();
			String s = out.toString();
			out.close();
			return s;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

		
	}

}
