// Stand-in for the Umeng update agent (update service). Plain: the service never finds a newer
// version, so neither the dialog listener nor the download listener is ever called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Ignored here; with true, Umeng's agent checks for updates only over Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
		// 没有新版本
	}

	public static void forceUpdate(Context context) {
		// 没有新版本
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}
}
