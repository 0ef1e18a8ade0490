/*
 * Initializes the Baidu Maps SDK at process start, before any activity runs.
 */
package com.example.bjhh;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);

	}
}
