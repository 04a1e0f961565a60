package com.solmevan.client.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class ThreadManager {

	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
