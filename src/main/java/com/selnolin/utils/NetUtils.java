/*
 * Builds a URL-encoded query or form body from a parameter map and sends it with
 * HttpURLConnection. GET appends the query to the URL, and POST writes it as the body. Both paths
 * end in send, which reads the whole reply as UTF-8.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * HTTP calls to the backend: each returns the reply body, or null on failure.
 */
public class NetUtils {

	/**
	 * An empty query leaves url untouched. Otherwise the separator depends on url, so "path?x=1"
	 * with {p: 2} becomes "path?x=1&p=2" and "path" becomes "path?p=2".
	 */
	public static String sendByGet(String url, Map<String, Object> params) {
		String query = encode(params);
		return send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	/**
	 * Identical to sendByGet.
	 */
	public static String sendByGet1(String url, Map<String, Object> params) {
		return sendByGet(url, params);
	}

	/**
	 * A null map still gives a non-null empty body, so the request is sent as POST.
	 */
	public static String sendByClientPost(String url, Map<String, Object> params) {
		return send(url, encode(params));
	}

	/**
	 * A null map gives "". A null value gives an empty value, and a Collection is joined with
	 * commas first. Keys and values are each URL-encoded as UTF-8 and joined with &.
	 */
	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object v = e.getValue();
				String text = v instanceof Collection ? join((Collection<?>) v) : String.valueOf(v == null ? "" : v);
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * ["a", "b"] gives "a,b", which encode then turns into "a%2Cb".
	 */
	private static String join(Collection<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			sb.append(sb.length() == 0 ? "" : ",").append(o);
		}
		return sb.toString();
	}

	/**
	 * A null body leaves the default GET method. A connect wait of 10 s and a read wait of 20 s
	 * bound each call. An HTTP error status makes getInputStream throw, so that case also returns
	 * null.
	 */
	private static String send(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
