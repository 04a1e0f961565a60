// Stand-in for the Weibo share response (share service): result code and message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
