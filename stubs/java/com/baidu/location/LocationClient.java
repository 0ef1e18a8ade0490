// Stand-in for the Baidu location SDK (the device's position): start() hands one fix to each listener
// on the main thread unless stop() comes first, read from the system property "bjhh.location" =
// "lat,lng,city[,address]".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the option's needAddress is read, whereas the SDK client also applies settings such as scan
 * span and coordinate type.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	public void start() {
		started = true;
		String[] s = System.getProperty("bjhh.location", "34.785731,113.681646,郑州市").split(",");
		final BDLocation loc = new BDLocation(Double.parseDouble(s[0]), Double.parseDouble(s[1]),
				option.needAddress && s.length > 2 ? s[2] : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		});
	}
}
