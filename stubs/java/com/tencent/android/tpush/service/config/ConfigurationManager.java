// Stand-in for the XG push SDK's service configuration (what ChannelTimer needs).
package com.tencent.android.tpush.service.config;

import android.content.Context;

public class ConfigurationManager {
	private static final ConfigurationManager instance = new ConfigurationManager();
	public long timeoutInterval = 10000;

	public static ConfigurationManager getInstance(Context context) {
		return instance;
	}
}
