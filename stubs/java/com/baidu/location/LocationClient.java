// Stand-in for the Baidu location SDK (the device's position): start() hands one fix to each listener
// on the main thread, read from the system property "bjhh.location" = "lat,lng,city[,address]".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String[] s = System.getProperty("bjhh.location", "34.785731,113.681646,郑州市").split(",");
		final BDLocation loc = new BDLocation(Double.parseDouble(s[0]), Double.parseDouble(s[1]),
				option.needAddress && s.length > 2 ? s[2] : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(loc);
				}
			}
		});
	}
}
