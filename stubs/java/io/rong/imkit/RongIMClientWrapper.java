// Stand-in for the RongIM chat kit: keeps the connection-status listener (a test may call it).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
	public static RongIMClient.ConnectionStatusListener connectionStatusListener;

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}
}
