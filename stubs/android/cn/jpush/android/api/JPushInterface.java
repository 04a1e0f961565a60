// Stand-in for the JPush client (push service). Plain: no push channel; it keeps whether push is
// stopped and the alias last set, and answers setAlias with success (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;

public class JPushInterface {

	private static boolean sPushStopped;
	private static String sAlias;

	public static void onResume(Context context) {
		// 无统计上报
	}

	public static void onPause(Context context) {
		// 无统计上报
	}

	public static boolean isPushStopped(Context context) {
		return sPushStopped;
	}

	public static void resumePush(Context context) {
		sPushStopped = false;
	}

	public static void stopPush(Context context) {
		sPushStopped = true;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias;
		if (callback != null) {
			// The callback runs before setAlias returns; JPush itself calls back later, once its
			// server has answered.
			callback.gotResult(0, sAlias, new HashSet<String>());
		}
	}
}
