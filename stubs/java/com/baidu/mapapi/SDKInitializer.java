// Stand-in for the Baidu map SDK (no map renderer here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
