/*
 * Keeps one shared Handler bound to the main looper, so background code can post work to the UI
 * thread.
 */
package com.solmevan.client.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class ThreadManager {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
