/*
 * Tracks one timeout window: start records the first start time, getRemainingTime measures it
 * against the configured interval, and stop sets a flag read under the same lock.
 */
package com.tencent.android.tpush.service.channel.timeout;

import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.android.tpush.service.channel.security.TpnsSecurity;
import com.tencent.android.tpush.service.config.ConfigurationManager;

public class ChannelTimer implements TimerChannel {
	// Long.MAX_VALUE marks a timer that has not been started yet
	private long startTime ;
	private boolean stopped ;
	protected TpnsSecurity security ;
	public ChannelTimer() {
		startTime = Long.MAX_VALUE ;
		stopped = false;
	}
	
	@Override
	public void setSecurity(TpnsSecurity security) {
		this.security = security;
	}
	
	public void start() {
		// Only the first call records the time, so later calls keep the original start.
		if (startTime == Long.MAX_VALUE) {
			startTime = System.currentTimeMillis() ;
		}
	}

	// Milliseconds left until the configured timeout elapses, never below zero
	@Override
	public long getRemainingTime() {
		// Example: started at 1000 with interval 5000, at 4000 this gives 2000.
		long r = startTime + ConfigurationManager.getInstance(ServiceContext.getContext()).timeoutInterval - System.currentTimeMillis() ;
		return r >= 0 ? r : 0 ;
	}
	
	public synchronized void stop() {
		this.stopped = true ;
	}
	
	@Override
	public synchronized boolean isStopped() {
		return stopped ;
	}

}
