// Stand-in for the Weibo share result handler (share service).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {

		void onResponse(BaseResponse baseResp);
	}
}
