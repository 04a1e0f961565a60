/*
 * Passes the stored Context to the JPush library to register an alias for this device. The result
 * code and alias only go to the log, so the caller never learns whether the alias was accepted.
 */
package com.solmevan.client.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 极光推送别名
 */
public class JpushUtils {

	private Context context;

	public JpushUtils(Context context) {
		this.context = context;
	}

	public void setAlias(String alias) {
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				LogUtils.logOut("JPush setAlias code = " + code + ", alias = " + alias);
			}
		});
	}
}
