package com.example.bjhh.nohttp;

import com.yolanda.nohttp.Response;

// Reply callbacks for a NoHttp request
public interface HttpListener<T> {

	/**
	 * what identifies which request the reply belongs to.
	 */
	void onSucceed(int what, Response<T> response);

	/**
	 * Called when a request fails; it carries the URL, the tag, the exception, the response code
	 * and the time spent.
	 */
	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

}
