// Stand-in for the XG push SDK's service (what ChannelTimer needs).
package com.tencent.android.tpush.service;

import android.content.Context;

public class ServiceContext {
	private static Context context;

	public static Context getContext() {
		return context;
	}
}
