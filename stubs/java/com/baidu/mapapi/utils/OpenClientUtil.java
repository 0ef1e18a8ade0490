// Stand-in for the Baidu map SDK: no app store here to fetch the Baidu map app from.
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {
	public static void getLatestBaiduMapApp(Context context) {
	}
}
