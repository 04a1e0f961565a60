// Stand-in for the Umeng update agent (update service). Plain: the service never finds a newer
// version, so neither the dialog listener nor the download listener is ever called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean sUpdateOnlyWifi = true;
	private static UmengDialogButtonListener sDialogListener;
	private static UmengDownloadListener sDownloadListener;

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}

	public static void update(Context context) {
		// 没有新版本
	}

	public static void forceUpdate(Context context) {
		// 没有新版本
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sDialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}
}
