// Stand-in for the Weibo SDK utilities (share service): a unique id for a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	private Utility() {
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
