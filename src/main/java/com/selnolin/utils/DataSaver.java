/*
 * Keeps countdown state in static fields shared across the process: two single timers with their
 * remaining times, and maps that key remaining times and timers by string.
 */
package com.selnolin.utils;

import android.os.CountDownTimer;

import java.util.HashMap;

public class DataSaver {

	public static CountDownTimer mCountDownTimer = null;
	public static CountDownTimer mCountDownTimer2 = null;
	public static long remain_time = 0;
	public static long remain_time2 = 0;

	public static HashMap<String, Long> mRemainTimeMap = new HashMap<String, Long>();
	public static HashMap<String, CountDownTimer> mCountDownTimerMap = new HashMap<String, CountDownTimer>();

}
