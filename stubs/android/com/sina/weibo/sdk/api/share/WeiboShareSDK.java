// Stand-in for the Weibo share SDK factory (share service). Plain: there is no Weibo app, so the
// API reports no support level (0) and sendRequest sends nothing and returns false.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				// 未安装微博
				return false;
			}
		};
	}
}
