/*
 * Sends every app log line at verbose level under one fixed tag.
 */
package com.solmevan.client.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

	private static final String TAG = "LML";

	public static void logOut(String msg) {
		Log.v(TAG, msg);
	}
}
