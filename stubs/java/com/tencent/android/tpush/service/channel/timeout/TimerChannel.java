// Stand-in for the XG push SDK's channel timer interface (what ChannelTimer needs).
package com.tencent.android.tpush.service.channel.timeout;

import com.tencent.android.tpush.service.channel.security.TpnsSecurity;

public interface TimerChannel {
	void setSecurity(TpnsSecurity security);

	long getRemainingTime();

	boolean isStopped();
}
